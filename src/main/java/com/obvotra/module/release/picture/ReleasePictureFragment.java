/*
 * Builds a screen for publishing a picture post: the user picks images, categories and optional
 * talents, and on release the images are uploaded one after another through OssService before the
 * collected ids go to the presenter. The upload progress lives in shared fields. index is the next
 * image to send, imageIds gathers the returned ids, coverId and shareImageUrl record the image at
 * coverIndex, and tempSize and totalFileSize drive the progress dialog. Any change to the image
 * list resets index and imageIds, so the next release starts over from the first image. When the
 * presenter reports success, the post is shared according to the checked radio button, a
 * TrendsReleaseEvent is posted and the user's trends screen opens.
 */
package com.obvotra.module.release.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obvotra.module.label.LabelSelectActivity_;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.me.MyTrendsActivity_;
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

/**
 * Fragment for the release screen; newInstance builds and returns the generated
 * ReleasePictureFragment_ subclass, not this class.
 */
@EFragment(R.layout.release_picture_fragment)
public class ReleasePictureFragment extends BaseFragment implements ReleasePictureContract.View {

    /**
     * Request codes matched in onActivityResult to tell a talent result from a label result.
     */
    public static final int REQUEST_TALENT = 233;
    public static final int REQUEST_LABEL = 666;

    /**
     * Set through setPresenter; subscribed in onResume and unsubscribed in onPause and onDestroy,
     * so it must be set before the fragment resumes.
     */
    public ReleasePictureContract.Presenter mPresenter;

    @ViewById(R.id.gridView_release_picture)
    NoScrollGridView pictureGridView;

    @ViewById(R.id.editText_release_picture)
    EditText editText;

    @ViewById(R.id.gridView_release_picture_talent)
    NoScrollGridView talentGridView;

    @ViewById(R.id.radioGroup_release_picture)
    RadioGroup radioGroup;

    @ViewById(R.id.tags_release_picture)
    TagFlowLayout tagLayout;

    @ViewById(R.id.checkbox_release_picture_weibo)
    RadioButton radioButtonWeibo;

    @ViewById(R.id.textView_release_picture_talent)
    TextView textViewTalent;

    @ViewById(R.id.textView_release_picture_label)
    TextView textViewLabel;

    @ViewById(R.id.textView_release_picture_release)
    TextView textViewRelease;

    /**
     * Image paths in display and upload order; the image at coverIndex becomes the cover.
     */
    private ArrayList<String> mPaths = new ArrayList<>();

    private ReleasePictureAdapter pictureAdapter;
    private ReleasePictureTalentAdapter talentAdapter;
    /**
     * Never reassigned here, so the cover is always the first path; onEvent(Integer) moves a
     * chosen image to the front to make it the cover.
     */
    private int coverIndex = 0;
    private LabelsResponse extraLabel;
    private ArrayList<TalentTag> selectedTalents = new ArrayList<>();
    private ArrayList<LabelsResponse> selectedLabels = new ArrayList<>();

    private OssService ossService;
    /**
     * Each successful upload appends its id followed by a comma, e.g. "a,b,"; releasePost strips
     * the last comma.
     */
    private StringBuffer imageIds = new StringBuffer();
    private String coverId;    // 封面ImageId
    private String shareImageUrl;
    /**
     * Position of the next path to upload. It is kept after a failed or cancelled upload, so the
     * next release resumes from that image while imageIds keeps the earlier ids.
     */
    private int index;
    /**
     * Last percentage shown, in the range 0 to 99; it is stored so the dialog only updates when
     * the value changes.
     */
    private int progress;  //  文件上传进度
    private long totalFileSize;   // 文件总大小
    /**
     * Bytes of files already fully uploaded in this run, added to the current file's bytes to
     * compute progress.
     */
    private long tempSize;  // 已上传完成的文件大小

    /**
     * initViews reads these arguments back under the same "extraLabel" and "path" keys.
     */
    public static ReleasePictureFragment_ newInstance(LabelsResponse label, ArrayList<String> paths) {
        ReleasePictureFragment_ fragment = new ReleasePictureFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraLabel", label);
        bundle.putSerializable("path", paths);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Click({R.id.textView_release_picture_label, R.id.textView_release_picture_talent,
            R.id.textView_release_picture_release, R.id.textView_release_picture_cancel,
            R.id.checkbox_release_picture_moment, R.id.checkbox_release_picture_wechat,
            R.id.checkbox_release_picture_weibo, R.id.checkbox_release_picture_qzone})
    void click(View view) {
        // Ids in the click list that have no case here, such as cancel and the share buttons, do
        // nothing in this method.
        switch (view.getId()) {
            case R.id.textView_release_picture_label:
                Intent label = new Intent(getActivity(), LabelSelectActivity_.class);
                label.putExtra("extraLabel", extraLabel);
                label.putExtra("selected", selectedLabels);
                startActivityForResult(label, REQUEST_LABEL);
                break;
            case R.id.textView_release_picture_talent:
                Intent talent = new Intent(getActivity(), BindTalentActivity_.class);
                talent.putExtra("selected", selectedTalents);
                startActivityForResult(talent, REQUEST_TALENT);
                break;
            case R.id.textView_release_picture_release:
                // At least one label is required before upload starts; talents may be empty.
                if (TextUtils.isEmpty(getLabelIds())) {
                    WgUtils.showToast("至少选择一个分类");
                } else {
                    upLoadImages(mPaths);
                }
                break;
        }
    }

    @AfterViews
    void initViews() {

        // extraLabel stays null when no arguments were given, which skips the tag setup further
        // down.
        if (getArguments() != null) {
            extraLabel = (LabelsResponse) getArguments().getSerializable("extraLabel");
        }
        if (!AppSettings.hasTalent) {
            textViewTalent.setVisibility(View.GONE);
        }
        pictureAdapter = new ReleasePictureAdapter(getActivity());
        pictureGridView.setAdapter(pictureAdapter);

        talentAdapter = new ReleasePictureTalentAdapter(getActivity());
        talentGridView.setAdapter(talentAdapter);

        pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to mPaths.size() lies past the last image, so it opens the
                // photo picker. Because the picker is started from the activity, its result goes
                // to the host activity rather than to this fragment's onActivityResult. Any other
                // position previews the tapped image.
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
        });

        talentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent talent = new Intent(getActivity(), BindTalentActivity_.class);
                talent.putExtra("selected", selectedTalents);
                startActivityForResult(talent, REQUEST_TALENT);
            }
        });

        SpannableString ss = new SpannableString("#选择分类");
        // Only the first character, the leading "#", is colored.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4E4E")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
        textViewLabel.setText(ss);

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent label = new Intent(getActivity(), LabelSelectActivity_.class);
                label.putExtra("extraLabel", extraLabel);
                label.putExtra("selected", selectedLabels);
                startActivityForResult(label, REQUEST_LABEL);
                // Returning false leaves the click unconsumed after the label picker opens.
                return false;
            }
        });

        // A null or empty path list disables the release button through addImages.
        addImages((ArrayList<String>) getArguments().getSerializable("path"));

        if (extraLabel != null) {
            // The preset label is put first so it shows as selected and is passed to the label
            // picker with the current selection.
            selectedLabels.add(0, extraLabel);
            tagLayout.setAdapter(new TagAdapter<LabelsResponse>(selectedLabels) {
                @Override
                public View getView(FlowLayout parent, int position, LabelsResponse s) {
                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.release_picture_label_item, parent, false);
                    tv.setText(s.getName());
                    return tv;
                }
            });
        }

        // The talent entry is also hidden for this authentication type, in addition to the
        // hasTalent check above.
        if (AppSettings.authenticationType == 2) {
            textViewTalent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ossService = OssService.getDefault();
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // for the whole life of the fragment, even while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        mPaths.clear();
        mPaths.addAll(paths);
        pictureAdapter.setData(paths);
        index = 0;
        imageIds.setLength(0);
    }

    @Subscribe
    public void onEvent(Integer position) {
        // intValue() forces List.remove(int) instead of remove(Object). Example: [a,b,c] with
        // position 2 becomes [c,a,b], so c becomes the cover.
        mPaths.add(0, mPaths.remove(position.intValue()));
        pictureAdapter.setData(mPaths);
        index = 0;
        imageIds.setLength(0);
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

    @Override
    public void showTalents(Response<TalentTagResponse> talents) {
    }

    /**
     * Joins talent ids with commas, e.g. ids 3 and 7 give "3,7,", and the trailing comma is cut to
     * leave "3,7"; an empty list gives "".
     */
    private String getTalentIds() {
        if (selectedTalents.isEmpty()) return "";
        StringBuffer tagIds = new StringBuffer();
        for (TalentTag talent : selectedTalents) {
            tagIds.append(talent.getId() + ",");
        }
        return tagIds.substring(0, tagIds.length() - 1);
    }

    /**
     * Same join as getTalentIds but for labels; an empty result blocks the release click.
     */
    private String getLabelIds() {
        if (selectedLabels.isEmpty()) return "";
        StringBuffer tagIds = new StringBuffer();
        for (LabelsResponse label : selectedLabels) {
            tagIds.append(label.getId() + ",");
        }
        return tagIds.substring(0, tagIds.length() - 1);
    }

    @Override
    public void upLoadSuccess(Response<String> response) {
        // The loading dialog is closed first so it is gone on both the success and the failure
        // path.
        stopLoading();

        if (response.isSuccess()) {
            Toast.makeText(getContext(), "发布成功", Toast.LENGTH_SHORT).show();
            // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no case in
            // share, so nothing is shared.
            share(radioGroup.getCheckedRadioButtonId(), response.getResult());
            EventBus.getDefault().post(new TrendsReleaseEvent());
            Intent intent = new Intent(getActivity(), MyTrendsActivity_.class);
            intent.putExtra("userId", AppSettings.userId);
            startActivity(intent);
            getActivity().finish();
        } else {
            WgUtils.showToast("发布失败，请稍后重试");
        }
    }

    /**
     * Every branch passes the post text, a title built from the nickname, the cover thumbnail URL
     * set during upload, and a link formed from Constant.SHARE_TRENDS plus the new post id.
     */
    private void share(int id, String trendsId) {
        switch (id) {
            case R.id.checkbox_release_picture_moment:
                ShareUtils.shareWeixinCircle(getActivity(), editText.getText().toString(),
                        "分享\u2f83“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + trendsId);
                break;
            case R.id.checkbox_release_picture_wechat:
                ShareUtils.shareWeixin(getActivity(), editText.getText().toString(),
                        "分享\u2f83“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + trendsId);
                break;
            case R.id.checkbox_release_picture_qq:
                ShareUtils.shareQq(getActivity(), editText.getText().toString(),
                        "分享\u2f83“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + trendsId);
                break;
            case R.id.checkbox_release_picture_qzone:
                ShareUtils.shareQzone(getActivity(), editText.getText().toString(),
                        "分享\u2f83“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + trendsId);
                break;
            case R.id.checkbox_release_picture_weibo:
                ShareUtils.shareSina(getActivity(), editText.getText().toString(),
                        "分享自“" + AppSettings.nickname + "”的一鸣作品，一起来看~", shareImageUrl, Constant.SHARE_TRENDS + trendsId);
                break;
        }
    }

    /**
     * Replaces the images and resets the upload state so the next release uploads every image
     * again; the release button is enabled only when there is at least one path.
     */
    public void addImages(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            textViewRelease.setEnabled(false);
        } else {
            mPaths.clear();
            mPaths.addAll(paths);
            pictureAdapter.setData(mPaths);
            index = 0;
            imageIds.setLength(0);
            textViewRelease.setEnabled(true);
        }
    }

    @Override
    protected void dialogDismissed() {
        // Dismissing the dialog cancels the upload in progress and clears the progress counters;
        // index and imageIds are kept so a later release resumes.
        super.dialogDismissed();
        ossService.cancelUpload();
        progress = 0;
        tempSize = 0;
        totalFileSize = 0;
    }

    /**
     * Created without a looper, so it runs on the thread that built the fragment; the upload
     * callbacks send it message 0 to show the network error toast there.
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

    // 上传图片
    private void upLoadImages(final List<String> paths) {
        // Sets up progress and a completion callback, then uploads paths[index]. Each success
        // uploads the next path from inside the callback, and the last one calls releasePost.
        showLoading(true);

        Log.e("upload", "开始上传**************************" + index);

        // Only the files not yet uploaded are counted. The sum adds to any earlier value and is
        // cleared only in dialogDismissed.
        for (int i = index; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            totalFileSize += file.length();
        }

        ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                try {
                    // The server callback body is JSON whose "success" flag and "result" image id
                    // decide what happens next; a parse error falls through to the catch block and
                    // reports a network error.
                    JSONObject serverCallbackReturnBody = new JSONObject(result.getServerCallbackReturnBody());
                    if (serverCallbackReturnBody.getBoolean("success")) {
                        imageIds.append(serverCallbackReturnBody.getString("result") + ",");
                        Log.e("upload", "上传" + index + "成功" + String.valueOf(imageIds));
                        // When the image just uploaded is the cover, its id and a thumbnail URL
                        // are saved for the post and for sharing.
                        if (index == coverIndex) {
                            coverId = serverCallbackReturnBody.getString("result");
                            shareImageUrl = Utils.getImgUrl(ossService.getFileName(), "@128h_128w.png");
                        }

                        // index is advanced only after a successful upload, so a failure leaves it
                        // pointing at the image to retry.
                        index++;
                        if (index < paths.size()) {
                            Log.e("upload", "开始上传" + index);
                            // The next upload is started from the callback, which keeps the
                            // uploads strictly one at a time and in list order.
                            ossService.upLoadFile(mPaths.get(index), 1, "");
                        } else {
                            Log.e("upload", "开始发布**************************");
                            releasePost();
                        }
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
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    String str = clientExcepion.toString();
                    Log.e("clientException", "***********" + str);
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    String str = serviceException.toString();
                    Log.d("error info<<<<", str);
                }

                // The error is only reported while the dialog is still open; after dialogDismissed
                // cancels the upload, the dialog is closed and no toast appears.
                if (loadingDialog.isShowing()) {
                    stopLoading();
                    handler.sendEmptyMessage(0);
                }
            }
        }, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                // Progress is capped at 99 of the total bytes. Example: totalFileSize 1000,
                // tempSize 400 and currentSize 300 give 99*700/1000 = 69.
                int tempProgress = (int) ((99 * (tempSize + currentSize)) / totalFileSize);
                // When the current file finishes, its size is added to tempSize so the next file's
                // progress builds on it.
                if (currentSize == totalSize) {
                    tempSize = tempSize + totalSize;
                }
                if (progress != tempProgress) {
                    progress = tempProgress;
                    // At 99 every byte has been sent, so the dialog switches to a waiting message
                    // while the post is published.
                    if (progress == 99) {
                        setDialogMsg("请稍候……");
                    } else {
                        setDialogProgress(progress);
                    }
                }
                Log.i("pictureUpload", progress + "%");
            }
        });
        // If every image already has an id, for example when resuming after only the publish step
        // failed, the post is sent straight away.
        if (index < paths.size()) {
            ossService.upLoadFile(paths.get(index), 1, "");
        } else {
            releasePost();
        }
    }

    /**
     * Sends the post once every picture has an id.
     */
    private void releasePost() {
        // Needs imageIds to hold at least one id, because substring drops the final comma; coverId
        // comes from the upload of the cover image.
        mPresenter.upLoad(new UpLoadRequest(AppSettings.userId, editText.getText().toString(),
                coverId, getTalentIds(), getLabelIds(), "1", imageIds.substring(0, imageIds.length() - 1)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the previous selection stays.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_TALENT) {
                // The returned list replaces the selection, and the same list is passed to the
                // picker the next time it opens.
                selectedTalents = (ArrayList<TalentTag>) data.getSerializableExtra("selected");
                talentAdapter.setData(selectedTalents);
            } else if (requestCode == REQUEST_LABEL) {
                selectedLabels = (ArrayList<LabelsResponse>) data.getSerializableExtra("selected");
                // A new TagAdapter is set because the selection is now a different list object
                // from the one the old adapter was built on.
                tagLayout.setAdapter(new TagAdapter<LabelsResponse>(selectedLabels) {
                    @Override
                    public View getView(FlowLayout parent, int position, LabelsResponse s) {
                        TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.release_picture_label_item, parent, false);
                        tv.setText(s.getName());
                        return tv;
                    }
                });
            }
        }
    }
}
