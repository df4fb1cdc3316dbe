/*
 * Collects the profile a newly registered user must fill in (avatar, nickname, sex, province and
 * city) and submits it in two stages. The register click checks the inputs and fills a fresh
 * PerfectInfoRequest, then upLoadImages sends the chosen avatar file through OssService. Only when
 * the storage callback body reports success are the uploaded file name and the request passed to
 * the presenter's userinfo call. onUserinfoResponse then stores the nickname and avatar in
 * AppSettings, logs in and opens the main screen. The pickers are built by init, and addImages
 * must have supplied an avatar path before registering gets past its first check.
 */
package com.obvotra.module.account;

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
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.FileUtils;
import com.fenlaro.library.util.ViewUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.account.data.model.PerfectInfoRequest;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;
import com.obvotra.setting.data.model.City;
import com.obvotra.setting.data.model.CityList;
import com.obvotra.setting.data.model.Province;
import com.obvotra.setting.oss.OssService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.account_perfect_info_fragment)
public class PerfectInfoFragment extends BaseFragment implements PerfectInfoContract.View {

    /**
     * Set through setPresenter. It is used by the upload success callback and by onDestroy.
     */
    PerfectInfoContract.Presenter mPresenter;

    protected OptionsPickerView<String> sexPicker;
    protected OptionsPickerView cityPicker;

    /**
     * Labels for the sex picker. The chosen index plus one is stored in sexId.
     */
    private String[] sexs = new String[]{"男", "女"};
    /**
     * Stays 0 until the sex picker reports a choice.
     */
    private int sexId = 0;

    /**
     * Kept parallel with citys: citys.get(i) holds the cities of provinces.get(i), and the city
     * listener indexes both lists with the same option.
     */
    private ArrayList<Province> provinces = new ArrayList<Province>();
    private ArrayList<ArrayList<City>> citys = new ArrayList<ArrayList<City>>();

    /**
     * provinceId and cityId keep 100000 until the city picker reports a selection.
     */
    private int provinceId = 100000;
    private int cityId = 100000;

    @ViewById(R.id.imageView_perfect_info_avatar)
    ImageView imageViewAvatar;
    @ViewById(R.id.editText_perfect_info_nickName)
    EditText editNickname;
    @ViewById(R.id.textView_perfect_info_sex)
    TextView textSex;
    @ViewById(R.id.textView_perfect_info_city)
    TextView textCity;

    /**
     * Rebuilt on every register click. The upload callback reads this field later, so it completes
     * whichever request the latest click built.
     */
    private PerfectInfoRequest perfectInfoRequest;

    /**
     * The last picked paths, handed back to the photo picker on the next avatar click.
     */
    private ArrayList<String> pathList;
    /**
     * avatarPath is the local file to upload. avatarUrl is set only after an upload succeeds and
     * is cleared when a new image is picked.
     */
    private String avatarPath;
    private String avatarUrl;
    /**
     * The last progress value shown. onProgress updates the dialog only when this changes, and
     * dialogDismissed resets it to 0.
     */
    private int progress;
    private OssService ossService;

    /**
     * Returns the PerfectInfoFragment_ subclass, which inflates the layout and binds the views and
     * click handlers.
     */
    public static PerfectInfoFragment_ newInstance() {
        PerfectInfoFragment_ myFragment = new PerfectInfoFragment_();
        return myFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null leaves inflation to PerfectInfoFragment_.onCreateView. ossService is
        // fetched here so it exists before any click or dismissal uses it.
        ossService = OssService.getDefault();
        return null;
    }

    @Click({R.id.imageView_perfect_info_avatar, R.id.textView_perfect_info_sex, R.id.textView_perfect_info_city, R.id.textView_perfect_info_register})
    void click(View v) {
        switch (v.getId()) {
            case R.id.imageView_perfect_info_avatar:
                // The intent is started from the host activity, so the result is delivered to the
                // activity's onActivityResult and not to this fragment's.
                Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(getActivity(), AppSettings.CACHE_DIRECTORY, 1, true, pathList, 10, 10);
                getActivity().startActivityForResult(photoPickerIntent, 43780);
                break;
            case R.id.textView_perfect_info_sex:
                sexPicker.show();
                break;
            case R.id.textView_perfect_info_city:
                cityPicker.show();
                break;
            case R.id.textView_perfect_info_register:
                perfectInfoRequest = new PerfectInfoRequest();
                // Integer.parseInt throws NumberFormatException when AppSettings.userId is not a
                // decimal integer.
                perfectInfoRequest.setUserId(Integer.parseInt(AppSettings.userId));
                // The avatar is checked before the text fields because the whole submit depends on
                // uploading that file.
                if (TextUtils.isEmpty(avatarPath)) {
                    WgUtils.showToast("请设置头像");
                    return;
                }
                // A true result from any ViewUtils.checkEmpty call ends the && chain at that
                // field, so the fields are checked in the order nickname, city, sex.
                if (!ViewUtils.checkEmpty(editNickname, "请输入昵称") && !ViewUtils.checkEmpty(textCity, "请选择城市") && !ViewUtils.checkEmpty(textSex, "请选择性别")) {
                    perfectInfoRequest.setNickname(editNickname.getText().toString());
                    perfectInfoRequest.setSex(sexId);
                    perfectInfoRequest.setProvince(provinceId);
                    perfectInfoRequest.setCity(cityId);
                    // Nothing is sent to the presenter here. The request goes out only from the
                    // upload success callback, once the head image name is known.
                    upLoadImages();
                }
                break;
        }
    }

    /**
     * Builds both pickers. The city picker gets its data and listener only when the cached city
     * list can be read.
     */
    private void initPicker() {
        sexPicker = new OptionsPickerView<String>(getActivity());
        sexPicker.setPicker(new ArrayList<String>(Arrays.asList(sexs)));
        sexPicker.setCyclic(false);
        sexPicker.setCancelable(true);

        sexPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                textSex.setText(sexs[options1]);
                // Maps picker index to sexId: the first label gives 1 and the second gives 2.
                sexId = options1 + 1;
            }
        });

        cityPicker = new OptionsPickerView(getActivity());
        // Reads the object stored under "City". A null result skips all city setup and only logs.
        CityList cityList = (CityList) FileUtils.file2Object(getActivity().getApplicationContext(), "City");
        if (cityList != null) {
            provinces = cityList.getProvinces();
            // The first province and the first city group are removed together so the two lists
            // stay aligned index by index.
            provinces.remove(0);
            citys = cityList.getCitys();
            citys.remove(0);
            for (ArrayList<City> city : citys) {
                // Drops the first city of every group that has more than one entry. For example
                // [A, B, C] becomes [B, C], while a single-entry group [A] is kept, so every
                // province keeps at least one city.
                if (city.size() > 1)
                    city.remove(0);
            }

            cityPicker.setPicker(provinces, citys, true);
            cityPicker.setCyclic(false);
            cityPicker.setCancelable(true);

            cityPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The label is "Province City", except that a city named "不限" is left out of
                    // the text; its id is still stored in cityId.
                    StringBuffer stringBuffer = new StringBuffer(provinces.get(options1).getName());
                    if (!"不限".equals(citys.get(options1).get(option2).getName()))
                        stringBuffer.append(" " + citys.get(options1).get(option2).getName());

                    textCity.setText(stringBuffer);
                    provinceId = provinces.get(options1).getId();
                    cityId = citys.get(options1).get(option2).getId();
                }
            });
        } else {
            Log.i("cityList", "null");
        }
    }


    @AfterViews
    public void init() {
        // Runs after the views are bound, so the picker listeners can write into textSex and
        // textCity.
        initPicker();
    }

    @Override
    public void onUserinfoResponse(Response<String> response) {
        // The loading dialog opened in upLoadImages stays up through the upload and is closed
        // here, whatever the outcome.
        stopLoading();
        if (response.isSuccess()) {
            WgUtils.showToast("注册成功");
            // The nickname is read from the edit text at response time, not from the submitted
            // request.
            AppSettings.nickname = editNickname.getText().toString();
            // avatarUrl holds the uploaded file name, which Utils.getHeadImgUrl turns into the
            // stored head image URL.
            AppSettings.headImgUrl = Utils.getHeadImgUrl(avatarUrl);
            LoginUtils.onLoginPhone(AppSettings.userId);
            LoginUtils.imLogin();
            // finish removes this screen, so going back from the main screen does not return to
            // it.
            getActivity().startActivity(new Intent(getActivity(), MainActivity_.class));
            getActivity().finish();
        } else {
            WgUtils.showToast("注册失败");
        }
    }

    @Override
    public void setPresenter(PerfectInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void addImages(List<String> imagePathList) {
        // An empty list changes nothing. Otherwise the first path becomes the avatar, the old
        // avatarUrl is cleared, and Glide shows a preview.
        if (!imagePathList.isEmpty()) {
            pathList = new ArrayList<String>(imagePathList);
            avatarUrl = null;
            avatarPath = imagePathList.get(0);
            Glide.with(getActivity()).load(avatarPath).into(imageViewAvatar);
        }
    }

    @Override
    protected void dialogDismissed() {
        super.dialogDismissed();
        // Closing the loading dialog cancels any upload in progress. Resetting progress makes the
        // first callback of the next upload update the dialog.
        ossService.cancelUpload();
        progress = 0;
    }

    private void upLoadImages() {
        showLoading();
        // The callbacks are registered before upLoadFile starts the transfer.
        ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("图片返回String", result.getServerCallbackReturnBody());
                try {
                    JSONObject jsonObject = new JSONObject(result.getServerCallbackReturnBody());
                    Log.i("图片返回Gosn", jsonObject.toString());
                    // The callback body must be JSON with a boolean "success". Anything else ends
                    // in the catch block, which stops loading and reports the error.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The stored name is both kept for onUserinfoResponse and written into the
                        // request. The loading dialog stays open until the presenter answers.
                        avatarUrl = ossService.getFileName();
                        Log.i("organizationInfo", "avatarUrl:" + avatarUrl);
                        perfectInfoRequest.setHeadImgUrl(avatarUrl);
                        mPresenter.userinfo(perfectInfoRequest);
                    } else {
                        Log.e("upLoadFile", "上传失败*************");
                        // The network toast is shown only while the dialog is still up. An upload
                        // the user cancelled by dismissing it therefore ends silently.
                        if (loadingDialog.isShowing()) {
                            stopLoading();
                            handler.sendEmptyMessage(0);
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
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // info keeps the text of whichever exception is present. When both are present,
                // the service exception's text replaces the client one.
                String info = "";
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    info = clientException.toString();
                    Log.e("clientException", clientException.getMessage() + "***********" + clientException.getCause() + "|" + info);
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    info = serviceException.toString();
                    Log.d("error info<<<<", info);
                }
                if (loadingDialog.isShowing()) {
                    stopLoading();
                    handler.sendEmptyMessage(0);
                }
            }
        }, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is scaled to 0–99 with long arithmetic before the cast. For example,
                // 512 of 1024 bytes gives 99*512/1024 = 49.5, which truncates to 49.
                int tempProgress = (int) (99 * currentSize / totalSize);
                if (progress != tempProgress) {
                    progress = tempProgress;
                    // At 99 the bytes are sent but the server callback is still pending, so a wait
                    // message replaces the number.
                    if (progress == 99)
                        setDialogMsg("请稍候……");
                    else
                        setDialogProgress(progress);
                }
            }
        });
        ossService.upLoadFile(avatarPath, 1, "");
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. Message 0 shows the network
     * error toast used by every upload failure path.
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
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing the presenter drops a pending userinfo result so it is not delivered to a
        // destroyed fragment.
        mPresenter.unSubscribe();
    }
}
