/*
 * Collects a talent listing (name, price, unit, city, texts, a cover image, optional pictures and
 * an optional video), uploads each file in turn through OssService, and passes the returned ids to
 * the presenter. setTalentType, addImages and setVideo take picker results from outside this
 * class, and the index field tells addImages whether a picked list is the cover or the gallery. On
 * submit, upLoad checks the fields and then chains uploads inside one shared OSS callback. The
 * type field steps through cover, pictures, video preview and video, and the chain ends in
 * mPresenter.upload. Progress over all files builds up in totalFileSize and tempSize, and
 * dialogDismissed cancels the upload and resets both.
 */
package com.obvotra.module.release.talent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAVideoPickerActivity;
import cn.bingoogolapple.photopicker.util.BGAAsyncTask;
import cn.bingoogolapple.photopicker.util.BGASaveCroppedTask;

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
import com.fenlaro.library.view.NoScrollGridView;
import com.obvotra.R;
import com.obvotra.module.release.picture.ImagePreviewActivity_;
import com.obvotra.module.release.talent.data.model.UploadRequest;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;
import com.obvotra.setting.data.model.City;
import com.obvotra.setting.data.model.CityList;
import com.obvotra.setting.data.model.Province;
import com.obvotra.setting.data.model.Unit;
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

@EFragment(R.layout.release_talent_fragment)
public class ReleaseTalentFragment extends BaseFragment implements ReleaseTalentContract.View {

    @ViewById(R.id.textView_release_talent_type)
    TextView textViewTalent;
    @ViewById(R.id.textView_release_talent_unit)
    TextView textViewUnit;
    @ViewById(R.id.textView_release_talent_city)
    TextView textViewCity;
    @ViewById(R.id.textView_release_talent_submit)
    TextView textViewSubmit;
    @ViewById(R.id.editText_release_talent_name)
    EditText editTextName;
    @ViewById(R.id.editText_release_talent_price)
    EditText editTextPrice;
    @ViewById(R.id.editText_release_talent_content)
    EditText editTextContent;
    @ViewById(R.id.editText_release_talent_video_description)
    EditText editTextVideoDescription;
    @ViewById(R.id.editText_release_talent_picture_description)
    EditText editTextPictureDescription;
    @ViewById(R.id.imageView_release_talent_video)
    ImageView imageViewVideo;
    @ViewById(R.id.imageView_release_talent_cover)
    ImageView imageViewCover;
    @ViewById(R.id.gridView_release_talent_picture)
    NoScrollGridView gridView;
    private ReleaseTalentAdapter adapter;
    protected OptionsPickerView<Unit> unitPicker;
    protected OptionsPickerView cityPicker;
    private OssService ossService;
    /** 才艺名 标签id 标签名 单位id 城市编号 简介 标价*/
    private String talentName, typeId, typeName, unitId = "1", cityId, content, price;
    /** 封面id 视频id 图片id 视频简介 图片简介 视频预览图id 图片预览图id*/
    private String coverId, videoId, pictureId, videoDescription, pictureDescription, videoCoverId, pictureCoverId;
    /**
     * Picture ids collected during stage 2, each followed by a comma; upLoad empties it at the
     * start of every attempt so a retry does not keep ids from an earlier one.
     */
    private StringBuffer imageIds = new StringBuffer();
    /** 文件路径 */
    private String coverPath, videoPath, videoCoverPath;
    /** 分辨率 */
    private String resolution;
    /**
     * Serves two jobs: before a photo pick it marks the target for addImages (0 gallery, -1
     * cover), and during an upload it is the position in mPaths of the picture being sent.
     */
    private int index;
    /**
     * Position of the picture whose uploaded id becomes pictureCoverId; at its default of 0 that
     * is the first picture.
     */
    private int coverIndex;
    /** 上传阶段: 1 封面 2 图片 3 视频预览图 4 视频 */
    private int type = 1;
    /**
     * Current cover selection, handed back to the photo picker so it opens with that image already
     * chosen.
     */
    private ArrayList<String> coverList;
    private ArrayList<String> videoList;
    /**
     * Parallel to citys: citys.get(p) holds the cities of provinces.get(p), and the city picker's
     * two option indexes address both lists.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    private ArrayList<ArrayList<City>> citys = new ArrayList<>();
    private ArrayList<String> mPaths = new ArrayList<>();
    /**
     * progress is the last percentage shown, totalFileSize the byte total of every file in this
     * attempt, and tempSize the bytes of files already finished.
     */
    private int progress;
    private long totalFileSize, tempSize;

    ReleaseTalentContract.Presenter mPresenter;

    /**
     * Reads of "id" and "name" in initViews rely on the arguments set here, so the fragment should
     * be created through this method.
     */
    public static ReleaseTalentFragment_ newInstance(Bundle args) {
        ReleaseTalentFragment_ fragment = new ReleaseTalentFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @AfterViews
    void initViews() {
        // getArguments() must not be null here, otherwise the tag lookup throws before any view is
        // set up.
        typeId = getArguments().getString("id");
        typeName = getArguments().getString("name");
        textViewTalent.setText(typeName);
        adapter = new ReleaseTalentAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the path count is the cell after the last picture, which
                // opens the picker with the current paths preselected; index 0 sends that result
                // to the gallery branch of addImages.
                if (position == mPaths.size()) {
                    index = 0;
                    getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(),
                            AppSettings.CACHE_DIRECTORY, 9, true, mPaths, 10, 10), 0xAB04);
                } else {
                    // Any other cell opens a full preview of all chosen pictures, starting at the
                    // tapped one.
                    Intent intent = new Intent(getActivity(), ImagePreviewActivity_.class);
                    intent.putStringArrayListExtra("Images", mPaths);
                    intent.putExtra("currentItem", position);
                    startActivity(intent);
                }
            }
        });
        initPicker();
    }

    /**
     * Message 0 is the only case handled; upload failures post it here so the toast is shown on
     * this handler's thread, whichever thread ran the OSS callback.
     */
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

    @Click(
            {R.id.textView_release_talent_type, R.id.textView_release_talent_unit, R.id.textView_release_talent_city,
                    R.id.textView_release_talent_submit, R.id.imageView_release_talent_cover, R.id.imageView_release_talent_video})
    void click(View v) {
        switch (v.getId()) {
            case R.id.textView_release_talent_type:
                Intent intent = new Intent(getActivity(), TalentTagSelectActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTalent", true);
                bundle.putBoolean("forResult", true);
                intent.putExtras(bundle);
                // Started on the host activity, so the result goes to the activity's
                // onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(intent, 0XD4D);
                break;
            case R.id.textView_release_talent_unit:
                unitPicker.show();
                break;
            case R.id.textView_release_talent_city:
                cityPicker.show();
                break;
            case R.id.imageView_release_talent_video:
                getActivity().startActivityForResult(BGAVideoPickerActivity.newIntent(getActivity(),
                        AppSettings.CACHE_DIRECTORY, 1, videoList), 0xbf18);
                break;
            case R.id.imageView_release_talent_cover:
                // Index -1 makes addImages treat the picked list as the cover, not the gallery.
                index = -1;
                getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(),
                        AppSettings.CACHE_DIRECTORY, 1, true, coverList, 16, 9), 0xAB04);
                break;
            case R.id.textView_release_talent_submit:
                talentName = editTextName.getText().toString().trim();
                price = editTextPrice.getText().toString().trim();
                content = editTextContent.getText().toString().trim();
                videoDescription = editTextVideoDescription.getText().toString().trim();
                pictureDescription = editTextPictureDescription.getText().toString().trim();
                // Checks run in order and only the first failure is reported. Pictures and video
                // are optional, but the cover is required because every upload begins with it.
                if (TextUtils.isEmpty(talentName)) {
                    Toast.makeText(getActivity(), "请输入才艺名称", Toast.LENGTH_SHORT).show();
                } else if (!"9".equals(unitId) && TextUtils.isEmpty(price)) {
                    Toast.makeText(getActivity(), "请输入才艺标价", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getActivity(), "请输入才艺相关介绍", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(coverPath)) {
                    Toast.makeText(getActivity(), "请选择作品集封面", Toast.LENGTH_SHORT).show();
                } else {
                    upLoad();
                }
                break;
        }
    }


    /**
     * Builds the unit picker from Constant.UNIT_LIST and the city picker from a CityList object
     * read from the cache file "City". If that object is null the city picker gets no data, and
     * cityId stays null when the request is built.
     */
    private void initPicker() {
        unitPicker = new OptionsPickerView<>(getActivity());
        unitPicker.setPicker(Constant.UNIT_LIST);
        unitPicker.setCyclic(false);
        unitPicker.setCancelable(true);
        unitPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                Unit unit = Constant.UNIT_LIST.get(options1);
                textViewUnit.setText(unit.getName());
                unitId = unit.getId();
                // Hiding the field does not clear it; whatever text it holds is still read and
                // sent as price on submit.
                if ("9".equals(unitId)) {
                    editTextPrice.setVisibility(View.INVISIBLE);
                } else {
                    editTextPrice.setVisibility(View.VISIBLE);
                }
            }
        });
        cityPicker = new OptionsPickerView(getActivity());

        CityList cityList = (CityList) FileUtils
                .file2Object(getActivity().getApplicationContext(), "City");
        if (cityList != null) {
            provinces = cityList.getProvinces();
            citys = cityList.getCitys();
            cityPicker.setPicker(cityList.getProvinces(), cityList.getCitys(), true);
            cityPicker.setCyclic(false);
            cityPicker.setCancelable(true);
            cityPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // For the "不限" entry only the province name is shown, but that entry's id is
                    // still stored as cityId.
                    if ("不限".equals(citys.get(options1).get(option2).getName())) {
                        textViewCity.setText(provinces.get(options1).getName());
                    } else {
                        textViewCity.setText(provinces.get(options1).getName() + " " + citys.get(options1).get(option2).getName());
                    }
                    cityId = citys.get(options1).get(option2).getId()+"";
                }
            });
        } else {
            Log.i("cityList", "null");
        }
    }

    /**
     * Replaces the tag chosen at creation; the views must already exist, since textViewTalent is
     * written directly.
     */
    public void setTalentType(Bundle args) {
        typeId = args.getString("id");
        typeName = args.getString("name");
        textViewTalent.setText(typeName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The EventBus registration made here is undone in onDestroy.
        ossService = OssService.getDefault();
        EventBus.getDefault().register(this);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Assumes setPresenter was called earlier; otherwise mPresenter is null here.
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(List<String> datas) {
        mPaths.clear();
        mPaths.addAll(datas);
        adapter.setData(datas);
    }

    /**
     * Takes the first path as the video, builds a thumbnail from it, and saves a cropped copy as
     * the preview file; a null or empty list keeps the previous video.
     */
    public void setVideo(final List<String> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        videoList = new ArrayList<>(datas);
        videoPath = datas.get(0);
        final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);
        // Resolution is taken from the thumbnail's width and height and later sent with the video
        // upload.
        resolution = Utils.getVideoResolution(bitmap.getWidth(), bitmap.getHeight());
        // Submit stays disabled until the preview file is saved, because upLoad reads
        // videoCoverPath whenever videoPath is set.
        textViewSubmit.setEnabled(false);
        BGASaveCroppedTask saveTask = new BGASaveCroppedTask(new BGAAsyncTask.Callback<String>() {
            @Override
            public void onPostExecute(String path) {
                videoCoverPath = path;
                Glide.with(getActivity()).load(path).into(imageViewVideo);
                textViewSubmit.setEnabled(true);
                // The bitmap is recycled only after the saved copy exists and has been loaded into
                // the view.
                bitmap.recycle();
            }

            @Override
            public void onTaskCancelled() {

            }
        }, getActivity());
        saveTask.setBitmapAndPerform(bitmap);
    }

    /**
     * An empty list keeps the earlier choice; otherwise index decides whether the list replaces
     * the gallery (0) or sets the cover from its first path (-1).
     */
    public void addImages(List<String> datas) {
        if (!datas.isEmpty()) {
            if (index == 0) {
                mPaths.clear();
                mPaths.addAll(datas);
                adapter.setData(mPaths);
            } else if (index == -1) {
                coverList = new ArrayList<String>(datas);
                coverPath = datas.get(0);
                Glide.with(getActivity()).load(coverPath).into(imageViewCover);
            }
        }
    }

    @Override
    public void upLoadSuccess(Response<String> response) {
        stopLoading();
        // A failed response leaves the dialog closed and all ids in place, so the user can submit
        // again.
        if (!response.isSuccess()) {
            WgUtils.showToast("发送失败, 请稍后重试");
        } else {
            if (!TextUtils.isEmpty(videoCoverPath)) {
                // The cropped preview file is removed only after the server accepts the release.
                new File(videoCoverPath).delete();
            }
            Intent intent = new Intent(getActivity(), ReleaseTalentSuccessActivity_.class);
            intent.putExtra("talentId", response.getResult());
            startActivity(intent);
            // The success screen receives the id returned by the server, and the host activity
            // closes.
            getActivity().finish();
        }
    }

    /**
     * Cancels any upload still running, and clears the progress counters so the next attempt
     * starts from zero.
     */
    @Override
    protected void dialogDismissed() {
        super.dialogDismissed();
        ossService.cancelUpload();
        progress = 0;
        totalFileSize = 0;
        tempSize = 0;
    }

    @Override
    public void setPresenter(ReleaseTalentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void uploadFailed() {
        // Acts only while the dialog is showing, so an upload the user has already dismissed shows
        // no network error.
        if (loadingDialog.isShowing()) {
            stopLoading();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Starts the chain by uploading the cover; each later step is started from onSuccess according
     * to type.
     */
    private void upLoad() {
        showLoading();
        // Resets stage and picture position, since index may still hold -1 from a cover pick.
        index = 0;
        type = 1;
        imageIds.setLength(0);
        // Sums every file of this attempt, for example a 200-byte cover and one 800-byte picture
        // give 1000; the two video files count only when a video was chosen.
        totalFileSize += (new File(coverPath)).length();
        for (String picturePath : mPaths) {
            totalFileSize += (new File(picturePath)).length();
        }
        if (!TextUtils.isEmpty(videoPath)) {
            totalFileSize += (new File(videoCoverPath)).length() + (new File(videoPath)).length();
        }
        ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                // The server callback body must be JSON with a boolean "success" and a "result"
                // id; a missing key throws into the catch below.
                String resultString = putObjectResult.getServerCallbackReturnBody();
                Log.i("图片返回String", resultString);
                try {
                    JSONObject result = new JSONObject(resultString);
                    Log.i("图片返回Gosn", result.toString());
                    if (result.getBoolean("success")) {
                        // If the body is not valid JSON or "success" is false, the error is
                        // logged, no further upload starts and the loading dialog is closed.
                        switch (type) {
                            // Stage 1 (cover) moves on to the pictures if there are any, else to
                            // the video preview if a video exists, else builds the request at
                            // once.
                            case 1:
                                coverId = result.getString("result");
                                Log.i("uploadTalent", "封面上传完成");
                                if (!mPaths.isEmpty()) {
                                    Log.i("uploadTalent", "开始上传图片");
                                    type = 2;
                                    ossService.upLoadFile(mPaths.get(index), 1, "");
                                } else if (!TextUtils.isEmpty(videoPath)) {
                                    Log.i("uploadTalent", "开始上传视频");
                                    type = 3;
                                    ossService.upLoadFile(videoCoverPath, 1, "");
                                } else {
                                    Log.i("uploadTalent", "开始发布");
                                    mPresenter.upload(new UploadRequest("0", AppSettings.userId, talentName, typeId,
                                            typeName, content, unitId,
                                            cityId, coverId, videoId, pictureId, videoDescription,
                                            pictureDescription, videoCoverId, pictureCoverId, price));
                                }
                                break;
                            case 2:
                                // Ids are added in mPaths order, so the joined list matches the
                                // order of the pictures.
                                imageIds.append(result.getString("result") + ",");
                                if (index == coverIndex) {
                                    pictureCoverId = result.getString("result");
                                }
                                // The next picture starts only after the previous one succeeds, so
                                // at most one file uploads at a time.
                                index++;
                                if (index < mPaths.size()) {
                                    Log.i("uploadTalent", "开始上传图片" + index);
                                    ossService.upLoadFile(mPaths.get(index), 1, "");
                                } else {
                                    if (!TextUtils.isEmpty(videoPath)) {
                                        Log.i("uploadTalent", "图片上传完成 开始上传视频");
                                        // Drops the trailing comma, for example "a,b," becomes
                                        // "a,b"; stage 2 always adds at least one id, so the
                                        // string is never empty here.
                                        pictureId = imageIds.substring(0, imageIds.length() - 1);
                                        type = 3;
                                        ossService.upLoadFile(videoCoverPath, 1, "");
                                    } else {
                                        Log.i("uploadTalent", "图片上传完成 开始发布");
                                        pictureId = imageIds.substring(0, imageIds.length() - 1);
                                        mPresenter.upload(new UploadRequest("0", AppSettings.userId, talentName, typeId,
                                                typeName, content, unitId,
                                                cityId, coverId, videoId, pictureId, videoDescription,
                                                pictureDescription, videoCoverId, pictureCoverId, price));
                                    }
                                }
                                break;
                            // Stage 3 stores the preview's id and starts the video itself, which
                            // alone uses mode 2 and passes the resolution.
                            case 3:
                                Log.i("uploadTalent", "视频封面上传完成 开始上传视频");
                                type = 4;
                                videoCoverId = result.getString("result");
                                ossService.upLoadFile(videoPath, 2, resolution);
                                // The preview file is a cropped copy saved by setVideo. It is
                                // deleted once the release succeeds, so a retry can upload it.
                                break;
                            // Stage 4 is the last upload; the request now carries every id, and
                            // those not set in this attempt stay null.
                            case 4:
                                Log.i("uploadTalent", "视频上传完成 开始发布");
                                videoId = result.getString("result");
                                mPresenter.upload(new UploadRequest("0", AppSettings.userId, talentName, typeId,
                                        typeName, content, unitId,
                                        cityId, coverId, videoId, pictureId, videoDescription,
                                        pictureDescription, videoCoverId, pictureCoverId, price));
                                break;
                        }
                    } else {
                        Log.e("upLoadFile", "上传失败*************");
                        uploadFailed();
                    }
                } catch (Exception e) {
                    Log.e("upLoadError", e.toString());
                    uploadFailed();
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                if (e != null) {
                    // 请求异常。
                    e.printStackTrace();
                    String clientException = e.toString();
                    Log.e("clientException", "***********" + clientException);
                }
                if (e1 != null) {
                    // 服务异常。
                    Log.e("ErrorCode", e1.getErrorCode());
                    Log.e("RequestId", e1.getRequestId());
                    Log.e("HostId", e1.getHostId());
                    Log.e("RawMessage", e1.getRawMessage());

                    String error = e1.toString();
                    Log.d("error info<<<<", error);
                }
                if (loadingDialog.isShowing()) {
                    stopLoading();
                    handler.sendEmptyMessage(0);
                }
            }
        }, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                // Overall percentage is capped at 99: with 200 bytes already finished, 400 bytes
                // sent of the current file and a total of 1000, (200 + 400) * 99 / 1000 gives 59.
                int tempProgress = (int) ((tempSize + currentSize) * 99 / totalFileSize);
                // When a file completes, its size is added to tempSize so the next file's progress
                // continues from that point.
                if (currentSize == totalSize) {
                    tempSize += totalSize;
                }
                if (progress != tempProgress) {
                    progress = tempProgress;
                    // 99 means every byte is sent, so the percentage is replaced by a wait message
                    // while the presenter request runs.
                    if (progress == 99) {
                        setDialogMsg("请稍候……");
                    } else {
                        setDialogProgress(progress);
                    }
                }
                Log.i("talentUpload", progress + "%");
            }
        });
        // Only the cover is started here; onSuccess drives every later upload through type.
        ossService.upLoadFile(coverPath, 1, "");
    }
}
