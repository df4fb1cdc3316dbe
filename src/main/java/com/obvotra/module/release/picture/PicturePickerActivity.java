/*
 * Extends the photo picker so that a LabelsResponse travels through the selection flow. On
 * confirm, it opens ReleasePictureActivity_ with the chosen paths instead of returning a result.
 * newIntent writes the extra keys the picker reads, plus "label". initView reads the label back
 * after the parent's setup has run.
 */
package com.obvotra.module.release.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.obvotra.module.label.data.model.LabelsResponse;

import java.io.File;
import java.util.ArrayList;

public class PicturePickerActivity extends BGAPhotoPickerActivity {

    private LabelsResponse label;

    public static Intent newIntent(Context context, File imageDir, int maxChooseCount, boolean needCrop, ArrayList<String> selectedImages, int aspectX, int aspectY, LabelsResponse label) {
        Intent intent = new Intent(context, PicturePickerActivity.class);
        intent.putExtra("EXTRA_IMAGE_DIR", imageDir);
        intent.putExtra("EXTRA_IMAGE_CROP", needCrop);
        intent.putExtra("EXTRA_MAX_CHOOSE_COUNT", maxChooseCount);
        intent.putExtra("extra_crop_aspect_x", aspectX);
        intent.putExtra("extra_crop_aspect_y", aspectY);
        intent.putStringArrayListExtra("EXTRA_SELECTED_IMAGES", selectedImages);
        intent.putExtra("label", label);
        return intent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        label = (LabelsResponse) getIntent().getSerializableExtra("label");
    }

    @Override
    protected void returnSelectedImages(ArrayList<String> selectedImages) {
        // Passes the selected paths and the label on to the editing screen. It then finishes, so
        // going back from that screen skips the picker.
        Intent intent = new Intent(this, ReleasePictureActivity_.class);
        intent.putStringArrayListExtra("EXTRA_SELECTED_IMAGES", selectedImages);
        intent.putExtra("label", label);
        startActivity(intent);
        finish();
    }

}
