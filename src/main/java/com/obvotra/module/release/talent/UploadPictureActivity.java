/*
 * Hosts the picture upload screen. onCreate attaches the upload fragment, created with the talent
 * id from the intent, and builds an UploadWorksPresenter over talent and picture sources for it.
 * Pictures chosen in the photo picker come back through onActivityResult and are passed to that
 * same fragment.
 */
package com.obvotra.module.release.talent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.release.picture.data.source.ReleasePictureSource;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.release_picture_activity)
public class UploadPictureActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView textViewTitle;

    /**
     * Kept as a field because onActivityResult needs it. It is set on every onCreate, either to
     * the restored fragment or to a new one.
     */
    private UploadPictureFragment_ myFragment;

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("上传图片");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myFragment = (UploadPictureFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_release_picture_container);
        if (myFragment == null) {
            // Only the talentId string extra is passed to the fragment; other extras are not
            // forwarded.
            myFragment = UploadPictureFragment_.newInstance(getIntent().getStringExtra("talentId"));
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), myFragment,
                    R.id.frame_release_picture_container);
        }

        // Create the presenter
        new UploadWorksPresenter(new ReleaseTalentSource(), new ReleasePictureSource(), myFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 43780: request code of the photo picker
        if (resultCode == RESULT_OK && data != null && requestCode == 43780) {
            myFragment.addImages(BGAPhotoPickerActivity.getSelectedImages(data));
        }
    }
}
