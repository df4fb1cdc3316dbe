/*
 * Extends the library video picker to carry a LabelsResponse through picking, then hands the
 * chosen video paths and that label to ReleaseVideoActivity_ and closes.
 */
package com.obvotra.module.release.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.bingoogolapple.photopicker.activity.BGAVideoPickerActivity;

import com.obvotra.module.label.data.model.LabelsResponse;

import java.io.File;
import java.util.ArrayList;

public class VideoPickerActivity extends BGAVideoPickerActivity {

    private LabelsResponse label;

    /**
     * The label is stored under "label" and read back in initView with getSerializableExtra.
     */
    public static Intent newIntent(Context context, File cameraFileDir, int maxChooseCount, ArrayList<String> selectedVideos, LabelsResponse label) {
        Intent intent = new Intent(context, VideoPickerActivity.class);
        intent.putExtra("EXTRA_IMAGE_DIR", cameraFileDir);
        intent.putExtra("EXTRA_MAX_CHOOSE_COUNT", maxChooseCount);
        intent.putStringArrayListExtra("EXTRA_SELECTED_IMAGES", selectedVideos);
        intent.putExtra("label", label);
        return intent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Null when the launching intent carried no label; it is then forwarded as null.
        label = (LabelsResponse) getIntent().getSerializableExtra("label");
    }

    @Override
    protected void returnSelectedImages(ArrayList<String> selectedVideos) {

        Log.e("VideoPickerActivity", "******************");
        Intent intent = new Intent(this, ReleaseVideoActivity_.class);
        intent.putStringArrayListExtra("EXTRA_SELECTED_IMAGES", selectedVideos);
        intent.putExtra("label", label);
        // finish after startActivity removes the picker from the back stack, so Back skips it.
        startActivity(intent);
        finish();
    }

}
