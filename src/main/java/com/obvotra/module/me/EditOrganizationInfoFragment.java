/*
 * Lets an organization user view and save its avatar and introduction. On start the fragment asks
 * the presenter for the current info, and showInfo fills in the avatar and the text. submit checks
 * the input; if a new image was picked, it uploads that image through OssService before calling
 * the presenter's editInfo, otherwise it saves with the existing avatar URL. editResult posts the
 * new values over EventBus and closes the activity. The loading dialog links these steps: an
 * upload failure shows a toast only while the dialog is still showing, and dismissing the dialog
 * cancels the upload.
 */
package com.obvotra.module.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.me.data.model.AvatarRefreshEvent;
import com.obvotra.module.me.data.model.OrganizationInfo;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;
import com.obvotra.setting.oss.OssService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@EFragment(R.layout.me_info_organization_fragment)
public class EditOrganizationInfoFragment extends BaseFragment implements EditOrganizationInfoContract.View {

    @ViewById(R.id.imageView_me_info_avatar)
    ImageView imageViewAvatar;
    @ViewById(R.id.editText_me_info_introduce)
    EditText editTextIntroduce;

    private EditOrganizationInfoContract.Presenter mPresenter;
    /**
     * Remote avatar name. It is filled by showInfo or after a successful upload, and cleared by
     * addImages so that a newly picked image must be uploaded.
     */
    private String avatarUrl;
    /**
     * Local file path of the picked image; it is uploaded only when avatarUrl is empty.
     */
    private String avatarPath;
    /**
     * Current picker selection, passed back to the picker so it opens with that image already
     * chosen.
     */
    private ArrayList<String> pathList;
    private String introduce;
    /**
     * Last progress value shown, used to skip dialog updates when the rounded value has not
     * changed.
     */
    private int progress;
    private OssService ossService;

    public static EditOrganizationInfoFragment_ newInstance() {
        return new EditOrganizationInfoFragment_();
    }

    /**
     * Runs after the views are bound. mPresenter must already be set through setPresenter, and the
     * loading shown here is closed by showInfo.
     */
    @AfterViews
    void initViews() {
        showLoading();
        mPresenter.getInfo(new UserIdRequest(AppSettings.userId));
    }

    @Click({R.id.imageView_me_info_avatar, R.id.editText_me_info_personal})
    void click(View v) {
        switch (v.getId()) {
            case R.id.imageView_me_info_avatar:
                // Started from the activity, so the picked paths arrive in the host activity's
                // onActivityResult under request code 43780, not in this fragment.
                getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(),
                        AppSettings.CACHE_DIRECTORY, 1, true, pathList, 10, 10), 43780);
                break;
            case R.id.editText_me_info_personal:
                startActivity(new Intent(getActivity(), EditPersonalInfoActivity_.class));
                break;
        }
    }

    /**
     * Either a local image or an existing remote avatar is enough. The introduction is trimmed
     * first, so text made only of spaces counts as empty.
     */
    public void submit() {
        introduce = editTextIntroduce.getText().toString().trim();
        if (TextUtils.isEmpty(avatarPath) && TextUtils.isEmpty(avatarUrl)) {
            WgUtils.showToast("请选择头像");
        } else if (TextUtils.isEmpty(introduce)) {
            WgUtils.showToast("请填写机构简介");
        } else {
            upLoadImages();
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // upLoadImages and dialogDismissed both rely on ossService having been set here.
        ossService = OssService.getDefault();
        return null;
    }

    /**
     * An empty list leaves the current avatar untouched. Otherwise the first path becomes the
     * avatar, and avatarUrl is cleared so that submit uploads the image instead of reusing the old
     * URL.
     */
    public void addImages(List<String> paths) {
        if (!paths.isEmpty()) {
            pathList = new ArrayList<>(paths);
            avatarUrl = null;
            avatarPath = paths.get(0);
            Glide.with(getActivity()).load(avatarPath).into(imageViewAvatar);
        }
    }

    @Override
    protected void dialogDismissed() {
        super.dialogDismissed();
        ossService.cancelUpload();
        progress = 0;
    }

    private void upLoadImages() {
        showLoading();
        // An unchanged avatar already has a remote URL, so the upload is skipped and only the text
        // is saved.
        if (!TextUtils.isEmpty(avatarUrl)) {
            mPresenter.editInfo(new OrganizationInfo(AppSettings.userId,
                    null, null, null, introduce, avatarUrl));
        } else {
            ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                /**
                 * 上传文件成功
                 */
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The file transfer worked, but the outcome depends on the success flag in the
                    // server's JSON callback body. A false flag, or a body that cannot be parsed,
                    // is handled as a failure.
                    Log.i("图片返回String", result.getServerCallbackReturnBody());
                    try {
                        JSONObject object = new JSONObject(result.getServerCallbackReturnBody());
                        Log.i("图片返回Gosn", object.toString());
                        if (!object.getBoolean("success")) {
                            Log.e("upLoadFile", "上传失败*************");
                            // Reports only if the user has not already dismissed the dialog; the
                            // toast is sent through handler rather than shown directly.
                            if (loadingDialog.isShowing()) {
                                stopLoading();
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            // The uploaded file name becomes the avatar sent with the save. It
                            // also stays in avatarUrl, so a retry after a failed save skips the
                            // upload.
                            avatarUrl = ossService.getFileName();
                            Log.i("organizationInfo", "avatarUrl:" + avatarUrl);
                            mPresenter.editInfo(new OrganizationInfo(AppSettings.userId,
                                    null, null, null, introduce, avatarUrl));
                        }
                    } catch (Exception e) {
                        Log.e("upLoadError", e.toString());
                        if (loadingDialog.isShowing()) {
                            stopLoading();
                            handler.sendEmptyMessage(0);
                        }
                    }
                }

                /**
                 * 上传文件失败
                 *
                 * @param clientException 本地异常如网络异常等
                 * @param serviceException 服务异常
                 */
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                        Log.e("clientException", "***********" + clientException.toString());
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        Log.d("error info<<<<", serviceException.toString());
                    }
                    // As in onSuccess, a failure that arrives after the user dismissed the dialog
                    // produces no toast.
                    if (loadingDialog.isShowing()) {
                        stopLoading();
                        handler.sendEmptyMessage(0);//信息通知主线程更改UI显示
                    }
                }
            }, new OSSProgressCallback<PutObjectRequest>() {
                /**
                 * progress回调
                 * totalSize为总文件的大小，currentSize为已上传的文件大小，
                 * 对于较大的文件，progress回调可能会有多次
                 */
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // 设置进度条，先做乘法再做除法
                    int tempProgress = (int) (99 * currentSize / totalSize);

                    // Multiplying before dividing keeps precision in long arithmetic: 512 of 1024
                    // bytes gives 99*512/1024 = 49, while dividing first would give 0. The value
                    // reaches 99 only when every byte is sent (1023 of 1024 still gives 98). At
                    // that point the dialog shows a waiting message instead, because the server
                    // callback is still pending.
                    if (progress != tempProgress) {
                        progress = tempProgress;//更新进度
                        if (progress == 99) {
                            setDialogMsg("请稍候……");
                        } else {
                            setDialogProgress(progress);
                        }
                    }
                }
            });
            // Starts the upload that reports to the callbacks registered just above.
            ossService.upLoadFile(avatarPath, 1, "");
        }
    }

    @Override
    public void showInfo(Response<OrganizationInfo> response) {
        stopLoading();
        if (response.isSuccess()) {
            avatarUrl = response.getResult().getHeadImgUrl();
            Utils.loadAvatar(getActivity(), avatarUrl, imageViewAvatar);
            editTextIntroduce.setText(response.getResult().getIntroduction());
        }
    }

    @Override
    public void editResult(Response<String> response) {
        stopLoading();
        if (response.isSuccess()) {
            // Posts the saved avatar and introduction for EventBus subscribers, with the second
            // field null, then closes the host activity.
            EventBus.getDefault().post(new AvatarRefreshEvent(avatarUrl, null, introduce));
            WgUtils.showToast("保存成功");
            getActivity().finish();
        } else {
            WgUtils.showToast("保存失败, 请稍后重试");
        }
    }

    @Override
    public void setPresenter(EditOrganizationInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // Clears the presenter's pending requests so that no response is delivered to this
        // destroyed fragment.
        super.onDestroy();
        mPresenter.unSubscribe();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    WgUtils.showToast("网络异常, 请稍后重试");
                    break;
                default:
                    break;
            }
        }
    };
}
