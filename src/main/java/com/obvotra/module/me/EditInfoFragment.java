/*
 * Profile editing screen that loads the current user's details through its presenter, fills the
 * form, and saves edits back. Sex, birthday and city are chosen through pickers that write the
 * matching fields (sexId, birthday, provinceId, cityId). showInfo first seeds those same fields
 * from the server response. submit validates the form and hands off to upLoadImages, which either
 * sends the save request at once with an existing avatarUrl or first uploads the locally picked
 * avatarPath through OssService and uses the resulting file name. The presenter must be attached
 * through setPresenter before initViews runs, and editResult finishes the host activity once a
 * save succeeds.
 */
package com.obvotra.module.me;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.FileUtils;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.TimePicker;
import com.obvotra.R;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;
import com.obvotra.module.me.data.model.AvatarRefreshEvent;
import com.obvotra.module.me.data.model.PersonalBaseInfoRequest;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;
import com.obvotra.setting.data.model.City;
import com.obvotra.setting.data.model.CityList;
import com.obvotra.setting.data.model.Province;
import com.obvotra.setting.oss.OssService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@EFragment(R.layout.me_info_fragment)
public class EditInfoFragment extends BaseFragment implements EditInfoContract.View {

    @ViewById(R.id.imageView_me_info_avatar)
    ImageView imageViewAvatar;
    @ViewById(R.id.editText_me_info_nickName)
    EditText editTextName;
    @ViewById(R.id.textView_me_info_city)
    TextView textViewCity;
    @ViewById(R.id.textView_me_info_age)
    TextView textViewAge;
    @ViewById(R.id.textView_me_info_sex)
    TextView textViewSex;
    @ViewById(R.id.editText_me_info_introduce)
    EditText editTextIntroduce;
    @ViewById(R.id.layout_me_info_personal)
    LinearLayout layoutPersonalInfo;

    /**
     * Built in initPickers; cityPicker is created there even when the city file cannot be read,
     * but then gets no data or listener.
     */
    OptionsPickerView cityPicker;
    TimePicker timePicker;
    OptionsPickerView sexPicker;

    /**
     * Set only through setPresenter, which EditInfoPresenter's constructor calls; initViews,
     * upLoadImages and onDestroy all dereference it.
     */
    private EditInfoContract.Presenter mPresenter;

    /**
     * Filled from the cached city file in initPickers; citys.get(i) holds the cities of
     * provinces.get(i), so both lists must keep the same indexing.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    private ArrayList<ArrayList<City>> citys = new ArrayList<>();
    /**
     * Picker labels; index i maps to sexId i + 1, matching the 1 and 2 cases in showInfo.
     */
    private String[] sexs = {"男","女"};

    private String userId;
    private UserInfoResponse info;
    private String avatarUrl;
    private String name;
    /**
     * Form state is kept as strings in the shape the save request takes; showInfo seeds it and the
     * pickers overwrite it.
     */
    private String sexId;
    private String cityId;
    private String provinceId;
    private String birthday;
    private String introduction;
    /**
     * Last whole-number upload percentage shown, used to skip redundant dialog updates; reset to 0
     * when the dialog is dismissed.
     */
    private int progress;
    private OssService ossService;
    /**
     * Local file of the newly picked avatar; it is uploaded only when avatarUrl is empty.
     */
    private String avatarPath;
    /**
     * Last picker selection, passed back into the picker intent on the next avatar tap.
     */
    private ArrayList<String> pathList;

    /**
     * Returns the bound subclass so view injection and initViews run; initViews reads userId back
     * from these arguments.
     */
    public static EditInfoFragment_ newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        EditInfoFragment_ fragment = new EditInfoFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Click({R.id.imageView_me_info_avatar, R.id.textView_me_info_city, R.id.textView_me_info_age, R.id.textView_me_info_sex, R.id.layout_me_info_personal})
    void click(View view) {
        switch (view.getId()) {
            case R.id.imageView_me_info_avatar:
                // Started through the host activity, so the result reaches the activity's
                // onActivityResult, which must match request code 43780 and forward the paths to
                // addImages.
                getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(), AppSettings.CACHE_DIRECTORY, 1,
                        true, pathList, 10, 10), 43780);
                break;
            case R.id.textView_me_info_city:
                cityPicker.show();
                break;
            case R.id.textView_me_info_age:
                timePicker.show();
                break;
            case R.id.textView_me_info_sex:
                sexPicker.show();
                break;
            case R.id.layout_me_info_personal:
                Intent intent = new Intent(getActivity(), EditPersonalInfoActivity_.class);
                // Passes whatever info showInfo last stored, which is still null until a
                // successful load.
                intent.putExtra("userInfo",info);
                startActivity(intent);
                break;
        }
    }

    @AfterViews
    void initViews() {
        // Requires the arguments set by newInstance or the builder; showLoading comes before
        // getInfo so the stopLoading in showInfo closes this dialog.
        userId = getArguments().getString("userId");
        showLoading();
        // 获取个人信息
        mPresenter.getInfo(new UserInfoRequest(userId));
        initPickers();
        // The personal-info row is revealed only when AppSettings.hasTalent is set; otherwise it
        // keeps its layout visibility.
        if(AppSettings.hasTalent) {
            layoutPersonalInfo.setVisibility(View.VISIBLE);
        }
    }

    private void initPickers() {
        // 性别选择器
        sexPicker = new OptionsPickerView(getActivity());
        sexPicker.setPicker(new ArrayList<String>(Arrays.asList(sexs)));
        sexPicker.setCyclic(false);
        sexPicker.setCancelable(true);
        sexPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Example: picking the second entry gives options1 = 1, so sexId becomes "2".
                sexId = (options1 + 1) + "";
                textViewSex.setText(sexs[options1]);
            }
        });

        // 年龄选择器
        Calendar calendar = Calendar.getInstance();
        //设置日期时间选择器
        timePicker = new TimePicker(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        // Years run from 1900 to the current year, but later days of the current year are still
        // selectable, hence the check in onTimeSelect.
        timePicker.setRange(1900, calendar.get(Calendar.YEAR));
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setTime(new Date());
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A future date only shows a toast and leaves the picker open; dismiss is called
                // only for an accepted date.
                if (date.after(new Date()))
                    WgUtils.showToast("请选择不晚于今天的日期");
                else {
                    // Stored as yyyy-MM-dd, the same field showInfo fills from the server, while
                    // the label shows the computed age instead.
                    birthday = StringUtils.dateFormat("yyyy-MM-dd", date);
                    textViewAge.setText(StringUtils.getAgeByBirthday(date));
                    timePicker.dismiss();
                }
            }
        });

        // 城市选择器
        cityPicker = new OptionsPickerView(getActivity());
        // Reads a cached CityList stored under the name City; when it is absent, only a log line
        // is written and the city picker stays empty.
        CityList cityList = (CityList) FileUtils.file2Object(getActivity().getApplicationContext(), "City");
        if (cityList != null) {
            provinces = cityList.getProvinces();
            // 去除省、市列表的首项
            provinces.remove(0);
            citys = cityList.getCitys();
            citys.remove(0);
            // The leading city of each province is dropped as well, except when it is the only
            // entry, so a one-entry list keeps its item.
            for (ArrayList<City> city : citys) {
                if (city.size() > 1)
                    city.remove(0);
            }
            cityPicker.setPicker(provinces, citys, true);
            cityPicker.setCyclic(false);
            cityPicker.setCancelable(true);
            cityPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The label is the province name plus the city name, unless the city entry has
                    // the literal name checked here, in which case only the province shows; both
                    // ids are stored either way.
                    StringBuffer stringBuffer = new StringBuffer(provinces.get(options1).getName());
                    if (!"不限".equals(citys.get(options1).get(option2).getName()))
                        stringBuffer.append(" " + citys.get(options1).get(option2).getName());
                    textViewCity.setText(stringBuffer);
                    provinceId = provinces.get(options1).getId() + "";
                    cityId = citys.get(options1).get(option2).getId() + "";
                }
            });
        } else
            Log.i("cityList", "null");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only fetches the shared upload service; returning null leaves inflation to
        // EditInfoFragment_.onCreateView, which inflates me_info_fragment when this returns null.
        ossService = OssService.getDefault();
        return null;
    }

    @Override
    public void showInfo(Response<UserInfoResponse> response) {
        stopLoading();
        // On failure only the loading dialog is closed and the form stays as it was.
        if (response.isSuccess()) {
            info = response.getResult();
            avatarUrl = info.getHeadImgUrl();
            sexId = info.getSex() + "";
            // Values other than 1 and 2 leave the sex label untouched, while sexId still holds the
            // raw number.
            switch (info.getSex()) {
                case 1:
                    textViewSex.setText("男");
                    break;
                case 2:
                    textViewSex.setText("女");
                    break;
            }
            cityId = info.getCityId();
            provinceId = info.getProvinceId();
            editTextName.setText(info.getNickname());
            // Shows province and city separated by a space when both are present, the city alone
            // when only it is present, and leaves the label unchanged otherwise.
            if (!TextUtils.isEmpty(info.getProvince()) && !TextUtils.isEmpty(info.getCity()))
                textViewCity.setText(info.getProvince() + " " + info.getCity());
            else if (!TextUtils.isEmpty(info.getCity()))
                textViewCity.setText(info.getCity());
            birthday = info.getBirthday();
            textViewAge.setText(StringUtils.getAgeByBirthday(birthday));
            editTextIntroduce.setText(info.getIntroduction());
            Utils.loadAvatar(getActivity(),info.getHeadImgUrl(),imageViewAvatar);
        }
    }

    @Override
    public void editResult(Response<String> response) {
        stopLoading();
        if (response.isSuccess()) {
            // 发送修改成功的消息给"我"界面头像更新
            EventBus.getDefault().post(new AvatarRefreshEvent(avatarUrl,null,null));
            WgUtils.showToast("保存成功");
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(EditInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Entry point for the host's save action; the introduction may be empty, but an avatar (a
     * picked path or an existing URL) and a trimmed non-empty nickname are required.
     */
    public void submit(){
        name = editTextName.getText().toString().trim();
        introduction = editTextIntroduce.getText().toString().trim();
        if(TextUtils.isEmpty(avatarPath)&&TextUtils.isEmpty(avatarUrl))
            WgUtils.showToast("请选择头像");
        else if(TextUtils.isEmpty(name))
            WgUtils.showToast("请输入昵称");
        else
            upLoadImages();
    }

    // 照片选择回调
    public void addImages(List<String> paths) {
        // An empty selection is ignored, keeping the previous avatar.
        if (!paths.isEmpty()) {
            pathList = new ArrayList<>(paths);
            // Clearing avatarUrl makes upLoadImages upload avatarPath instead of reusing the old
            // URL.
            avatarUrl = null;
            avatarPath = paths.get(0);
            Glide.with(getActivity()).load(avatarPath).into(imageViewAvatar);
        }
    }

    @Override
    protected void dialogDismissed() {
        // Dismissing the loading dialog cancels any upload in flight and resets progress, so the
        // next upload's reporting starts from 0.
        super.dialogDismissed();
        ossService.cancelUpload();
        progress = 0;
    }

    private void upLoadImages() {
        showLoading();
        // With an existing URL, nothing is uploaded and the save request goes out directly; the
        // request is keyed by AppSettings.userId, not by the userId argument read in initViews.
        if (!TextUtils.isEmpty(avatarUrl))
            mPresenter.editInfo(new PersonalBaseInfoRequest(AppSettings.userId, sexId, name, birthday, provinceId, cityId, introduction, avatarUrl));
        else {
            // Callbacks are set on the shared service before upLoadFile so they are in place for
            // this upload.
            ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Log.i("图片返回String", result.getServerCallbackReturnBody());
                    try {
                        // The callback body must be JSON with a boolean "success". Parse errors
                        // and a missing key are logged and close the dialog with a toast.
                        JSONObject object = new JSONObject(result.getServerCallbackReturnBody());
                        Log.i("图片返回Gosn", object.toString());
                        if (object.getBoolean("success")) {
                            // The service's file name replaces avatarUrl, so a later submit after
                            // a failed save goes through the direct branch without uploading
                            // again.
                            avatarUrl = ossService.getFileName();
                            Log.i("organizationInfo", "avatarUrl:" + avatarUrl);
                            mPresenter.editInfo(new PersonalBaseInfoRequest(AppSettings.userId, sexId, name, birthday, provinceId, cityId, introduction, avatarUrl));
                        } else {
                            Log.e("upLoadFile", "上传失败*************");
                            stopLoading();
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        Log.e("upLoadError", e.toString());
                        stopLoading();
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException cException, ServiceException sException) {
                    // 请求异常
                    if (cException!=null) {
                        // 本地异常如网络异常等
                        cException.printStackTrace();
                        String info = cException.toString();
                        Log.e("clientException", "***********"+info);
                    }
                    if (sException != null) {
                        // 服务异常
                        Log.e("ErrorCode", sException.getErrorCode());
                        Log.e("RequestId", sException.getRequestId());
                        Log.e("HostId", sException.getHostId());
                        Log.e("RawMessage", sException.getRawMessage());
                        String info = sException.toString();
                        Log.d("error info<<<<", info);
                    }
                    // Reports only while the dialog is still showing, so a failure that follows a
                    // user dismissal, which already cancelled the upload, produces no toast.
                    if (loadingDialog.isShowing()) {
                        stopLoading();
                        handler.sendEmptyMessage(0);
                    }
                }
            }, new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // Scaled to 0..99 rather than 100; for example, 50 of 200 bytes gives 4950 /
                    // 200 = 24. The value 99 is reached only when currentSize equals totalSize,
                    // and the dialog then switches to a wait message until onSuccess or onFailure
                    // closes it.
                    int tempProgress = (int) ((99 * currentSize) / totalSize);
                    // Only changes in the whole-number value touch the dialog.
                    if (progress != tempProgress) {
                        progress = tempProgress;
                        if (progress == 99)
                            setDialogMsg("请稍候……");
                        else
                            setDialogProgress(progress);
                    }
                }
            });
            ossService.upLoadFile(avatarPath, 1, "");
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the upload callbacks send
     * message 0 here to show the network-error toast.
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
        // Clears pending presenter subscriptions so a late response is not delivered to this
        // destroyed fragment.
        mPresenter.unSubscribe();
    }
}
