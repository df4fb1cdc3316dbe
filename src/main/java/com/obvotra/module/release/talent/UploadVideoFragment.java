/*
 * Lets the user pick one video, saves a cover image for it, uploads the cover and then the video
 * through OssService, and finally submits the talent work with both returned ids. setVideo and the
 * EventBus Bitmap handler both feed saveCover, which stores the cover file and enables the release
 * button. upLoad installs one completion and progress callback pair and starts the cover upload.
 * The isVideo flag lets the same success callback chain into the video upload and then into the
 * presenter's upLoad, whose answer arrives in upLoadSuccess. Progress spans both files through
 * tempSize and totalFileSize, and dialogDismissed cancels the upload and resets them.
 */
package com.obvotra.module.release.talent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAVideoPickerActivity;
import cn.bingoogolapple.photopicker.util.BGAAsyncTask;
import cn.bingoogolapple.photopicker.util.BGASaveCroppedTask;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.ObjectUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.release.talent.data.model.EditTalentEvent;
import com.obvotra.module.release.talent.data.model.UploadWorksRequest;
import com.obvotra.module.release.video.ReleaseVideoCoverActivity_;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;
import com.obvotra.setting.oss.OssService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 上传演员视频Fragment
 */
@EFragment(R.layout.release_talent_video_fragment)
public class UploadVideoFragment extends BaseFragment implements UploadWorksContract.View {

    /**
     * Used from onResume, onPause and onDestroy, so setPresenter must run before the fragment
     * resumes.
     */
    public UploadWorksContract.Presenter mPresenter;

    @ViewById(R.id.textView_talent_video_release)
    TextView textViewRelease;
    @ViewById(R.id.imageView_talent_video)
    ImageView imageView;
    @ViewById(R.id.layout_talent_video_setCover)
    LinearLayout layoutCover;
    @ViewById(R.id.editText_talent_video_description)
    EditText editTextDescription;
    @ViewById(R.id.switch_talent_video)
    SwitchCompat syncSwitch;

    /**
     * Last whole percentage shown, so the dialog is touched only when the value changes.
     */
    private int progress;
    private long tempSize; //循环上传时统计总上传的字节数
    private long totalFileSize; //统计要上传文件的总字节数
    private String talentId;
    /**
     * Path of the saved cover file, replaced on every saveCover and deleted in onDestroy.
     */
    private String coverPath;
    /**
     * First picked video path; uploaded second and handed to the cover screen.
     */
    private String mPath;
    private ArrayList<String> pathList;
    /**
     * Derived from the thumbnail size in setVideo and sent only with the video upload.
     */
    private String resolution;
    private String videoId;
    private String coverId;
    private boolean isVideo; //第一次上传成功为图片，第二次上传成功为视频

    /**
     * Builds the UploadVideoFragment_ subclass with the talent id in its arguments, which
     * initViews reads back.
     */
    public static UploadVideoFragment_ newInstance(String talentId) {
        Bundle bundle = new Bundle();
        bundle.putString("talentId", talentId);
        UploadVideoFragment_ fragment = new UploadVideoFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Click({R.id.imageView_talent_video, R.id.layout_talent_video_setCover, R.id.textView_talent_video_release})
    void click(View v) {
        switch (v.getId()) {
            case R.id.imageView_talent_video:
                // Started from the activity, so the result reaches the activity's
                // onActivityResult, not this fragment's; the current pathList is passed to the
                // picker.
                getActivity().startActivityForResult(BGAVideoPickerActivity.newIntent(getActivity(),
                        AppSettings.CACHE_DIRECTORY, 1, pathList), 48920);
                break;
            case R.id.layout_talent_video_setCover:
                // The cover screen gets the current video path under the "path" extra.
                Intent intent = new Intent(getActivity(), ReleaseVideoCoverActivity_.class);
                intent.putExtra("path", mPath);
                startActivity(intent);
                break;
            case R.id.textView_talent_video_release:
                upLoad();
                break;
        }
    }

    @AfterViews
    void initViews() {
        talentId = getArguments().getString("talentId");
    }

    private OssService ossService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so Bitmap events arrive for the whole
        // fragment lifetime, even while paused.
        ossService = OssService.getDefault();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
        // Removes the latest saved cover file; the path is null if no cover was ever saved.
        if (coverPath != null) {
            new File(coverPath).delete();
        }
    }

    @Subscribe
    public void onEvent(Bitmap bitmap) {
        saveCover(bitmap);
    }

    @Override
    public void setPresenter(UploadWorksContract.Presenter presenter) {
        // Rejects a null presenter through checkNotNull.
        mPresenter = ObjectUtils.checkNotNull(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the presenter's subscriptions here drops any pending works response while
        // paused.
        mPresenter.unSubscribe();
    }

    @Override
    public void upLoadSuccess(Response<String> response) {
        stopLoading();
        if (response.isSuccess()) {
            WgUtils.showToast("发布成功");
            EventBus.getDefault().post(new EditTalentEvent());
            getActivity().finish();
        } else {
            WgUtils.showToast("发布失败");
        }
    }

    @Override
    public void syncSuccess(Response<String> response) {
        if (!response.isSuccess()) {
            WgUtils.showToast("同步失败");
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; message 0, sent from the upload
     * callbacks, becomes a network-error toast there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    WgUtils.showToast("网络异常, 请稍后重试");
                    break;
            }
        }
    };

    /**
     * 添加视频
     */
    public void setVideo(List<String> paths) {
        // A null or empty list leaves the previous video and cover untouched.
        if (paths != null && !paths.isEmpty()) {
            pathList = new ArrayList<>(paths);
            mPath = paths.get(0);
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mPath, MediaStore.Images.Thumbnails.MINI_KIND);
            // Without a thumbnail, mPath is already updated but no cover is saved and the release
            // button is left as it was.
            if (bitmap == null) {
                return;
            }
            resolution = Utils.getVideoResolution(bitmap.getWidth(), bitmap.getHeight());
            saveCover(bitmap);
        }
    }

    /**
     * Saves the bitmap to a file asynchronously; the callback stores the path, shows it, reveals
     * the cover option and enables release.
     */
    private void saveCover(final Bitmap bitmap) {
        BGASaveCroppedTask saveTask = new BGASaveCroppedTask(new BGAAsyncTask.Callback<String>() {
            @Override
            public void onTaskCancelled() {
            }

            @Override
            public void onPostExecute(String coverPath) {
                UploadVideoFragment.this.coverPath = coverPath;
                Glide.with(UploadVideoFragment.this.getActivity()).load(coverPath).into(imageView);
                layoutCover.setVisibility(View.VISIBLE);
                textViewRelease.setEnabled(true);
                // Recycled only after the file is written, since the task still reads the bitmap
                // until then.
                bitmap.recycle();
            }
        }, getActivity());
        saveTask.setBitmapAndPerform(bitmap);
    }

    @Override
    protected void dialogDismissed() {
        super.dialogDismissed();
        ossService.cancelUpload();
        progress = 0;
        tempSize = 0;
        totalFileSize = 0;
    }

    /**
     * 上传数据
     */
    private void upLoad() {
        // Relies on coverPath and mPath already being set, which the saveCover callback marks by
        // enabling the release button.
        showLoading();
        isVideo = false;
        // Both files count toward one progress bar; e.g. a 1,000-byte cover and a 9,000-byte video
        // give 10,000.
        totalFileSize = new File(coverPath).length() + new File(mPath).length();
        ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("图片返回String", result.getServerCallbackReturnBody());
                try {
                    // A body that is not valid JSON, or lacks "success" or "result", throws and
                    // ends in the catch below, like a failed upload.
                    JSONObject objResponse = new JSONObject(result.getServerCallbackReturnBody());
                    Log.i("图片返回Gson", objResponse.toString());
                    if (!objResponse.getBoolean("success")) {
                        Log.e("upLoadFile", "上传失败*************");
                        // If the dialog is already gone, for example after a cancel, no second
                        // error toast is shown.
                        if (loadingDialog.isShowing()) {
                            stopLoading();
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        // Cover done: keep its id and start the video upload (type 2, with
                        // resolution).
                        if (!isVideo) {
                            isVideo = true;
                            coverId = objResponse.getString("result");
                            ossService.upLoadFile(mPath, 2, resolution);
                        } else {
                            videoId = objResponse.getString("result");
                            // Sent only after both ids exist; the sync switch becomes "1" or "0".
                            mPresenter.upLoad(new UploadWorksRequest(talentId,
                                    editTextDescription.getText().toString().trim(), videoId, coverId,
                                    "1", syncSwitch.isChecked() ? "1" : "0"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("upLoadError", e.toString());
                    if (loadingDialog.isShowing()) {
                        stopLoading();
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    String exception = clientExcepion.toString();
                    Log.e("clientException", "***********" + exception);
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    String exception = serviceException.toString();
                    Log.d("error info<<<<", exception);

                }
                if (loadingDialog.isShowing()) {
                    stopLoading();
                    handler.sendEmptyMessage(0);
                }
            }
        }, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Guards the division below when no total has been set.
                if (totalFileSize == 0) {
                    return;
                }
                // Computed before tempSize grows, so the finished bytes are counted once; e.g.
                // 1,000 cover bytes done and 4,500 video bytes sent of 10,000 gives 99 * 5,500 /
                // 10,000 = 54.
                int tempProgress = (int) (99 * (tempSize + currentSize) / totalFileSize);
                // Once a file finishes, its size becomes the base for the next file's progress.
                if (currentSize == totalSize) {
                    tempSize += totalSize;
                }
                if (progress != tempProgress) {
                    progress = tempProgress;
                    // 99 means both files are sent and only the server reply is awaited, so a wait
                    // message replaces the percentage.
                    if (progress == 99) {
                        setDialogMsg("请稍候……");
                    } else {
                        setDialogProgress(progress);
                    }
                }
                Log.i("talentUpload", progress + "%");
            }
        });
        // Starts the chain with the cover; its success callback starts the video.
        ossService.upLoadFile(coverPath, 1, "");
    }
}
