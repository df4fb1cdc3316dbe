/*
 * Lets a user create or edit a notice: it collects a title, recruit roles, three dates, a city, an
 * address, content text and pictures, checks them, and uploads local pictures through OssService
 * one at a time before passing the whole notice to the presenter. When an id argument is present,
 * the presenter's detail response fills in every field, so the same screen edits an existing
 * notice. Picker results and list clicks arrive through EventBus events and public methods called
 * from outside the fragment. Upload progress and results come back through OSS callbacks. The
 * upload state (index, imageIds, coverId and the byte counters) is shared between upLoadImages and
 * those callbacks, so a failed upload resumes from the picture where it stopped.
 */
package com.obvotra.module.release.notice;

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
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.FileUtils;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.NoScrollGridView;
import com.fenlaro.library.view.NoScrollListView;
import com.fenlaro.library.view.TimePicker;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.release.notice.data.model.RecruitResponse;
import com.obvotra.module.release.notice.data.model.ReleaseNoticeRequest;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.data.model.City;
import com.obvotra.setting.data.model.CityList;
import com.obvotra.setting.data.model.Province;
import com.obvotra.setting.oss.OssService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Works with the presenter through ReleaseNoticeContract: the presenter loads details and sends
 * the notice, and it answers through showDetail and showResult.
 */
@EFragment(R.layout.release_notice_fragment)
public class ReleaseNoticeFragment extends BaseFragment implements ReleaseNoticeContract.View {

    /**
     * Recruit roles in list order; release joins their ids, FollowEvent positions index into it,
     * and showDetail replaces it wholesale.
     */
    private List<RecruitResponse> mData = new ArrayList<>();
    private ReleaseNoticeRecruitAdapter recruitAdapter;
    private ReleaseNoticePictureAdapter pictureAdapter;
    /**
     * id is the notice being edited, empty or null for a new one; the time strings are yyyy-MM-dd
     * text sent in the request, and cityId is set only by the city picker or showDetail.
     */
    private String id, title, recruitId, startTime, endTime, deadline, cityId, address, content, coverId;
    /**
     * Parsed forms of the three dates, compared against each other when the time picker checks a
     * new choice; null until chosen or loaded.
     */
    private Date startDate, endDate, deadlineDate;
    private int timeType;
    /**
     * Position in mPaths of the next picture to process; it survives a failed upload so a retry
     * resumes there, and only addImages resets it to 0.
     */
    private int index = 0;
    private OssService ossService;
    /**
     * Last percentage shown, kept so the dialog is updated only when the value changes.
     */
    private int progress;
    /**
     * totalFileSize is the byte total of the local pictures still to upload; tempSize is the bytes
     * of files already finished, added to the current file's sent bytes to give overall progress.
     */
    private long totalFileSize, tempSize;
    private ArrayList<Province> provinces = new ArrayList<>();
    private ArrayList<ArrayList<City>> citys = new ArrayList<>();
    /**
     * Pictures shown in the grid; pictures added from the picker have id -1 and a file path.
     */
    private ArrayList<AnnunciateDetailResponse.Picture> mPaths = new ArrayList<>();
    /**
     * Comma-terminated picture ids in mPaths order, trimmed of its last comma when the request is
     * built.
     */
    private StringBuffer imageIds = new StringBuffer();
    @ViewById(R.id.listView_notice_recruit)
    NoScrollListView listView;
    @ViewById(R.id.gridView_notice_picture)
    NoScrollGridView gridView;
    @ViewById(R.id.editText_notice_title)
    EditText editTextTitle;
    @ViewById(R.id.textView_notice_startTime)
    TextView textViewStartTime;
    @ViewById(R.id.textView_notice_endTime)
    TextView textViewEndTime;
    @ViewById(R.id.textView_notice_deadline)
    TextView textViewDeadline;
    @ViewById(R.id.textView_notice_city)
    TextView textViewCity;
    @ViewById(R.id.editText_notice_address)
    EditText editTextAddress;
    @ViewById(R.id.textView_notice_content)
    EditText editTextContent;
    OptionsPickerView cityPicker;
    TimePicker timePicker;
    ReleaseNoticeContract.Presenter mPresenter;

    /**
     * Returns the AndroidAnnotations generated subclass, which injects the views and runs
     * initViews; a null or empty id creates a new notice.
     */
    public static ReleaseNoticeFragment_ newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ReleaseNoticeFragment_ fragment = new ReleaseNoticeFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        // A non-empty id switches the screen to edit mode at the end of this method.
        id = getArguments().getString("id");
        recruitAdapter = new ReleaseNoticeRecruitAdapter(getActivity());
        listView.setAdapter(recruitAdapter);
        pictureAdapter = new ReleaseNoticePictureAdapter(getActivity());
        gridView.setAdapter(pictureAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the picture count is handled as the add cell; any other cell
                // opens a preview of all pictures starting at the tapped one.
                if (position == mPaths.size()) {
                    // Started through the activity, so the result is delivered to the host
                    // activity's onActivityResult rather than to this fragment; addImages is the
                    // entry for the picked paths.
                    getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(), AppSettings.CACHE_DIRECTORY, 1, true, null, 16, 9), 43780);
                } else {
                    Intent intent = new Intent(getActivity(), NoticeImagePreviewActivity_.class);
                    intent.putExtra("Images", mPaths);
                    intent.putExtra("currentItem", position);
                    startActivity(intent);
                }
            }
        });
        initTimePicker();
        initCityPicker();
        // mPresenter must already be set through setPresenter by this point.
        if (!TextUtils.isEmpty(id)) {
            mPresenter.getDetail(new DetailRequest(id));
        }
    }

    /**
     * 数据校验, 并提交
     */
    private void release() {
        // Roles are checked first, then title, the three dates, city, content and pictures; the
        // first missing one shows a toast and stops the release.
        title = editTextTitle.getText().toString().trim();
        /**
         * 验证角色
         */
        StringBuffer recruitIdBuffer = new StringBuffer();
        // Joins role ids with commas: with roles 5 and 8 the buffer becomes "5,8," and the
        // trailing comma is cut to give "5,8".
        for (RecruitResponse recruitResponse : mData) {
            recruitIdBuffer.append(recruitResponse.getId() + ",");
        }
        if (recruitIdBuffer.length() == 0) {
            Toast.makeText(getActivity(), "请选择至少一个需求", Toast.LENGTH_SHORT).show();
            return;
        } else {
            recruitId = recruitIdBuffer.substring(0, recruitIdBuffer.length() - 1);
        }
        // Address is read but never checked, so it may be sent empty.
        address = editTextAddress.getText().toString().trim();
        content = editTextContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getActivity(), "请输入工作主题", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(getActivity(), "请选择工作开始时间", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(endTime)) {
            Toast.makeText(getActivity(), "请选择工作结束时间", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(deadline)) {
            Toast.makeText(getActivity(), "请选择报名截止时间", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(cityId)) {
            Toast.makeText(getActivity(), "请选择城市", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入工作内容", Toast.LENGTH_SHORT).show();
            return;
        } else if (mPaths.isEmpty()) {
            Toast.makeText(getActivity(), "请选择至少一张宣传图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Passing the checks only starts the upload; the release request goes out once every
            // picture has an id.
            upLoadImages(mPaths);
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        // One picker serves all three date fields; timeType tells the callback which field a
        // selection belongs to.
        timePicker = new TimePicker(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // Offered years run from the current year to two years ahead.
        timePicker.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 2);
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        /**
         * 设置当前时间
         */
        timePicker.setTime(new Date());
        /**
         * 设置回调
         */
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The cutoff is exactly 24 hours before now: at 15:00 on a given day, a pick of
                // that day at midnight passes, while a pick of the day before at midnight falls
                // before the cutoff and is refused.
                Date now = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
                switch (timeType) {
                    // Start must not fall before the deadline or after the end; on any violation
                    // the picker stays open and a toast is shown.
                    case 1:
                        if (now.after(date)) {
                            WgUtils.showToast("请选择不早于今天的日期");
                        } else if (null != deadlineDate && deadlineDate.after(date)) {
                            WgUtils.showToast("请选择不早于截止日期的日期");
                        } else if (null != endDate && date.after(endDate)) {
                            WgUtils.showToast("请选择不晚于结束日期的日期");
                        } else {
                            startDate = date;
                            startTime = StringUtils.dateFormat("yyyy-MM-dd", startDate);
                            textViewStartTime.setText(startTime);
                            timePicker.dismiss();
                        }
                        break;
                    // End must not fall before the deadline or before the start.
                    case 2:
                        if (now.after(date)) {
                            WgUtils.showToast("请选择不早于今天的日期");
                        } else if (null != deadlineDate && deadlineDate.after(date)) {
                            WgUtils.showToast("请选择不早于截止日期的日期");
                        } else if (null != startDate && startDate.after(date)) {
                            WgUtils.showToast("请选择不早于开始日期的日期");
                        } else {
                            endDate = date;
                            endTime = StringUtils.dateFormat("yyyy-MM-dd", endDate);
                            textViewEndTime.setText(endTime);
                            timePicker.dismiss();
                        }
                        break;
                    // The deadline is checked only against the end date.
                    case 3:
                        if (now.after(date)) {
                            WgUtils.showToast("请选择不早于今天的日期");
                        } else if (null != endDate && date.after(endDate)) {
                            WgUtils.showToast("请选择不晚于结束日期的日期");
                        } else {
                            deadlineDate = date;
                            deadline = StringUtils.dateFormat("yyyy-MM-dd", deadlineDate);
                            textViewDeadline.setText(deadline);
                            timePicker.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 读取城市数据, 并初始化选择器
     */
    private void initCityPicker() {
        cityPicker = new OptionsPickerView(getActivity());
        // City data comes from a cached file; if it is missing, the picker gets no data and only a
        // log line is written.
        CityList cityList = (CityList) FileUtils.file2Object(getActivity().getApplicationContext(), "City");
        if (cityList != null) {
            provinces = cityList.getProvinces();
            citys = cityList.getCitys();
            /**
             * 设置联动效果
             */
            cityPicker.setPicker(provinces, citys, true);
            /**
             * 设置是否循环滚动
             */
            cityPicker.setCyclic(false);
            /**
             * 设置是否能取消
             */
            cityPicker.setCancelable(true);
            /**
             * 设置回调
             */
            cityPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // An entry named "不限" shows only the province name, but cityId still takes
                    // that entry's id; for example, options1 2 and option2 0 read citys[2][0].
                    if ("不限".equals(citys.get(options1).get(option2).getName())) {
                        textViewCity.setText(provinces.get(options1).getName());
                    } else {
                        textViewCity.setText(provinces.get(options1).getName() + " " + citys.get(options1).get(option2).getName());
                    }
                    cityId = citys.get(options1).get(option2).getId() + "";
                }
            });
        } else {
            Log.i("cityList", "null");
        }
    }

    /**
     * 点击事件
     *
     * @param v 点击的控件
     */
    @Click({R.id.textView_notice_startTime, R.id.textView_notice_endTime, R.id.textView_notice_deadline, R.id.textView_notice_city, R.id.textView_notice_submit})
    void click(View v) {
        // timeType is set before show so the single picker's callback writes the right field.
        switch (v.getId()) {
            case R.id.textView_notice_startTime:
                timeType = 1;
                timePicker.show();
                break;
            case R.id.textView_notice_endTime:
                timeType = 2;
                timePicker.show();
                break;
            case R.id.textView_notice_deadline:
                timeType = 3;
                timePicker.show();
                break;
            case R.id.textView_notice_city:
                cityPicker.show();
                break;
            case R.id.textView_notice_submit:
                release();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy; the upload service is fetched here for use by
        // upLoadImages and dialogDismissed.
        EventBus.getDefault().register(this);
        ossService = OssService.getDefault();
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the presenter's pending work after the EventBus link is cut.
        mPresenter.unSubscribe();
    }

    /**
     * 更新图片列表
     *
     * @param paths 图片列表
     */
    @Subscribe
    public void onEvent(List<AnnunciateDetailResponse.Picture> paths) {
        // Replaces the list rather than merging into it; the adapter receives the event's list
        // itself, not mPaths.
        mPaths.clear();
        mPaths.addAll(paths);
        pictureAdapter.setData(paths);
    }

    /**
     * ListView 的回调
     *
     * @param event 事件对象
     */
    @Subscribe
    public void onEvent(FollowEvent event) {
        Intent intent = new Intent(getActivity(), ReleaseNoticeRecruitActivity_.class);
        switch (event.clickId) {
            case R.id.textView_notice_recruit_item:
                // The request code carries the row position so the returned role can be matched to
                // that row; a new role is requested with its own code 10000.
                intent.putExtra("recruit", mData.get(event.position));
                getActivity().startActivityForResult(intent, event.position);
                break;
            case R.id.textView_notice_recruit_add:
                getActivity().startActivityForResult(intent, 10000);
                break;
        }
    }

    /**
     * 更新 ListView 的数据
     *
     * @param recruit  角色数据
     * @param position 索引值, 对应 ListView 中的位置
     */
    public void refresh(RecruitResponse recruit, int position) {
        // position must be a valid index into mData.
        mData.set(position, recruit);
        recruitAdapter.setData(mData);
    }

    /**
     * 更新 ListView 的数据
     *
     * @param recruit 通告角色数据
     */
    public void addData(RecruitResponse recruit) {
        mData.add(recruit);
        recruitAdapter.setData(mData);
    }

    /**
     * 回调从图片选择器获取的路径数据
     *
     * @param paths 图片路径的列表
     */
    public void addImages(List<String> paths) {
        if (paths == null || paths.isEmpty()) return;
        for (String path : paths) {
            // New pictures get id -1 and no url, which upLoadImages reads as needing upload.
            mPaths.add(new AnnunciateDetailResponse.Picture(-1, null, path));
        }
        pictureAdapter.setData(mPaths);
        // Resetting to 0 makes the next upload rebuild imageIds and coverId from the start of the
        // list.
        index = 0;
    }

    @Override
    protected void dialogDismissed() {
        super.dialogDismissed();
        // Dismissing the loading dialog cancels the running upload and clears the byte counters;
        // index and imageIds are kept, so the next release resumes at the unfinished picture.
        ossService.cancelUpload();
        progress = 0;
        tempSize = 0;
        totalFileSize = 0;
    }

    /**
     * 上传图片到阿里云
     *
     * @param paths 图片路径的列表
     */
    private void upLoadImages(final List<AnnunciateDetailResponse.Picture> paths) {
        // Progress and results arrive through the callbacks set below; the loop at the end only
        // starts the first upload.
        showLoading();
        /**
         * 设置回调
         */
        ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                Log.i("图片返回String", putObjectResult.getServerCallbackReturnBody());
                try {
                    // The server callback body is JSON with a success flag and, on success, the
                    // new picture id in result.
                    JSONObject result = new JSONObject(putObjectResult.getServerCallbackReturnBody());
                    Log.i("图片返回Gosn", result.toString());
                    if (!result.getBoolean("success")) {
                        Log.e("upLoadFile", "上传失败*************");
                        if (loadingDialog.isShowing()) {
                            stopLoading();
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        imageIds.append(result.getString("result") + ",");
                        // index 0 means the picture just uploaded is first in the list, so its id
                        // becomes the cover.
                        if (index == 0) {
                            coverId = result.getString("result");
                        }
                        index += 1;
                        // Continues the walk started in upLoadImages: server pictures add their
                        // ids, and the next local picture starts another upload and returns, so
                        // this callback runs again when that upload finishes. Reaching the end
                        // sends the request with all ids in list order.
                        while (index < paths.size()) {
                            AnnunciateDetailResponse.Picture picture = paths.get(index);
                            // A picture that needs upload but has no path is skipped and
                            // contributes no id.
                            if (picture.getId() == -1 || TextUtils.isEmpty(picture.getUrl())) {
                                if (!TextUtils.isEmpty(picture.getPath())) {
                                    ossService.upLoadFile(paths.get(index).getPath(), 1, "");
                                    return;
                                }
                            } else {
                                imageIds.append(picture.getId() + ",");
                            }
                            index += 1;
                        }
                        Log.i("OSSCompletedCallback", Looper.getMainLooper().getThread().getName());
                        mPresenter.releaseNotice(new ReleaseNoticeRequest(id, AppSettings.userId, title, recruitId, startTime, endTime, deadline, cityId, address, content,
                                imageIds.substring(0, imageIds.length() - 1), coverId));
                    }
                } catch (Exception e) {
                    // Any JSON or request error is handled like a failed upload.
                    Log.e("upLoadError", e.toString());
                    if (loadingDialog.isShowing()) {
                        stopLoading();
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                /**
                 * 客户端异常
                 */
                if (e != null) {
                    e.printStackTrace();
                    String info = e.toString();
                    Log.e("clientException", "***********" + info);
                }
                /**
                 * 服务端异常
                 */
                if (e1 != null) {
                    /*  异常错误码  */
                    Log.e("ErrorCode", e1.getErrorCode());
                    Log.e("RequestId", e1.getRequestId());
                    Log.e("HostId", e1.getHostId());
                    Log.e("RawMessage", e1.getRawMessage());
                    String info = e1.toString();
                    Log.d("error info<<<<", info);
                }
                // Both failure paths toast only while the dialog is still showing, so a failure
                // after the user dismissed it stays silent.
                if (loadingDialog.isShowing()) {
                    stopLoading();
                    handler.sendEmptyMessage(0);
                }
            }
        }, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long l, long l1) {
                // Overall percent = 99 × (finished bytes + bytes sent of the current file) /
                // total. Example: files of 400 and 600 bytes (total 1000); 200 bytes into the
                // first gives 19, and after the first completes tempSize is 400, so 300 bytes into
                // the second gives 99*700/1000 = 69.
                int tempProgress = (int) (99 * (tempSize + l) / totalFileSize);
                // A file's size is added once its sent count equals its total, so the next file
                // counts on top of it.
                if (l == l1) {
                    tempSize += l1;
                }
                if (progress != tempProgress) {
                    progress = tempProgress;
                    // 99 is the ceiling, reached when every byte is sent; the dialog then shows a
                    // wait message instead of a number.
                    if (progress == 99) {
                        setDialogMsg("请稍候……");
                    } else {
                        setDialogProgress(progress);
                    }
                }
                Log.i("videoProgress", progress + "%");
            }
        });
        // A retry with index above 0 keeps the ids gathered before the failure.
        if (index == 0) imageIds.setLength(0);
        for (int i = index; i < paths.size(); i++) {
            AnnunciateDetailResponse.Picture picture = paths.get(i);
            // A picture counts as local when its id is -1 or its url is empty; other pictures
            // contribute their id directly, and the one at position 0 becomes the cover.
            if (picture.getId() == -1 || TextUtils.isEmpty(picture.getUrl())) {
                if (!TextUtils.isEmpty(picture.getPath())) {
                    // index now marks the picture in flight so onSuccess can continue from it.
                    index = i;
                    // The total counts the local pictures from the first upload onward; pictures
                    // already on the server have no local path and are not uploaded again.
                    for (int j = index; j < paths.size(); j++) {
                        if (!TextUtils.isEmpty(paths.get(j).getPath()))
                            totalFileSize += new File(paths.get(j).getPath()).length();
                    }
                    ossService.upLoadFile(paths.get(index).getPath(), 1, "");
                    return;
                }
            } else {
                if (i == 0) coverId = picture.getId() + "";
                imageIds.append(picture.getId() + ",");
            }
        }
        // Reached only when no picture needed uploading, so the request goes out at once.
        mPresenter.releaseNotice(new ReleaseNoticeRequest(id, AppSettings.userId, title, recruitId, startTime, endTime, deadline, cityId, address, content,
                imageIds.substring(0, imageIds.length() - 1), coverId));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; message
     * 0 is the failure toast sent from the upload callbacks.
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
     * 显示发送结果
     *
     * @param response 返回数据
     */
    @Override
    public void showResult(Response<String> response) {
        stopLoading();
        if (response.isSuccess()) {
            // On success, the new notice id is passed to the success screen and the host activity
            // closes.
            Intent intent = new Intent(getActivity(), ReleaseNoticeSuccessActivity_.class);
            intent.putExtra("noticeId", response.getResult());
            startActivity(intent);
            getActivity().finish();
        } else {
            WgUtils.showToast("发送失败, 请稍后重试");
        }
    }

    /**
     * 显示通告详情
     *
     * @param response 返回数据
     */
    @Override
    public void showDetail(Response<AnnunciateDetailResponse> response) {
        if (response.isSuccess()) {
            // Server dates are parsed and reformatted to yyyy-MM-dd so they match the picker's
            // output and can be checked against new picks.
            cityId = "" + response.getResult().getCityId();
            startDate = StringUtils.dateString2Date(response.getResult().getStartTime());
            endDate = StringUtils.dateString2Date(response.getResult().getEndTime());
            deadlineDate = StringUtils.dateString2Date(response.getResult().getRegister());
            startTime = StringUtils.dateFormat("yyyy-MM-dd", startDate);
            endTime = StringUtils.dateFormat("yyyy-MM-dd", endDate);
            deadline = StringUtils.dateFormat("yyyy-MM-dd", deadlineDate);
            editTextTitle.setText(response.getResult().getTheme());
            textViewStartTime.setText(startTime);
            textViewEndTime.setText(endTime);
            textViewDeadline.setText(deadline);
            // Province and city are joined with no space, unlike the picker's format.
            textViewCity.setText(response.getResult().getProvince() + response.getResult().getCity());
            editTextAddress.setText(response.getResult().getAdds());
            editTextContent.setText(response.getResult().getDetails());
            // The role list becomes the server's list object, so later add and refresh calls
            // change that list.
            mData = response.getResult().getRecruitmentList();
            recruitAdapter.setData(mData);
            // Appended rather than cleared; loaded pictures with an id other than -1 and a url are
            // sent by id without uploading.
            mPaths.addAll(response.getResult().getPictureList());
            pictureAdapter.setData(mPaths);
        }
    }

    @Override
    public void setPresenter(ReleaseNoticeContract.Presenter presenter) {
        // Must be called before initViews and onDestroy, which both use mPresenter directly.
        mPresenter = presenter;
    }
}
