/*
 * Hosts the video-release screen. It reads a label and the videos chosen in BGAVideoPickerActivity
 * from the launching Intent, places a ReleaseVideoFragment_ in its container and ties a
 * ReleasePicturePresenter to that fragment. A later picker result is forwarded to the same
 * fragment through onActivityResult.
 */
package com.obvotra.module.release.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAVideoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.release.picture.ReleasePicturePresenter;
import com.obvotra.module.release.picture.data.source.ReleasePictureSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 发布视屏页面
 */
@EActivity(R.layout.release_video_activity)
public class ReleaseVideoActivity extends BaseActivity{

    @ViewById
    TextView textViewTitle;
    @ViewById
    Toolbar toolbar;
    /**
     * Kept in a field so onActivityResult can pass newly picked videos to the fragment.
     */
    private ReleaseVideoFragment_ myFragment;
    private LabelsResponse label;

    @AfterViews
    void initViews() {
        textViewTitle.setText("编辑动态");
        initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the launcher put no "label" extra; it is passed to the fragment as it is.
        label = (LabelsResponse) getIntent().getSerializableExtra("label");

        // After recreation the FragmentManager may already hold the fragment, so it is reused
        // rather than added twice; only when none is found is a new one built from the Intent
        // extras.
        myFragment = (ReleaseVideoFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_release_video_container);
        if (myFragment == null) {
            myFragment = ReleaseVideoFragment_.newInstance(label, BGAVideoPickerActivity.getSelectedImages(getIntent()));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_release_video_container);
        }
        // A presenter is built on every onCreate, recreation included, with the fragment as its
        // view; it is not kept in a field here.
        new ReleasePicturePresenter(new ReleasePictureSource(), myFragment);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the fragment keeps its
        // current video.
        if (resultCode == RESULT_OK && data != null) {
            // Only this request code is handled; it has to match the code used to launch the
            // picker from this screen.
            if (requestCode == 48920) {
                myFragment.setVideo(BGAVideoPickerActivity.getSelectedImages(data));
            }
        }
    }
}
