/*
 * Lets the user choose local images for a talent, pick which one becomes the cover, and publish
 * them as works. Picked paths reach mPaths through addImages or a list event, and the release
 * button uploads them one at a time through the shared OssService. Each successful upload callback
 * appends the returned id to imageIds, advances index and starts the next file. After the last id,
 * publishWorks hands the request to the presenter, and upLoadSuccess closes the activity when the
 * server accepts it. index and imageIds form a resume point: a retry continues from the first
 * image without an id, and any change to the list clears both.
 */
package com.obvotra.module.release.talent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.ObjectUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.NoScrollGridView;
import com.obvotra.R;
import com.obvotra.module.release.picture.ImagePreviewActivity_;
import com.obvotra.module.release.talent.data.model.EditTalentEvent;
import com.obvotra.module.release.talent.data.model.UploadWorksRequest;
import com.obvotra.setting.AppSettings;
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

@EFragment(R.layout.release_talent_picture_fragment)
public class UploadPictureFragment extends BaseFragment implements UploadWorksContract.View {

    @ViewById(R.id.gridView_talent_picture)
    NoScrollGridView pictureGridView;
    private UploadPictureAdapter pictureAdapter;
    @ViewById(R.id.editText_talent_picture_description)
    EditText editTextDescription;
    @ViewById(R.id.switch_talent_picture)
    SwitchCompat syncSwitch;
    @ViewById(R.id.textView_talent_picture_release)
    TextView textViewRelease;
    /**
     * Order matters here, because the image at slot 0 is the one whose id becomes the cover.
     */
    private ArrayList<String> mPaths = new ArrayList<>();// 图片本地路径
    public UploadWorksContract.Presenter mPresenter;
    private OssService ossService;
    private String talentId;
    /**
     * The number of images already uploaded, which is also the number of ids in imageIds; uploads
     * resume from this position.
     */
    private int index = 0;//图片上传索引
    /**
     * Nothing in this class changes this, so the cover is always the path at slot 0;
     * onEvent(Integer) moves the chosen path there.
     */
    private int coverIndex = 0;
    /**
     * Each id is followed by a comma, for example "a,b,", and publishWorks strips the final comma.
     */
    private StringBuffer imageIds = new StringBuffer();
    private String coverId;

    /**
     * Returns the generated subclass; initViews reads the talentId argument back.
     */
    public static UploadPictureFragment_ newInstance(String talentId) {
        Bundle bundle = new Bundle();
        bundle.putString("talentId", talentId);
        UploadPictureFragment_ fragment = new UploadPictureFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Click(R.id.textView_talent_picture_release)
    void click(View view) {
        switch (view.getId()) {
            case R.id.textView_talent_picture_release:
                upLoadImages(mPaths);
                break;
        }
    }


    @AfterViews
    void initViews() {
        // Arguments are always set by newInstance; a fragment built any other way would fail here.
        talentId = getArguments().getString("talentId");
        pictureGridView.setAdapter(pictureAdapter);
        pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the image count is the slot after the last image, which
                // opens the picker seeded with the current paths. It is started from the activity,
                // so the result goes to the activity's onActivityResult, not this fragment's.
                if (position == mPaths.size()) {
                    getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(), AppSettings.CACHE_DIRECTORY, 9, true, mPaths, 10, 10), 43780);
                } else {
                    // Any other position previews the images, starting at the tapped one.
                    Intent intent = new Intent(getActivity(), ImagePreviewActivity_.class);
                    intent.putStringArrayListExtra("Images", mPaths);
                    intent.putExtra("currentItem", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because initViews, which attaches it to the grid, runs after onCreate.
        pictureAdapter = new UploadPictureAdapter(getActivity());
        //获取上传服务单例
        ossService = OssService.getDefault();
        // Registered for the whole life of the fragment, so events arrive even while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }


    @Subscribe
    public void onEvent(List<String> paths) {
        // The old ids no longer match the new positions, so the upload state restarts and every
        // image is sent again.
        mPaths.clear();
        mPaths.addAll(paths);
        pictureAdapter.setData(paths);
        index = 0;
        imageIds.setLength(0);
    }


    @Subscribe
    public void onEvent(Integer position) {
        // Needs a non-empty list and a valid position. The chosen path moves to slot 0 so it
        // becomes the cover.
        mPaths.add(0, mPaths.remove(position.intValue()));
        pictureAdapter.setData(mPaths);
        index = 0;
        imageIds.setLength(0);
    }


    @Override
    public void setPresenter(UploadWorksContract.Presenter presenter) {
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
        mPresenter.unSubscribe();
    }

    @Override
    public void upLoadSuccess(Response<String> response) {
        // Clears the dialog opened by upLoadImages. On failure the screen stays open, and because
        // index already equals the image count, tapping release again only republishes without
        // uploading.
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
        // Only a failure is reported; the publish outcome is handled in upLoadSuccess.
        if (!response.isSuccess()) {
            WgUtils.showToast("同步失败");
        }
    }

    /**
     * An empty list is ignored, so the current selection and upload state stay as they were.
     */
    public void addImages(List<String> paths) {
        if (!paths.isEmpty()) {
            mPaths.clear();
            mPaths.addAll(paths);
            pictureAdapter.setData(mPaths);
            index = 0;
            imageIds.setLength(0);
            coverId = null;
            textViewRelease.setEnabled(true);
        }
    }

    /**
     * Bound to the thread that created the fragment. The upload callbacks send message 0 so that
     * the network-error toast is shown on that thread.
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
     * When the user closes the dialog, the current transfer is cancelled and the progress counters
     * are reset. index and imageIds keep the ids already received, so the next tap resumes from
     * there.
     */
    @Override
    protected void dialogDismissed() {
        super.dialogDismissed();
        ossService.cancelUpload();
        progress = 0;
        tempSize = 0;
        totalFileSize = 0;
    }

    /**
     * Bytes of the files already completed in this run.
     */
    private long tempSize;
    /**
     * Bytes of the files still to upload, summed from index when a run starts.
     */
    private long totalFileSize;
    /**
     * The last percentage shown, kept so the dialog updates only when the value changes.
     */
    private int progress;

    private void upLoadImages(final List<String> paths) {
        showLoading();
        // Only files from index onward are counted, which matches what this run will send.
        for (int i = index; i < paths.size(); i++)
            totalFileSize += new File(paths.get(i)).length();
        // The callbacks are replaced on every run, and the same pair handles each file in turn.
        ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("图片返回String", result.getServerCallbackReturnBody());
                try {
                    JSONObject response = new JSONObject(result.getServerCallbackReturnBody());
                    Log.i("图片返回Gosn", response.toString());
                    // The server callback body is JSON with a success flag and, on success, the
                    // stored image id under "result".
                    if (!response.getBoolean("success")) {
                        Log.e("upLoadFile", "上传失败*************");
                        // The error is reported only while the dialog is still showing, so an
                        // upload the user cancelled does not also show a toast.
                        if (loadingDialog.isShowing()) {
                            stopLoading();
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        //上传图片返回ID
                        imageIds.append(response.getString("result") + ",");
                        //确定封面图片ID
                        if (index == coverIndex)
                            coverId = response.getString("result");
                        //上传完毕
                        index++;
                        // The next file goes through the same callback, which chains the uploads
                        // until index reaches the list size.
                        if (index < paths.size()) {
                            ossService.upLoadFile(mPaths.get(index), 1, "");//递归调用上传方法
                        } else {
                            Log.i("OSSCompletedCallback", Looper.getMainLooper().getThread().getName());
                            // Runs once every image has an id.
                            publishWorks();
                        }
                    }
                } catch (Exception e) {
                    // A malformed or unexpected callback body is reported the same way as a
                    // network failure.
                    Log.e("upLoadError", e.toString());
                    if (loadingDialog.isShowing()) {
                        stopLoading();
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                    String wrongmsg = clientException.toString();
                    Log.e("clientException", "***********" + wrongmsg);
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    String errorinfo = serviceException.toString();
                    Log.d("error info<<<<", errorinfo);
                }
                // As in onSuccess, an error is reported only if the user has not already dismissed
                // the dialog.
                if (loadingDialog.isShowing()) {
                    stopLoading();
                    handler.sendEmptyMessage(0);
                }
            }
        }, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Maps bytes across all files onto 0 to 99. For files of 100 and 300 bytes,
                // totalFileSize is 400. With the first file done, tempSize is 100, so 100 bytes
                // into the second file gives 99*200/400 = 49.
                int curProgress = (int) (99 * (tempSize + currentSize) / totalFileSize);
                // A finished file's size is added to tempSize, so the next file's currentSize
                // counts on top of it.
                if (currentSize == totalSize)
                    tempSize += totalSize;
                if (progress != curProgress) {
                    progress = curProgress;
                    // 99 means every byte has been sent while publishing is still pending, so a
                    // waiting message replaces the number.
                    if (progress == 99)
                        setDialogMsg("请稍候……");
                    else
                        setDialogProgress(progress);
                }
                Log.i("pictureUpload", progress + "%");
            }
        });
        // When every image already has an id, only publishing is repeated. Needs a non-empty list.
        if (index < paths.size())
            ossService.upLoadFile(paths.get(index), 1, "");
        else
            publishWorks();
    }

    /**
     * Sends the works once every image has an id. The sync switch maps to "1" or "0".
     */
    private void publishWorks() {
        // imageIds must hold at least one id, or the substring end becomes -1.
        mPresenter.upLoad(new UploadWorksRequest(talentId, editTextDescription.getText().toString().trim(), imageIds.substring(0, imageIds.length() - 1), coverId, "0", syncSwitch.isChecked() ? "1" : "0"));
    }
}
