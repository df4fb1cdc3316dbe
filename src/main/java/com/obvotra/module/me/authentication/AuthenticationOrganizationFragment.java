/*
 * Collects an organization's verification details, checks them, uploads the license photo to OSS,
 * and then submits everything through the presenter. The type picker is filled asynchronously:
 * initPicker asks the presenter for types, and showType installs them when they arrive. The city
 * picker is filled from a CityList object read from a local file. submit() validates the fields
 * and starts upLoadImages(). On a successful upload, the returned image id goes into an
 * OrganizationRequest, and authenticationResult shows the confirmation dialog. Selections and
 * typed text live in shared fields that the asynchronous upload callback reads later.
 */
package com.obvotra.module.me.authentication;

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
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.me.authentication.data.model.OrganizationRequest;
import com.obvotra.module.me.authentication.data.model.OrganizationTypeResponse;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.data.model.City;
import com.obvotra.setting.data.model.CityList;
import com.obvotra.setting.data.model.Province;
import com.obvotra.setting.oss.OssService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 机构认证资料提交
 */
@EFragment(R.layout.me_authentication_organization_fragment)
public class AuthenticationOrganizationFragment extends BaseFragment implements AuthenticationOrganizationContract.View {

    /**
     * These view fields are bound by the AuthenticationOrganizationFragment_ subclass from their
     * ids. They are set back to null when the view is destroyed.
     */
    @ViewById(R.id.textView_authentication_organization_type)
    TextView textViewType;
    @ViewById(R.id.editText_authentication_organization_name)
    EditText editTextName;
    @ViewById(R.id.editText_authentication_organization_id)
    EditText editTextId;

    @ViewById(R.id.textView_authentication_organization_city)
    TextView textViewCity;

    @ViewById(R.id.editText_authentication_organization_linkman)
    EditText editTextLinkman;

    @ViewById(R.id.editText_authentication_organization_mobile)
    EditText editTextMobile;

    @ViewById(R.id.imageView_authentication_organization_license)
    ImageView imageView;

    /**
     * Created in initPicker. typePicker gets its options only when showType receives a successful
     * response.
     */
    protected OptionsPickerView typePicker;
    protected OptionsPickerView cityPicker;
    /**
     * Set through setPresenter. initPicker calls this field, so the presenter must be attached
     * before the views are bound.
     */
    private AuthenticationOrganizationContract.Presenter mPresenter;
    //机构类型
    private ArrayList<OrganizationTypeResponse> types = new ArrayList<>();
    /**
     * provinces and cities are parallel lists: cities.get(i) holds the cities of provinces.get(i),
     * and the picker's second column indexes into that inner list.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    private ArrayList<ArrayList<City>> cities = new ArrayList<>();
    // 已选择的图片列表
    private ArrayList<String> pathList;
    /**
     * type and cityId are set only by the picker listeners, and path only by addImages. The text
     * values are copied in submit, and imgId comes from the upload response. The upload callback
     * reads all of them to build the request.
     */
    private String type,cityId,name,id,linkman,mobile,imgId,path;

    /**
     * Returns the subclass because it does the view binding, click wiring and layout inflation
     * that this class relies on.
     */
    public static AuthenticationOrganizationFragment_ newInstance() {
        AuthenticationOrganizationFragment_ fragment = new AuthenticationOrganizationFragment_();
        return fragment;
    }

    /**
     * onCreateView 注入完成后开始初始化
     */
    @AfterViews
    void initViews() {
        initPicker();
    }

    @Click({R.id.textView_authentication_organization_type, R.id.textView_authentication_organization_city,R.id.layout_authentication_organization_license})
    void click(View view) {
        switch (view.getId()) {
            case R.id.textView_authentication_organization_type:
                typePicker.show();
                break;
            case R.id.textView_authentication_organization_city:
                cityPicker.show();
                break;
            case R.id.layout_authentication_organization_license:
                // The picker is started from the host activity with request code 43780, so the
                // result goes to the activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(), AppSettings.CACHE_DIRECTORY, 1,true,pathList, 16, 9), 43780);
                break;
        }
    }

    private void initPicker() {
        typePicker = new OptionsPickerView(getActivity());
        // This is asynchronous. The picker's options are set later in showType.
        mPresenter.getType();
        cityPicker = new OptionsPickerView(getActivity());
        // If the "City" object cannot be read, the city picker gets no options and no listener.
        // cityId then stays empty and submit stops at the location check.
        CityList cityList = (CityList) FileUtils.file2Object(getActivity().getApplicationContext(), "City");
        if (cityList != null) {
            provinces = cityList.getProvinces();
            // The first province and the first city list are removed together so that indices stay
            // aligned.
            provinces.remove(0);
            cities = cityList.getCitys();
            cities.remove(0);
            for (ArrayList<City> city : cities) {
                // A province with cities [X, Y, Z] becomes [Y, Z]. A single-entry list stays [X],
                // so the second column is never empty.
                if (city.size() > 1) {
                    city.remove(0);
                }
            }
            cityPicker.setPicker(provinces, cities, true);
            cityPicker.setCyclic(false);
            cityPicker.setCancelable(true);
            cityPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // For example, province "A" with city "B" gives "A B". A city named "不限" is
                    // left off, which gives just "A".
                    StringBuffer stringBuffer = new StringBuffer(provinces.get(options1).getName());
                    if (!"不限".equals(cities.get(options1).get(option2).getName())) {
                        stringBuffer.append(" " + cities.get(options1).get(option2).getName());
                    }
                    textViewCity.setText(stringBuffer);
                    // The numeric id is stored as text so that submit can test it with
                    // TextUtils.isEmpty.
                    cityId = cities.get(options1).get(option2).getId() + "";
                }
            });
        } else {
            Log.i("cityList", "null");
        }
    }

    /**
     * The checks run in order and stop at the first failure, showing that field's toast. A
     * whitespace-only entry trims to "" and fails. The upload starts only when every field, the
     * city and the photo path are present.
     */
    public void submit() {
        name=editTextName.getText().toString().trim();
        id=editTextId.getText().toString().trim();
        linkman=editTextLinkman.getText().toString().trim();
        mobile=editTextMobile.getText().toString().trim();

        if (TextUtils.isEmpty(type)) {
            WgUtils.showToast("请选择机构类型");
        } else if (TextUtils.isEmpty(name)) {
            WgUtils.showToast("请输入营业执照上的机构名称");
        }  else if (TextUtils.isEmpty(id)) {
            WgUtils.showToast("请输入营业执照注册号");
        } else if (TextUtils.isEmpty(cityId)) {
            WgUtils.showToast("请选择机构所在地");
        } else if (TextUtils.isEmpty(linkman)) {
            WgUtils.showToast("请输入机构联系人名称");
        } else if (TextUtils.isEmpty(mobile)) {
            WgUtils.showToast("请输入机构联系人电话");
        } else if(TextUtils.isEmpty(path)) {
            WgUtils.showToast("请上传营业执照");
        }else {
            upLoadImages();
        }


    }

    private OssService ossService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null makes the subclass inflate the layout itself. The OSS service is obtained
        // here, before any upload can run.
        ossService= OssService.getDefault();
        return null;
    }

    @Override
    public void authenticationResult(Response<String> response) {
        // The loading dialog opened before the upload is closed here whatever the outcome. A
        // failed response ends here with nothing more shown.
        stopLoading();
        if (!response.isSuccess()) {
            return;
        }
        // The dialog cannot be cancelled, so only the confirm button leaves it, and that button
        // opens MainActivity_.
        CustomDialog dialog = new CustomDialog(getActivity(), 1, null, new CustomDialog.ConfirmButtonOnClickListener() {
            @Override
            public void confirmButtonOnClick() {
                Intent intent = new Intent(getActivity(), MainActivity_.class);
                startActivity(intent);
            }
        });
        dialog.setTitle("认证资料提交成功,我们会尽快审核并反馈审核结果,感谢您的使用");
        dialog.setPositiveText("我知道了");
        dialog.setCancelable(false);
        dialog.show();
    }



    @Override
    public void showType(Response<List<OrganizationTypeResponse>> response) {
        if (response.isSuccess()) {
            // Results are appended to types, and the listener maps the picked index back into this
            // list.
            types.addAll(response.getResult());
            typePicker.setPicker(types);
            typePicker.setCyclic(false);
            typePicker.setCancelable(true);
            typePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The type's code is stored as text, which is what submit checks and the
                    // request carries.
                    type = types.get(options1).getCode() + "";
                    textViewType.setText(types.get(options1).getName());
                }
           });
        }
    }


    @Override
    public void setPresenter(AuthenticationOrganizationContract.Presenter presenter) {
        mPresenter=presenter;
    }

    /**
     * 添加图片
     * @param paths
     */
    public void addImages(List<String> paths){
        // An empty list is ignored and keeps any earlier choice. Only the first path is used, both
        // for the preview and for the upload.
        if(!paths.isEmpty()){
            pathList = new ArrayList<>(paths);
            path=paths.get(0);
            Glide.with(getActivity()).load(path).into(imageView);
        }
    }

    @Override
    protected void dialogDismissed() {
        // Dismissing the loading dialog cancels the running upload. Progress is reset to 0 so the
        // next upload's first update is not skipped as unchanged.
        super.dialogDismissed();
        ossService.cancelUpload();
        progress=0;
    }

    /**
     * The last progress value shown, from 0 to 99.
     */
    private int progress;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. The
     * upload callbacks send what = 0 to show the network-error toast on that thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    WgUtils.showToast("网络异常, 请稍后重试");
                    break;
                default:break;
            }
        }
    };

    /**
     * The callbacks are registered before upLoadFile starts the upload, so they are already in
     * place when it reports progress or finishes.
     */
    private void upLoadImages() {

        showLoading();
        ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("图片返回String", result.getServerCallbackReturnBody());
                try {
                    // The server callback body must be JSON with a boolean "success" and a string
                    // "result". A missing key or invalid JSON throws, which is handled by the
                    // catch below.
                    JSONObject jObject = new JSONObject(result.getServerCallbackReturnBody());
                    Log.i("图片返回Gosn", jObject.toString());
                    if (!jObject.getBoolean("success")) {
                        Log.e("upLoadFile", "上传失败*************");
                        stopLoading();
                        handler.sendEmptyMessage(0);
                    } else {
                        //字段直接赋值
                        imgId=jObject.getString("result");

                        // The loading dialog stays open here. It is closed in authenticationResult
                        // once the presenter replies.
                        mPresenter.authentication(new OrganizationRequest(AppSettings.userId, type,name,id,cityId,linkman,mobile,imgId));
                    }

                } catch (Exception e) {
                    Log.e("upLoadError", e.toString());
                    stopLoading();
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Either exception may be null, so each is logged only if present. Either way,
                // loading stops and the error toast is sent.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    String clientExcepioninfo = clientExcepion.toString();
                    Log.e("clientException", "***********" + clientExcepioninfo);
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    String serviceExceptioninfo = serviceException.toString();
                    Log.d("error info<<<<", serviceExceptioninfo);
                }
                stopLoading();
                handler.sendEmptyMessage(0);
            }
        }, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,long totalSize) {
                // For 512 of 1024 bytes, 99 * 512 / 1024 gives 49. The value reaches 99 only once
                // currentSize equals totalSize. At that point the dialog shows the waiting text
                // instead of a percentage, while the server callback is still pending.
                int temp = (int) (99 * currentSize / totalSize);
                // The dialog is updated only when the whole-number percentage changes.
                if (progress != temp) {
                    progress = temp;
                    if (progress == 99) {
                        setDialogMsg("请稍候……");
                    } else {
                        setDialogProgress(progress);
                    }

                }
            }
        });
        ossService.upLoadFile(path, 1, "");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's pending subscriptions so responses that arrive later do not reach
        // the destroyed view.
        mPresenter.unSubscribe();
    }
}
