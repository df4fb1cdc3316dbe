// Stand-in for the photo picker fork's BGAPhotoPickerActivity, written from its callers: it lists the
// device's images (MediaStore), lets the user select up to the maximum, runs each newly chosen image
// through BGAPhotoCropActivity when cropping is asked, and returns the paths under
// EXTRA_SELECTED_IMAGES. The directory argument is not used: nothing here takes photos, and the crop
// task saves into FileUtils' cache.
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class BGAPhotoPickerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    static final String EXTRA_IMAGE_CROP = "EXTRA_IMAGE_CROP";
    static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    static final String EXTRA_CROP_ASPECT_X = "extra_crop_aspect_x";
    static final String EXTRA_CROP_ASPECT_Y = "extra_crop_aspect_y";
    static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final int REQUEST_CODE_CROP = 1;

    private int mMaxChooseCount;
    private boolean mNeedCrop;
    private int mAspectX, mAspectY;
    /**
     * The given selection is shown first and is not cropped again.
     */
    private ArrayList<String> mGivenImages;
    private final ArrayList<String> mPaths = new ArrayList<>();
    private ArrayList<String> mSelectedImages;
    /**
     * The selection as it is returned: cropped paths replace the chosen ones, from 0 up to mCropIndex.
     */
    private ArrayList<String> mCroppedImages;
    private int mCropIndex;
    private TextView mSubmit;
    private BaseAdapter mAdapter;

    public static Intent newIntent(Context context, File imageDir, int maxChooseCount, boolean needCrop, ArrayList<String> selectedImages, int aspectX, int aspectY) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_IMAGE_CROP, needCrop);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putExtra(EXTRA_CROP_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_CROP_ASPECT_Y, aspectY);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        return intent;
    }

    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.bga_pp_activity_photo_picker);
        Intent intent = getIntent();
        mMaxChooseCount = intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        mNeedCrop = intent.getBooleanExtra(EXTRA_IMAGE_CROP, false);
        mAspectX = intent.getIntExtra(EXTRA_CROP_ASPECT_X, 10);
        mAspectY = intent.getIntExtra(EXTRA_CROP_ASPECT_Y, 10);
        ArrayList<String> selectedImages = intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        mGivenImages = selectedImages == null ? new ArrayList<String>() : selectedImages;
        mSelectedImages = new ArrayList<>(mGivenImages);
        mPaths.addAll(mGivenImages);
        Cursor cursor = getContentResolver().query(getMediaUri(), new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && !mPaths.contains(path)) {
                    mPaths.add(path);
                }
            }
            cursor.close();
        }

        mSubmit = (TextView) findViewById(R.id.bga_pp_submit);
        mSubmit.setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.bga_pp_grid);
        mAdapter = new MediaAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        updateSubmit();
    }

    Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private void updateSubmit() {
        mSubmit.setText(getString(R.string.bga_pp_submit, mSelectedImages.size(), mMaxChooseCount));
        mSubmit.setEnabled(!mSelectedImages.isEmpty());
    }

    /**
     * A tap selects or deselects. With a maximum of one, a new choice replaces the old one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mPaths.get(position);
        if (mSelectedImages.contains(path)) {
            mSelectedImages.remove(path);
        } else if (mMaxChooseCount == 1) {
            mSelectedImages.clear();
            mSelectedImages.add(path);
        } else if (mSelectedImages.size() < mMaxChooseCount) {
            mSelectedImages.add(path);
        } else {
            Toast.makeText(this, getString(R.string.bga_pp_toast_max, mMaxChooseCount), Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
        updateSubmit();
    }

    @Override
    public void onClick(View v) {
        mCroppedImages = new ArrayList<>(mSelectedImages);
        mCropIndex = 0;
        cropNextOrReturn();
    }

    private void cropNextOrReturn() {
        if (mNeedCrop) {
            for (; mCropIndex < mCroppedImages.size(); mCropIndex++) {
                String path = mCroppedImages.get(mCropIndex);
                if (!mGivenImages.contains(path)) {
                    startActivityForResult(BGAPhotoCropActivity.newIntent(this, path, true, mAspectX, mAspectY), REQUEST_CODE_CROP);
                    return;
                }
            }
        }
        returnSelectedImages(mCroppedImages);
    }

    /**
     * A cancelled or failed crop leaves the picker open with its selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK && data != null && data.getStringExtra("CropPath") != null) {
            mCroppedImages.set(mCropIndex++, data.getStringExtra("CropPath"));
            cropNextOrReturn();
        }
    }

    protected void returnSelectedImages(ArrayList<String> selectedImages) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bga_pp_item_media, parent, false);
            }
            String path = mPaths.get(position);
            Glide.with(BGAPhotoPickerActivity.this).load(new File(path)).centerCrop()
                    .into((ImageView) convertView.findViewById(R.id.bga_pp_item_image));
            ((CheckBox) convertView.findViewById(R.id.bga_pp_item_check)).setChecked(mSelectedImages.contains(path));
            return convertView;
        }
    }
}
