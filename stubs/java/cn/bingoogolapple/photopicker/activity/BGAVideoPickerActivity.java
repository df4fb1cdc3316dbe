// Stand-in for the photo picker fork's BGAVideoPickerActivity, written from its callers: the picker of
// BGAPhotoPickerActivity over the device's videos (MediaStore), without cropping. The directory
// argument is not used.
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class BGAVideoPickerActivity extends BGAPhotoPickerActivity {

    public static Intent newIntent(Context context, File videoDir, int maxChooseCount, ArrayList<String> selectedVideos) {
        Intent intent = new Intent(context, BGAVideoPickerActivity.class);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedVideos);
        return intent;
    }

    @Override
    Uri getMediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
