/*
 * Edits an existing talent listing. On view setup it reads the talent id from the arguments,
 * builds the unit and city pickers, and asks the presenter for the detail. When the detail
 * arrives, showDetail copies it into the form fields and into the private id fields. The category
 * and a newly picked cover come in from the host activity through setTalentType and addImages,
 * because the selection screens are started with the activity's startActivityForResult. On submit,
 * the required fields are checked in order. upLoad then either saves the form straight away, when
 * a server cover id is held, or first puts the picked cover file to OSS and saves once the upload
 * callback returns a new cover id.
 */
package com.obvotra.module.release.talent;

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
import android.widget.Toast;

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
import com.obvotra.R;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.TalentDetailResponse;
import com.obvotra.module.release.talent.data.model.EditTalentEvent;
import com.obvotra.module.release.talent.data.model.UploadRequest;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;
import com.obvotra.setting.data.model.City;
import com.obvotra.setting.data.model.CityList;
import com.obvotra.setting.data.model.Province;
import com.obvotra.setting.data.model.Unit;
import com.obvotra.setting.oss.OssService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Each form field has a matching private string that upLoad packs into an UploadRequest. Views and
 * click listeners are bound by the EditTalentFragment_ subclass, so instances have to be that
 * subclass.
 */
@EFragment(R.layout.release_talent_edit_fragment)
public class EditTalentFragment extends BaseFragment implements EditTalentContract.View {
    /**
     * Set through setPresenter. It must be set before the views are bound, because initViews calls
     * getDetail straight away.
     */
    EditTalentContract.Presenter mPresenter;

    @ViewById(R.id.textView_edit_talent_type)
    TextView textViewTalent;
    @ViewById(R.id.editText_edit_talent_name)
    EditText editTextName;
    @ViewById(R.id.editText_edit_talent_price)
    EditText editTextPrice;
    @ViewById(R.id.textView_edit_talent_unit)
    TextView textViewUnit;
    @ViewById(R.id.textView_edit_talent_city)
    TextView textViewCity;
    @ViewById(R.id.editText_edit_talent_content)
    EditText editTextContent;
    @ViewById(R.id.imageView_edit_talent_cover)
    ImageView imageViewCover;
    @ViewById(R.id.textView_edit_talent_submit)
    TextView textViewSubmit;

    private String talentName;
    private String typeId;
    private String typeName;
    private String content;
    private String cityId;
    /**
     * Server id of the current cover. When it is non-empty, upLoad skips the file upload.
     * addImages clears it after a new pick, and the OSS callback sets it after a successful put.
     */
    private String coverId;
    private String price;
    /**
     * Local path of a newly picked cover. It is only used when coverId is empty.
     */
    private String coverPath;
    /**
     * Sent both to fetch the detail and in every UploadRequest, so the save applies to this same
     * listing.
     */
    private String talentId;

    private OssService ossService;

    /**
     * Returns the EditTalentFragment_ subclass, since only that subclass inflates the layout and
     * binds the annotated views. The id is stored under the "talentId" key that initViews reads
     * back.
     */
    public static EditTalentFragment_ newInstance(String talentId) {
        Bundle bundle = new Bundle();
        bundle.putString("talentId", talentId);
        EditTalentFragment_ fragment = new EditTalentFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        // Requires the fragment to be created with arguments, as newInstance does. Without them
        // getArguments() is null.
        talentId = getArguments().getString("talentId");
        // The pickers are built before the request, so cityPicker and unitPicker exist by the time
        // the unit or city field can be tapped.
        initPicker();
        // This loading dialog is closed in showDetail whether or not the response succeeded.
        showLoading();
        mPresenter.getDetail(new DetailRequest(talentId));

    }

    @Click({R.id.textView_edit_talent_type, R.id.textView_edit_talent_submit, R.id.imageView_edit_talent_cover,
            R.id.textView_edit_talent_city, R.id.textView_edit_talent_unit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.textView_edit_talent_type:
                Intent gotoTag = new Intent(getActivity(), TalentTagSelectActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTalent", true);
                bundle.putBoolean("forResult", true);
                gotoTag.putExtras(bundle);
                // Started from the activity rather than the fragment, so the result reaches the
                // activity's onActivityResult. That method has to use this same request code and
                // forward the bundle to setTalentType.
                getActivity().startActivityForResult(gotoTag, 0x0D4D);
                break;
            case R.id.textView_edit_talent_unit:
                unitPicker.show();
                break;
            case R.id.textView_edit_talent_city:
                cityPicker.show();
                break;
            case R.id.imageView_edit_talent_cover:
                // The picked paths also come back to the activity under this request code, and it
                // has to pass them to addImages.
                getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(), AppSettings.CACHE_DIRECTORY, 1, true, coverList, 10, 10), 0xAB04);
                break;

            case R.id.textView_edit_talent_submit:
                // Values are trimmed, so a field holding only spaces counts as empty.
                talentName = editTextName.getText().toString().trim();
                price = editTextPrice.getText().toString().trim();
                content = editTextContent.getText().toString().trim();
                // Checks run in order and only the first missing item gets a toast. A cover counts
                // as present if either a server id or a newly picked path is held.
                if (TextUtils.isEmpty(talentName)) {
                    Toast.makeText(getActivity(), "请输入才艺名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(price)) {
                    Toast.makeText(getActivity(), "请输入才艺标价", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getActivity(), "请输入才艺相关介绍", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(coverId) && TextUtils.isEmpty(coverPath)) {
                    Toast.makeText(getActivity(), "请选择作品集封面", Toast.LENGTH_SHORT).show();
                } else {
                    upLoad();
                }
                break;
        }
    }

    protected OptionsPickerView cityPicker;
    protected OptionsPickerView<Unit> unitPicker;

    /**
     * The unit listener maps options1 back into Constant.UNIT_LIST by index, so the picker must be
     * fed that same list.
     */
    private void initPicker() {
        //计价单位选择器
        unitPicker = new OptionsPickerView<>(getActivity());
        unitPicker.setPicker(Constant.UNIT_LIST);
        unitPicker.setCyclic(false);
        unitPicker.setCancelable(true);
        unitPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                Unit unit = Constant.UNIT_LIST.get(options1);
                textViewUnit.setText(unit.getName());
                // unitId keeps its default of "1" until the detail or a pick replaces it.
                unitId = unit.getId();
            }
        });
        //二级城市选择器
        cityPicker = new OptionsPickerView<>(getActivity());
        // If the "City" object file cannot be read, the city picker gets no data and no listener,
        // and only a log line is written. The city id then comes only from the detail.
        CityList cityList = (CityList) FileUtils.file2Object(getActivity().getApplicationContext(), "City");
        if (cityList != null) {
            provinces = cityList.getProvinces();
            citys = cityList.getCitys();
            cityPicker.setPicker(cityList.getProvinces(), cityList.getCitys(), true);
            cityPicker.setCyclic(false);
            cityPicker.setCancelable(true);
            cityPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The "不限" entry shows the province name alone. For example, positions (2, 0)
                    // landing on that entry show just provinces[2]'s name. Any other entry shows
                    // "province city". Either way cityId becomes the chosen entry's id.
                    if ("不限".equals(citys.get(options1).get(option2).getName())) {
                        textViewCity.setText(provinces.get(options1).getName());
                    } else {
                        textViewCity.setText(provinces.get(options1).getName() + " " + citys.get(options1).get(option2).getName());
                    }
                    // Prefixing "" converts the id to the String form kept in cityId.
                    cityId = "" + citys.get(options1).get(option2).getId();
                }

            });
        } else {
            Log.i("cityList", "null");
        }
    }


    /**
     * Kept as fields so the city listener can index them by the picker positions. They are filled
     * only when the city file loads.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    private ArrayList<ArrayList<City>> citys = new ArrayList<>();
    private ArrayList<String> mPaths = new ArrayList<>();
    private ArrayList<String> coverList;
    private String unitId = "1";


    /**
     * Returns null so that the EditTalentFragment_ subclass inflates the layout. It also fetches
     * the OssService that upLoad relies on, so upLoad needs this method to have run first.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ossService = OssService.getDefault();
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's pending subscriptions, so a request that finishes later is not
        // delivered to this destroyed fragment.
        mPresenter.unSubscribe();
    }

    /**
     * Expects the "id" and "name" keys from the tag selection screen. The values replace those
     * loaded from the detail.
     */
    public void setTalentType(Bundle bundle) {
        typeId = bundle.getString("id");
        typeName = bundle.getString("name");
        textViewTalent.setText(typeName);
    }

    /**
     * An empty list is ignored and the previous cover is kept. Otherwise the first path becomes
     * the cover and coverId is cleared, so the next upLoad sends the file to OSS before saving.
     */
    public void addImages(List<String> paths) {
        if (!paths.isEmpty()) {
            coverId = null;
            coverList = new ArrayList<>(paths);
            coverPath = paths.get(0);
            Glide.with(getActivity()).load(coverPath).into(imageViewCover);
        }
    }

    /**
     * Opens the success screen with the response result as "talentId", posts an EditTalentEvent to
     * EventBus subscribers, and finishes the host activity.
     */
    @Override
    public void upLoadSuccess(Response<String> response) {
        stopLoading();
        Intent intent = new Intent(getActivity(), ReleaseTalentSuccessActivity_.class);
        intent.putExtra("talentId", response.getResult());
        startActivity(intent);
        EventBus.getDefault().post(new EditTalentEvent());
        getActivity().finish();
    }

    @Override
    public void showDetail(Response<TalentDetailResponse> response) {
        stopLoading();
        // Fields are filled only on success. On failure the form stays as it was, but the dialog
        // has already been closed.
        if (response.isSuccess()) {
            typeId = "" + response.getResult().getCategoryId();
            typeName = response.getResult().getCategoryName();
            cityId = response.getResult().getCityId();
            coverId = response.getResult().getWorksCoverId();

            textViewTalent.setText(typeName);
            editTextName.setText(response.getResult().getName());
            editTextPrice.setText("" + response.getResult().getPrice());
            // The numeric unit is compared as a string with each UNIT_LIST id. If no id matches,
            // unitId and its label keep their previous values.
            for (Unit unit : Constant.UNIT_LIST) {
                if (TextUtils.equals("" + response.getResult().getUnit(), unit.getId())) {
                    unitId = unit.getId();
                    textViewUnit.setText(unit.getName());
                    break;
                }
            }

            // An empty province shows "不限". An empty or "不限" city shows just the province.
            // Otherwise both names are shown separated by a space, the same format the city picker
            // uses.
            if (TextUtils.isEmpty(response.getResult().getProvince())) {
                textViewCity.setText("不限");
            } else if (TextUtils.isEmpty(response.getResult().getCity()) || "不限".equals(response.getResult().getCity())) {
                textViewCity.setText(response.getResult().getProvince());
            } else {
                textViewCity.setText(response.getResult().getProvince() + " " + response.getResult().getCity());
            }

            editTextContent.setText(response.getResult().getDetails());
            Utils.loadImage(getActivity(), response.getResult().getWorksCover(), imageViewCover, "@1080h_1080w.webp");
        }
    }

    @Override
    public void setPresenter(EditTalentContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * Shows the network error toast for message 0x00. The failure paths of the OSS callbacks send
     * that message here instead of showing the toast themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x00:
                    WgUtils.showToast("网络异常, 请稍后重试");
                    break;
            }
        }
    };

    /**
     * The loading dialog shown here is closed on the failure paths below. When the save goes
     * through, upLoadSuccess closes it.
     */
    private void upLoad() {
        showLoading();
        //有id无须上传图片直接上传信息
        if (!TextUtils.isEmpty(coverId)) {
            // A held cover id means the cover is already on the server, so the form is saved
            // directly. The six nulls are UploadRequest slots this form does not fill.
            mPresenter.upload(new UploadRequest(talentId, AppSettings.userId, talentName, typeId, typeName, content, unitId, cityId, coverId, null, null, null, null, null, null, price));
        } else {
            //有选择新图需要先上传图片
            ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    Log.i("图片返回String", putObjectResult.getServerCallbackReturnBody());
                    try {
                        // The server callback body is read as JSON, with a boolean "success" flag
                        // and the new cover id in "result". A false flag, or a body that fails to
                        // parse, closes the dialog and sends message 0x00.
                        JSONObject result = new JSONObject(putObjectResult.getServerCallbackReturnBody());
                        Log.i("图片返回Gosn", result.toString());
                        if (!result.getBoolean("success")) {
                            Log.e("upLoadFile", "上传失败*************");
                            stopLoading();
                            handler.sendEmptyMessage(0x00);
                        } else {
                            // Because the id is stored, a repeated submit skips the file upload
                            // and saves with this id.
                            coverId = result.getString("result");
                            mPresenter.upload(new UploadRequest(talentId, AppSettings.userId, talentName, typeId, typeName, content, unitId, cityId, coverId, null, null, null, null, null, null, price));
                        }

                    } catch (Exception e) {
                        Log.e("upLoadError", e.toString());
                        stopLoading();
                        handler.sendEmptyMessage(0x00);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest putObjectRequest, ClientException ex, ServiceException ex1) {
                    // 请求异常
                    if (ex != null) {
                        // 本地异常如网络异常等
                        ex.printStackTrace();
                        String info = ex.toString();
                        Log.e("clientException", "***********" + info);
                    }
                    if (ex1 != null) {
                        // 服务异常
                        Log.e("ErrorCode", ex1.getErrorCode());
                        Log.e("RequestId", ex1.getRequestId());
                        Log.e("HostId", ex1.getHostId());
                        Log.e("RawMessage", ex1.getRawMessage());
                        String info = ex1.toString();
                        Log.d("error info<<<<", info);
                    }
                    // The dialog check means the dialog is closed and the toast sent only while
                    // loading is still shown.
                    if (loadingDialog.isShowing()) {
                        stopLoading();
                        handler.sendEmptyMessage(0x00);
                    }
                }
            }, new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                }
            });
            // Starts the put of the local cover file. The callbacks must be set on the service
            // before this call, as is done just above.
            ossService.upLoadFile(coverPath, 1, "");
        }
    }
}
