/*
 * Lets the user publish a video post: it takes a picked video path, builds a thumbnail cover,
 * collects text, category labels and talent tags, uploads the cover and the video through
 * OssService, and then submits the returned ids through the presenter. The cover and video uploads
 * run one after another from a single completion callback, with the coverChanged and videoUploaded
 * flags deciding which file just finished and what to send next. The label and talent pickers
 * return their selections through onActivityResult, and a replacement cover bitmap arrives as an
 * EventBus event. Progress across both files is merged into one 0–99 figure shown in the loading
 * dialog.
 */
package com.obvotra.module.release.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenlaro.library.view.NoScrollGridView;
import com.obvotra.R;
import com.obvotra.module.label.LabelSelectActivity_;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.me.MyTrendsActivity_;
import com.obvotra.module.release.picture.ReleasePictureContract;
import com.obvotra.module.release.picture.ReleasePictureTalentAdapter;
import com.obvotra.module.release.picture.data.model.TalentTag;
import com.obvotra.module.release.picture.data.model.TalentTagResponse;
import com.obvotra.module.release.picture.data.model.TrendsReleaseEvent;
import com.obvotra.module.release.picture.data.model.UpLoadRequest;
import com.obvotra.module.release.talent.BindTalentActivity_;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;
import com.obvotra.setting.oss.OssService;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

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

@EFragment(R.layout.release_video_fragment)
public class ReleaseVideoFragment extends BaseFragment implements ReleasePictureContract.View {
    @ViewById(R.id.gridView_release_video_talent)
    NoScrollGridView talentGridView;
    private ReleasePictureTalentAdapter talentAdapter;
    @ViewById(R.id.imageView_release_video)
    ImageView imageView;
    @ViewById(R.id.editText_release_video)
    EditText editText;
    @ViewById(R.id.tags_release_video)
    TagFlowLayout tagLayout;
    /**
     * Set through setPresenter; it must be set before onResume, onPause or onDestroy, since each
     * calls it without a null check.
     */
    public ReleasePictureContract.Presenter mPresenter;
    @ViewById(R.id.textView_release_video_label)
    TextView textViewLabel;
    @ViewById(R.id.textView_release_video_release)
    TextView textViewRelease;
    @ViewById(R.id.textView_release_video_talent)
    TextView textViewTalent;
    /**
     * Copy of the picked video paths, handed to the video picker intent when the preview is
     * tapped.
     */
    private ArrayList<String> pathList;
    @ViewById(R.id.layout_release_video_setCover)
    LinearLayout layoutCover;
    /**
     * Local path of the video to publish, taken from the first picked path.
     */
    private String mPath;
    @ViewById(R.id.radioGroup_release_video)
    RadioGroup radioGroup;
    /**
     * Id returned by the server callback for the uploaded cover; it goes into the publish request.
     */
    private String coverId;
    /**
     * Id returned by the server callback for the uploaded video.
     */
    private String videoId;
    /**
     * True while the saved cover still needs uploading; the upload callback also reads it to tell
     * a cover result from a video result.
     */
    private boolean coverChanged;
    private String coverPath;
    /**
     * Once true, later publish attempts reuse videoId instead of sending the video again.
     */
    private boolean videoUploaded;
    private LabelsResponse extraLabel;
    private List<TalentTag> tags;
    /**
     * Both lists are passed to their pickers as the current selection and replaced wholesale by
     * the picker's result.
     */
    private ArrayList<TalentTag> selectedTalents = new ArrayList<>();
    private ArrayList<LabelsResponse> selectedLabels = new ArrayList<>();
    private OssService ossService;
    /**
     * Thumbnail URL built from the uploaded cover's file name; used as the share image.
     */
    private String shareImageUrl;
    /**
     * Derived from the thumbnail's size in setVideo and sent along with the video upload.
     */
    private String resolution;

    /**
     * The keys "extraLabel" and "path" must match the ones initViews reads back.
     */
    public static ReleaseVideoFragment_ newInstance(LabelsResponse label, ArrayList<String> paths) {
        ReleaseVideoFragment_ fragment = new ReleaseVideoFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraLabel", label);
        bundle.putSerializable("path", paths);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The label and talent entries use request codes 666 and 233, which onActivityResult matches
     * on.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Click({R.id.textView_release_video_label, R.id.textView_release_video_talent, R.id.textView_release_video_release, R.id.layout_release_video_setCover, R.id.imageView_release_video})
    void click(View view) {
        switch (view.getId()) {
            case R.id.textView_release_video_label:
                Intent label = new Intent(getActivity(), LabelSelectActivity_.class);
                label.putExtra("extraLabel", extraLabel);
                label.putExtra("selected", selectedLabels);
                startActivityForResult(label, 666);
                break;
            case R.id.textView_release_video_talent:
                Intent talent = new Intent(getActivity(), BindTalentActivity_.class);
                talent.putExtra("selected", selectedTalents);
                startActivityForResult(talent, 233);
                break;
            case R.id.textView_release_video_release:
                // Publishing needs at least one category; an empty label id string blocks it with
                // a toast.
                if (TextUtils.isEmpty(getLabelIds())) {
                    WgUtils.showToast("至少选择一个分类");
                } else {
                    upLoad();
                }
                break;
            case R.id.layout_release_video_setCover:
                Intent intent = new Intent(getActivity(), ReleaseVideoCoverActivity_.class);
                intent.putExtra("path", mPath);
                startActivity(intent);
                break;
            case R.id.imageView_release_video:
                // Started from the host activity, so the picker's result goes to the activity's
                // onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(BGAVideoPickerActivity.newIntent(getActivity(), AppSettings.CACHE_DIRECTORY, 1, pathList), 48920);
                break;
            default:
                break;
        }
    }

    /**
     * Runs after view binding: restores the preset label, wires the pickers, loads the video and
     * hides the talent entry for users who may not use it.
     */
    @AfterViews
    void initViews() {
        if (getArguments() != null) {
            extraLabel = (LabelsResponse) getArguments().getSerializable("extraLabel");
        }

        if (!AppSettings.hasTalent) {
            textViewTalent.setVisibility(View.GONE);
        }

        talentAdapter = new ReleasePictureTalentAdapter(getActivity());
        talentGridView.setAdapter(talentAdapter);
        talentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent talent = new Intent(getActivity(), BindTalentActivity_.class);
                talent.putExtra("selected", selectedTalents);
                startActivityForResult(talent, 233);
            }
        });
        SpannableString ss = new SpannableString("#选择分类");
        // Colors only the first character, the leading "#", of the label prompt.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4E4E")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewLabel.setText(ss);

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent label = new Intent(getActivity(), LabelSelectActivity_.class);
                label.putExtra("extraLabel", extraLabel);
                label.putExtra("selected", selectedLabels);
                startActivityForResult(label, 666);
                return false;
            }
        });

        // Builds the thumbnail cover and enables publishing when a video path was passed in.
        setVideo((ArrayList<String>) getArguments().getSerializable("path"));

        if (extraLabel != null) {
            // The preset label is pinned at index 0 so it shows first among the selected labels.
            selectedLabels.add(0, extraLabel);

            tagLayout.setAdapter(new TagAdapter<LabelsResponse>(selectedLabels) {
                @Override
                public View getView(FlowLayout parent, int position, LabelsResponse tag) {
                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.release_picture_label_item, parent, false);
                    tv.setText(tag.getName());
                    return tv;
                }
            });
        }
        // Talent binding is hidden both when the user has no talent and for authentication type 2.
        if (AppSettings.authenticationType == 2) {
            textViewTalent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ossService = OssService.getDefault();
        // Registered here and unregistered in onDestroy, so cover events reach this fragment for
        // its whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null lets the generated subclass inflate the layout named in @EFragment.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Presenter subscriptions follow onResume and onPause; this call also releases them on
        // destroy.
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(Bitmap bitmap) {
        saveCover(bitmap);
        coverChanged = true;
    }

    @Override
    public void setPresenter(ReleasePictureContract.Presenter presenter) {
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

    /**
     * Joins the talent ids with commas and trims the trailing one, so ids 3 and 7 give "3,7"; an
     * empty selection gives "".
     */
    private String getTalentIds() {
        String ids;
        if (selectedTalents.isEmpty()) {
            ids = "";
        } else {
            StringBuffer tagIds = new StringBuffer();
            for (TalentTag talent : selectedTalents) {
                tagIds.append(talent.getId() + ",");
            }
            ids = tagIds.substring(0, tagIds.length() - 1);
        }
        return ids;
    }

    /**
     * Same joining as getTalentIds; the empty result is what blocks publishing in click.
     */
    private String getLabelIds() {
        String ids;
        if (selectedLabels.isEmpty()) {
            ids = "";
        } else {
            StringBuffer tagIds = new StringBuffer();
            for (LabelsResponse label : selectedLabels) {
                tagIds.append(label.getId() + ",");
            }
            ids = tagIds.substring(0, tagIds.length() - 1);
        }
        return ids;
    }

    @Override
    public void showTalents(Response<TalentTagResponse> response) {

    }

    @Override
    public void upLoadSuccess(Response<String> response) {
        stopLoading();
        // On success: toast, optional share, delete the temporary cover file, remember the local
        // video URI under the returned post id, notify listeners, then open the user's posts and
        // close this screen.
        if (response.isSuccess()) {
            Toast.makeText(getContext(),"发布成功",Toast.LENGTH_SHORT).show();
            share(radioGroup.getCheckedRadioButtonId(), response.getResult());
            File file = new File(coverPath);
            file.delete();
            // The map key is the post id from the response, pairing the published post with its
            // local video file.
            AppSettings.videoInfo.put(response.getResult(), Uri.fromFile(new File(mPath)));
            EventBus.getDefault().post(new TrendsReleaseEvent());
            Intent intent = new Intent(getActivity(), MyTrendsActivity_.class);
            intent.putExtra("userId", AppSettings.userId);
            startActivity(intent);
            getActivity().finish();
        } else {
            WgUtils.showToast("发布失败");
        }
    }

    /**
     * Shares to the target picked in the radio group, using the post text, the cover thumbnail and
     * a link ending in the post id; any other checked id shares nothing.
     */
    private void share(int checkedId, String id) {
        switch (checkedId) {
            case R.id.checkbox_release_video_wechat:
                ShareUtils.shareWeixin(getActivity(), editText.getText().toString(), "分享自“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + id);
                break;
            case R.id.checkbox_release_video_moment:
                ShareUtils.shareWeixinCircle(getActivity(), editText.getText().toString(), "分享自“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + id);
                break;
            case R.id.checkbox_release_video_qq:
                ShareUtils.shareQq(getActivity(), editText.getText().toString(), "分享自“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + id);
                break;
            case R.id.checkbox_release_video_weibo:
                ShareUtils.shareSina(getActivity(), editText.getText().toString(), "分享自“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + id);
                break;
            case R.id.checkbox_release_video_qzone:
                ShareUtils.shareQzone(getActivity(), editText.getText().toString(), "分享自“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + id);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only the first path as the video; if no thumbnail can be made, the method returns
     * before the resolution, cover and release button are set.
     */
    public void setVideo(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        pathList = new ArrayList<>(paths);
        mPath = paths.get(0);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return;
        }
        // Resolution comes from the thumbnail's width and height, not from the video stream.
        resolution = Utils.getVideoResolution(bitmap.getWidth(), bitmap.getHeight());
        saveCover(bitmap);
    }

    /**
     * Writes the bitmap to a file on a background task, then shows it as the cover, reveals the
     * cover row, marks the cover for upload and enables publishing.
     */
    private void saveCover(final Bitmap bitmap) {
        BGASaveCroppedTask saveTask = new BGASaveCroppedTask(new BGAAsyncTask.Callback<String>() {
            @Override
            public void onPostExecute(String path) {
                coverPath = path;
                Glide.with(getActivity()).load(path).into(imageView);
                layoutCover.setVisibility(View.VISIBLE);
                coverChanged = true;
                textViewRelease.setEnabled(true);
                // The bitmap is recycled here, so callers must not use it after passing it in.
                bitmap.recycle();
            }

            @Override
            public void onTaskCancelled() {
            }
        }, getActivity());
        saveTask.setBitmapAndPerform(bitmap);
    }

    /**
     * Dismissing the loading dialog cancels the current upload and resets the progress counters
     * for the next attempt.
     */
    @Override
    protected void dialogDismissed() {
        super.dialogDismissed();
        ossService.cancelUpload();
        progress = 0;
        tempSize = 0;
    }

    /**
     * Bytes expected across this publish attempt, the divisor for the progress figure.
     */
    private long totalFileSize;
    private int progress;
    /**
     * Bytes of files already fully uploaded in this attempt, so progress carries on from the cover
     * into the video.
     */
    private long tempSize;

    /**
     * Uploads whatever is still pending, cover first, then video, then submits the post; the
     * callbacks below drive each following step.
     */
    private void upLoad() {
        showLoading(true);
        tempSize = 0;
        ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                Log.i("图片返回String", putObjectResult.getServerCallbackReturnBody());
                try {
                    JSONObject result = new JSONObject(putObjectResult.getServerCallbackReturnBody());
                    Log.i("图片返回Gson", result.toString());
                    // A callback body whose success flag is false counts as a failed upload and
                    // ends the attempt with the network toast.
                    if (!result.getBoolean("success")) {
                        Log.e("upLoadFile", "上传失败*************");
                        if (loadingDialog.isShowing()) {
                            stopLoading();
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        // coverChanged still set means this result belongs to the cover, which is
                        // always sent before the video.
                        if (coverChanged) {
                            coverId = result.getString("result");
                            coverChanged = false;
                            // Uses the file name of the upload just finished, which is the cover
                            // at this point.
                            shareImageUrl = com.obvotra.setting.Utils.getImgUrl(ossService.getFileName(), "@128h_128w.png");
                            if (videoUploaded) {
                                mPresenter.upLoad(new UpLoadRequest(AppSettings.userId, editText.getText().toString(), coverId, getTalentIds(), getLabelIds(), "2", videoId));
                            } else {
                                // Chains the video upload; its result comes back through this same
                                // callback with coverChanged now false.
                                ossService.upLoadFile(mPath, 2, resolution);
                                Log.i("releaseVideo", resolution);
                            }
                        } else {
                            // With the cover flag cleared, the result is the video's id; the flag
                            // also stops a retry from sending the video again.
                            videoId = result.getString("result");
                            videoUploaded = true;
                            mPresenter.upLoad(new UpLoadRequest(AppSettings.userId, editText.getText().toString(), coverId, getTalentIds(), getLabelIds(), "2", videoId));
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
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientEx, ServiceException serviceEx) {

                // 请求异常
                if (clientEx != null) {
                    // 本地异常如网络异常等
                    clientEx.printStackTrace();
                    String info = clientEx.toString();
                    Log.e("clientException", clientEx.getMessage() + "***********" + clientEx.getCause() + "|" + info);
                }
                if (serviceEx != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceEx.getErrorCode());
                    Log.e("RequestId", serviceEx.getRequestId());
                    Log.e("HostId", serviceEx.getHostId());
                    Log.e("RawMessage", serviceEx.getRawMessage());
                    String info = serviceEx.toString();
                    Log.d("error info<<<<", info);
                }
                // Only reports when the dialog is still up, so an upload cancelled by dismissing
                // the dialog stays silent.
                if (loadingDialog.isShowing()) {
                    stopLoading();
                    handler.sendEmptyMessage(0);
                }
            }
        }, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

                // Example: a 100,000-byte cover and a 900,000-byte video give 1,000,000; with the
                // cover done (tempSize 100,000) and 450,000 video bytes sent, this is 99 × 550,000
                // / 1,000,000 = 54.
                int curProgress = (int) (99 * (tempSize + currentSize) / totalFileSize);
                // When one file finishes, its size is added to tempSize so the next file's bytes
                // start from there.
                if (currentSize == totalSize) {
                    tempSize += totalSize;
                }
                // The dialog is only touched when the whole-number percentage changes.
                if (progress != curProgress) {
                    progress = curProgress;
                    // Progress stops at 99; reaching it swaps the bar for a wait message while the
                    // server finishes.
                    if (progress == 99) {
                        setDialogMsg("请稍候……");
                    } else {
                        setDialogProgress(progress);
                    }
                }
                Log.i("videoProgress", progress + "%");
            }
        });

        // The size total only counts files this attempt will send: cover alone if the video is
        // already uploaded, otherwise cover plus video.
        if (coverChanged) {
            ossService.upLoadFile(coverPath, 1, "");
            if (videoUploaded) {
                totalFileSize = new File(coverPath).length();
            } else {
                totalFileSize = new File(coverPath).length() + new File(mPath).length();
            }
        } else {
            if (videoUploaded) {
                // Nothing left to upload, so the post is submitted straight away with the stored
                // ids.
                mPresenter.upLoad(new UpLoadRequest(AppSettings.userId, editText.getText().toString(), coverId, getTalentIds(), getLabelIds(), "2", videoId));
            } else {
                totalFileSize = new File(mPath).length();
                ossService.upLoadFile(mPath, 2, resolution);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment; the upload callbacks send
     * message 0 here to show the network error toast.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or empty results leave the current selections unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 233) {
                // The returned list replaces the old one and is handed to the talent grid.
                selectedTalents = (ArrayList<TalentTag>) data.getSerializableExtra("selected");
                talentAdapter.setData(selectedTalents);
            } else if (requestCode == 666) {
                // Replacing the list and making a new tag adapter redraws the label tags from the
                // picker's result.
                selectedLabels = (ArrayList<LabelsResponse>) data.getSerializableExtra("selected");
                tagLayout.setAdapter(new TagAdapter<LabelsResponse>(selectedLabels) {
                    @Override
                    public View getView(FlowLayout parent, int position, LabelsResponse tag) {
                        TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.release_picture_label_item, parent, false);
                        tv.setText(tag.getName());
                        return tv;
                    }
                });
            }
        }
    }
}
