/*
 * Hosts the video upload screen: it titles the toolbar, adds UploadVideoFragment_ for the given
 * talentId only if none exists yet, and builds a presenter around that fragment. Video picker
 * results that arrive at the activity are passed on to the fragment.
 */
package com.obvotra.module.release.talent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAVideoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.release.picture.data.source.ReleasePictureSource;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.release_video_activity)
public class UploadVideoActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    private UploadVideoFragment_ myFragment;

    @AfterViews
    void initViews() {
        textViewTitle.setText("上传视频");
        initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks for a restored fragment first, so recreation reuses it instead of adding a second
        // one to the container.
        myFragment = (UploadVideoFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_release_video_container);
        if (myFragment == null) {
            myFragment = UploadVideoFragment_.newInstance(getIntent().getStringExtra("talentId"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_release_video_container);
        }
        // A new presenter is built on every creation, including when the fragment was restored,
        // with both data sources and the fragment as its view.
        new UploadWorksPresenter(new ReleaseTalentSource(), new ReleasePictureSource(), myFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and missing data are ignored; request code 48920 picks out the results
        // meant for the fragment.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 48920)
                myFragment.setVideo(BGAVideoPickerActivity.getSelectedImages(data));
        }
    }
}
