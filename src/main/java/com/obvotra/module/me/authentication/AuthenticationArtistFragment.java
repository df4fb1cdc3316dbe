/*
 * Runs the artist authentication form. The presenter checks whether the user meets four
 * prerequisites, a qualified user picks and reorders images, OssService uploads the images one at
 * a time, and the returned ids are sent with the requested role. mPaths holds the images in order,
 * index points at the next one to upload, and imageIds gathers the returned ids; any change to the
 * images resets both, so the next submit starts over. The hosting activity calls submit and
 * addImages, and EventBus delivers the replace and reorder events.
 */
package com.obvotra.module.me.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomDialog;
import com.fenlaro.library.view.NoScrollGridView;
import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.me.authentication.data.model.ArtistRequest;
import com.obvotra.module.me.authentication.data.model.QualificationResponse;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.module.release.picture.ImagePreviewActivity_;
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

@EFragment(R.layout.me_authentication_artist_fragment)
public class AuthenticationArtistFragment extends BaseFragment implements AuthenticationArtistContract.View {

    /**
     * Selected image paths in display and upload order; also handed to the picker and the preview
     * screen.
     */
    private ArrayList<String> mPaths = new ArrayList<>();

    private AuthenticationArtistContract.Presenter mPresenter;

    @ViewById(R.id.textView_authentication_artist_mobile)
    TextView textViewMobile;
    @ViewById(R.id.textView_authentication_artist_info)
    TextView textViewInfo;
    @ViewById(R.id.textView_authentication_artist_trends)
    TextView textViewTrends;
    @ViewById(R.id.textView_authentication_artist_talent)
    TextView textViewTalent;
    @ViewById(R.id.textView_authentication_artist_role)
    TextView textViewRole;
    @ViewById(R.id.editText_authentication_artist_role)
    EditText editTextRole;

    @ViewById(R.id.gridView_authentication_artist)
    NoScrollGridView gridView;

    private AuthenticationArtistAdapter adapter;

    /**
     * Index into mPaths of the next image to upload; it equals mPaths.size() once all images are
     * uploaded.
     */
    private int index;
    private OssService ossService;
    private int progress;
    /**
     * Bytes of the images finished during the current upload run, used as the base of the progress
     * percentage.
     */
    private long tempSize;
    /**
     * Sum of the sizes of the images still to upload, added when an upload run starts and reset
     * when the loading dialog is dismissed.
     */
    private long totalFileSize;
    /**
     * Returned image ids, each followed by a comma, e.g. "a,b," after two uploads.
     */
    private StringBuffer imageIds = new StringBuffer();
    /**
     * True only after a successful qualification check shows all four prerequisites met; it gates
     * picking images and submitting.
     */
    private boolean canSubmit;
    /**
     * Captured at submit, so that sendAuthentication, which runs after the asynchronous uploads,
     * sends the role as it was entered then.
     */
    private String role;

    public static AuthenticationArtistFragment_ newInstance() {
        AuthenticationArtistFragment_ fragment = new AuthenticationArtistFragment_();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ossService = OssService.getDefault();

        // Registered for the replace and reorder events; onDestroy unregisters, so events posted
        // after destruction no longer reach this fragment.
        EventBus.getDefault().register(this);

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }

    @AfterViews
    void initViews() {
        adapter = new AuthenticationArtistAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until the qualification check passes, every cell only shows the not-qualified
                // message.
                if (!canSubmit) {
                    WgUtils.showToast("您尚未满足认证条件，请完善后再认证");
                } else {
                    // Position mPaths.size() is the cell after the last image, and it opens the
                    // photo picker with the current paths passed in. The activity receives the
                    // result under request code 43780 and hands it to addImages; any other cell
                    // opens the preview at the tapped image.
                    if (position == mPaths.size()) {
                        getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(),
                                AppSettings.CACHE_DIRECTORY, 9, true, mPaths, 10, 10), 43780);
                    } else {
                        Intent intent = new Intent(getActivity(), ImagePreviewActivity_.class);
                        intent.putStringArrayListExtra("Images", mPaths);
                        intent.putExtra("currentItem", position);
                        startActivity(intent);
                    }
                }
            }
        });

        // The presenter must already be set through setPresenter; the answer arrives in
        // qualificationResult.
        mPresenter.checkQualification(new UserIdRequest(AppSettings.userId));
    }

    @Click(R.id.textView_authentication_artist_apply)
    void click(View view) {
        WgUtils.showToast("您尚未满足认证条件，请完善后再认证");
    }

    public void submit() {
        // Checks run in order: qualification first, then a non-blank role, then the upload.
        role = editTextRole.getText().toString().trim();
        if (!canSubmit) {
            WgUtils.showToast("您尚未满足认证条件，请完善后再认证");
        } else if (TextUtils.isEmpty(role)) {
            WgUtils.showToast("请输入想认证的角色");
        } else {
            upLoadImages(mPaths);
        }
    }


    @Subscribe
    public void onEvent(List<String> paths) {
        // Replacing the whole list means earlier ids no longer match, so the upload restarts from
        // the first image.
        mPaths.clear();
        mPaths.addAll(paths);
        adapter.setData(paths);
        index = 0;
        imageIds.setLength(0);
    }

    /**
     * Moves the image at position into slot 0; mPaths must be non-empty and position in range, or
     * an IndexOutOfBoundsException is thrown.
     */
    @Subscribe
    public void onEvent(Integer position) {
        mPaths.add(0, mPaths.remove(position.intValue()));
        adapter.setData(mPaths);
        // The order changed, so the ids collected so far would be out of order; the next submit
        // uploads every image again.
        index = 0;
        imageIds.setLength(0);
    }

    public void addImages(List<String> images) {
        // An empty pick keeps the current images and any upload progress already made.
        if (!images.isEmpty()) {
            mPaths.clear();
            mPaths.addAll(images);
            adapter.setData(mPaths);
            index = 0;
            imageIds.setLength(0);
        }
    }

    @Override
    public void authenticationResult(Response<String> response) {
        stopLoading();
        if (response.isSuccess()) {
            // On success a non-cancellable dialog is shown whose confirm button opens the main
            // activity; a failure only shows a retry message.
            CustomDialog customDialog = new CustomDialog(getActivity(), 1, null, new CustomDialog.ConfirmButtonOnClickListener() {
                @Override
                public void confirmButtonOnClick() {
                    Intent intent = new Intent(getActivity(), MainActivity_.class);
                    startActivity(intent);
                }
            });
            customDialog.setTitle("认证资料提交成功,我们会尽快审核并反馈审核结果,感谢您的使用");
            customDialog.setPositiveText("我知道了");
            customDialog.setCancelable(false);
            customDialog.show();
        } else {
            WgUtils.showToast("发送失败, 请稍后重试");
        }
    }

    @Override
    protected void dialogDismissed() {
        super.dialogDismissed();
        // Dismissing the loading dialog cancels the running upload and zeroes the progress
        // counters. index and imageIds stay, so a later submit continues from the first image not
        // yet uploaded.
        ossService.cancelUpload();
        progress = 0;
        tempSize = 0;
        totalFileSize = 0;
    }

    @Override
    public void qualificationResult(Response<QualificationResponse> response) {
        if (response.isSuccess()) {
            // canSubmit needs all four flags, while each completed prerequisite is marked done and
            // disabled on its own. A failed response changes nothing, so canSubmit stays false.
            canSubmit = response.getResult().isMobile() && response.getResult().isArchives()
                    && response.getResult().isDynamic() && response.getResult().isTalent();
            if (canSubmit) {
                textViewRole.setVisibility(View.GONE);
            }
            if (response.getResult().isMobile()) {
                textViewMobile.setEnabled(false);
                textViewMobile.setText("已完成");
            }
            if (response.getResult().isArchives()) {
                textViewInfo.setEnabled(false);
                textViewInfo.setText("已完成");
            }
            if (response.getResult().isDynamic()) {
                textViewTrends.setEnabled(false);
                textViewTrends.setText("已完成");
            }
            if (response.getResult().isTalent()) {
                textViewTalent.setEnabled(false);
                textViewTalent.setText("已完成");
            }
        }
    }

    /**
     * Built on the main thread, where the activity creates this fragment, so message 0 shows the
     * network error toast there even when an upload callback fires on another thread.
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

    @Override
    public void setPresenter(AuthenticationArtistContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void upLoadImages(final List<String> paths) {
        //显示进度条
        showLoading();
        //计算上传图片总大小
        for (int i = index; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            totalFileSize += file.length();
        }
        //单张上传
        ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("图片返回String", result.getServerCallbackReturnBody());
                try {
                    JSONObject jsonObject = new JSONObject(result.getServerCallbackReturnBody());
                    Log.i("图片返回Gosn", jsonObject.toString());

                    // The server callback body is JSON with a boolean success and, on success, the
                    // image id in result.
                    if (!jsonObject.getBoolean("success")) {
                        Log.e("upLoadFile", "上传失败*************");
                        // Reports only while the loading dialog is still shown, so a failure after
                        // the user dismissed it, which cancels the upload, stays silent.
                        if (loadingDialog.isShowing()) {
                            stopLoading();
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        // Each success starts the next upload from inside the callback, so images
                        // go up one after another in mPaths order.
                        imageIds.append(jsonObject.getString("result") + ",");
                        index++;
                        if (index < paths.size()) {
                            ossService.upLoadFile(mPaths.get(index), 1, "");
                        } else {
                            Log.i("OSSCompletedCallback", Looper.getMainLooper().getThread().getName());
                            sendAuthentication();
                        }
                    }

                } catch (Exception e) {
                    Log.e("upLoadError", e.toString());
                    // A body that is not JSON, or that lacks success or result, ends here and is
                    // reported like a failed upload.
                    if (loadingDialog.isShowing()) {
                        stopLoading();
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                    String errInfo = clientException.toString();
                    Log.e("clientException", "***********" + errInfo);
                }
                if (serviceException != null) {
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
                // Progress spans all remaining files and tops out at 99. With two files of 100 and
                // 300 bytes, 150 bytes into the second gives 99 * (100 + 150) / 400 = 61. 99L
                // keeps the product in long arithmetic so large files do not overflow int.
                int tempPro = (int) (99L * (tempSize + currentSize) / totalFileSize);
                // A finished file adds its size to tempSize, the base for the next file.
                if (currentSize == totalSize)
                    tempSize += totalSize;
                // The dialog updates only when the percentage changes. The value reaches 99 only
                // once every byte is counted, and then a waiting message replaces the number while
                // the server finishes.
                if (progress != tempPro) {
                    progress = tempPro;
                    if (progress == 99)
                        setDialogMsg("请稍候……");
                    else
                        setDialogProgress(progress);
                }
                Log.i("pictureUpload", progress + "%");
            }
        });

        // Starts at index, so a resumed run skips uploaded images. If every image was uploaded
        // earlier, the request is sent directly; with no images and no ids, the dialog closes with
        // a prompt to choose images.
        if (index < paths.size()) {
            ossService.upLoadFile(paths.get(index), 1, "");
        } else if (imageIds.length() > 0) {
            sendAuthentication();
        } else {
            stopLoading();
            WgUtils.showToast("请选择图片");
        }
    }

    /**
     * Sends the application once every image has an id; substring drops the trailing comma, e.g.
     * "a,b," becomes "a,b".
     */
    private void sendAuthentication() {
        mPresenter.authentication(new ArtistRequest(AppSettings.userId, imageIds.substring(0, imageIds.length() - 1), role));
    }
}
