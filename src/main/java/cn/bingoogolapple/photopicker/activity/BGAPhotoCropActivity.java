/*
 * Shows one image file in a crop view, lets the user turn it in quarter turns and pick a region,
 * then saves the crop and returns its path to the caller. The caller builds the start intent with
 * newIntent. onCreate reads the path and ratio from that intent, or from the saved bundle after
 * recreation, and onSaveInstanceState writes the same four keys back. Saving runs on a
 * BGASaveCroppedTask, whose callback sets the result and closes the screen.
 */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.photopicker.R;
import cn.bingoogolapple.photopicker.util.BGAAsyncTask;
import cn.bingoogolapple.photopicker.util.BGASaveCroppedTask;
import cn.bingoogolapple.photopicker.util.BitmapUtils;

import com.edmodo.cropper.CropImageView;

import java.io.IOException;

public class BGAPhotoCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same keys serve the launch extras and the saved instance bundle, so both reading paths
     * in onCreate stay in step.
     */
    private static final String EXTRA_CROP_ASPECT_FIX = "extra_crop_aspect_fix";
    private static final String EXTRA_CROP_ASPECT_X = "extra_crop_aspect_x";
    private static final String EXTRA_CROP_ASPECT_Y = "extra_crop_aspect_y";
    private static final String EXTRA_CROP_PATH = "extra_crop_path";
    private CropImageView mCropImageView;
    private View mRotateLeft, mRotateRight, mCancel, mSave;
    private String path;
    private boolean isFix;
    private int aspectX, aspectY;
    private BGASaveCroppedTask saveCroppedTask;

    /**
     * @param path    需要截取的图片文件路径
     * @param isFix   是否以固定xy轴比例截取,false为自由截取
     * @param aspectX x轴比例
     * @param aspectY y轴比例
     */
    public static Intent newIntent(Context context, String path, boolean isFix, int aspectX, int aspectY) {
        // The result comes back under the extra named CropPath, not under any of these keys.
        Intent intent = new Intent(context, BGAPhotoCropActivity.class);
        intent.putExtra(EXTRA_CROP_PATH, path);
        intent.putExtra(EXTRA_CROP_ASPECT_FIX, isFix);
        intent.putExtra(EXTRA_CROP_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_CROP_ASPECT_Y, aspectY);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bga_pp_activity_photo_crop);
        // A non-null bundle means the activity is being recreated, so stored values win over the
        // launch intent. A missing ratio falls back to 10 by 10.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString(EXTRA_CROP_PATH);
            isFix = savedInstanceState.getBoolean(EXTRA_CROP_ASPECT_FIX, false);
            aspectX = savedInstanceState.getInt(EXTRA_CROP_ASPECT_X, 10);
            aspectY = savedInstanceState.getInt(EXTRA_CROP_ASPECT_Y, 10);
        } else {
            Intent intent = getIntent();
            path = intent.getStringExtra(EXTRA_CROP_PATH);
            isFix = intent.getBooleanExtra(EXTRA_CROP_ASPECT_FIX, false);
            aspectX = intent.getIntExtra(EXTRA_CROP_ASPECT_X, 10);
            aspectY = intent.getIntExtra(EXTRA_CROP_ASPECT_Y, 10);
        }
        mCropImageView = (CropImageView) findViewById(R.id.crop);
        mRotateLeft = findViewById(R.id.rotate_left);
        mRotateRight = findViewById(R.id.rotate_right);
        mCancel = findViewById(R.id.cancel);
        mSave = findViewById(R.id.save);
        mRotateLeft.setOnClickListener(this);
        mRotateRight.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // Both ratio settings are applied before the image is loaded, and the ratio is passed even
        // when isFix is false.
        mCropImageView.setFixedAspectRatio(isFix);
        mCropImageView.setAspectRatio(aspectX, aspectY);
        // With no path there is nothing to show, so the screen logs and closes.
        if (TextUtils.isEmpty(path)) {
            Log.e("PhotoCrop", "not found file path");
            finish();
        } else {
            // The decode target is two thirds of the screen width both ways, with the division
            // done first: a 1080-pixel-wide screen gives 1080 / 3 * 2 = 720.
            final int length = getResources().getDisplayMetrics().widthPixels / 3 * 2;
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(path, length, length);
            // If the EXIF data can't be read, the IOException skips setImageBitmap and the crop
            // view stays empty.
            try {
                ExifInterface exif = new ExifInterface(path);
                mCropImageView.setImageBitmap(bitmap, exif);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_CROP_PATH, path);
        outState.putBoolean(EXTRA_CROP_ASPECT_FIX, isFix);
        outState.putInt(EXTRA_CROP_ASPECT_X, aspectX);
        outState.putInt(EXTRA_CROP_ASPECT_Y, aspectY);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Rotation goes in 90-degree steps, negative for the left button. Errors from the crop
        // view are printed and otherwise ignored.
        if (i == R.id.rotate_left) {
            try {
                mCropImageView.rotateImage(-90);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == R.id.rotate_right) {
            try {
                mCropImageView.rotateImage(90);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == R.id.cancel) {
            finish();
        } else if (i == R.id.save) {
            // Only a successful save reaches onPostExecute. A cancelled task leaves the screen
            // open with no result set.
            saveCroppedTask = new BGASaveCroppedTask(new BGAAsyncTask.Callback<String>() {
                @Override
                public void onTaskCancelled() {
                }

                @Override
                public void onPostExecute(String path) {
                    Intent intent = new Intent();
                    intent.putExtra("CropPath", path);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }, this);
            // The chosen region is taken on the main thread and handed to the task, which writes
            // it to a file in the background.
            saveCroppedTask.setBitmapAndPerform(mCropImageView.getCroppedImage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCropImageView = null;
        mSave = null;
        mCancel = null;
        mRotateLeft = null;
        mRotateRight = null;
    }
}
