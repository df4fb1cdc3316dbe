/*
 * Hosts ReleasePictureFragment_ for editing pictures before release and wires it to a
 * ReleasePicturePresenter backed by a ReleasePictureSource. It also hands the fragment any images
 * picked later. The label and the first selected paths come from the intent written by
 * PicturePickerActivity.
 */
package com.obvotra.module.release.picture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.release.picture.data.source.ReleasePictureSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.release_picture_activity)
public class ReleasePictureActivity extends BaseActivity {

    @StringRes(R.string.release_picture_edit_title)
    String title;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView textViewTitle;

    private ReleasePictureFragment_ myFragment;
    private LabelsResponse label;

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        label = (LabelsResponse) getIntent().getSerializableExtra("label");
        // Reuses a fragment already in the container, as after the activity is recreated, so a
        // second copy is not added. Only a newly made fragment receives the intent's label and
        // images.
        myFragment = (ReleasePictureFragment_) getSupportFragmentManager()
                .findFragmentById(R.id.frame_release_picture_container);
        if (myFragment == null) {
            myFragment = ReleasePictureFragment_.newInstance(label, BGAPhotoPickerActivity.getSelectedImages(getIntent()));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_release_picture_container);
        }
        // A presenter is built on every onCreate, including when the fragment was reused; this
        // activity keeps no reference to it.
        new ReleasePicturePresenter(new ReleasePictureSource(), myFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adds the images chosen in the photo picker
        if (resultCode == RESULT_OK && data != null && requestCode == 43780) {
            myFragment.addImages(BGAPhotoPickerActivity.getSelectedImages(data));
        }
    }
}
