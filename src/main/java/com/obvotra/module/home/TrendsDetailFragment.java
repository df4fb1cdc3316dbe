/*
 * Shows one post in detail: its author, text, labels, pictures or video, related talents, praise
 * avatars and a paged comment list. It also lets the user follow, praise, comment, reply, share,
 * report or delete. The fragment is the view side of a presenter contract: user actions call
 * presenter methods, and the presenter answers through the callbacks below, which update fields
 * and widgets and often start further requests. Loading begins in initViews with getDetail;
 * showDetail learns the author and then requests user info, comments and praises. Praise and
 * follow changes are posted to, and received from, the event bus.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.util.TimeUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CircleImageView;
import com.fenlaro.library.view.CustomDialog;
import com.fenlaro.library.view.CustomSwipeRefreshLayout;
import com.fenlaro.library.view.NoScrollListView;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.CommentListRequest;
import com.obvotra.module.home.data.model.CommentListResponse;
import com.obvotra.module.home.data.model.CommentRequest;
import com.obvotra.module.home.data.model.DeleteRequest;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.PraiseEvent;
import com.obvotra.module.home.data.model.PraiseListRequest;
import com.obvotra.module.home.data.model.PraiseListResponse;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TrendsDetailResponse;
import com.obvotra.module.label.LabelSetActivity_;
import com.obvotra.module.me.data.model.FollowChangedEvent;
import com.obvotra.module.share.ShareCustomBtnListener;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.home_trends_detail_fragment)
public class TrendsDetailFragment extends BaseFragment implements TrendsDetailContract.View{

    @ViewById(R.id.scrollView_trends_detail)
    ScrollView scrollView;
    @ViewById(R.id.swipeRefresh_trends_detail)
    CustomSwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.img_trends_detail_avatar)
    CircleImageView imageViewAvatar;
    @ViewById(R.id.textView_trends_detail_name)
    TextView textViewName;
    @ViewById(R.id.textView_trends_detail_follow)
    TextView textViewFollow;
    @ViewById(R.id.textView_trends_detail_introduce)
    TextView textViewIntroduction;
    @ViewById(R.id.tags_trends_detail)
    TagFlowLayout tagLayout;
    @ViewById(R.id.textView_trends_detail_time)
    TextView textViewTime;
    @ViewById(R.id.listView_trends_detail)
    NoScrollListView listViewComment;
    @ViewById(R.id.recyclerView_trends_detail_pictures)
    NoScrollListView listViewPicture;
    @ViewById(R.id.videoPlayer_trends_detail)
    CustomVideoPlayer videoPlayer;
    /**
     * Comments loaded so far, in display order. Adapter positions and FollowEvent positions index
     * into this list, and it is cleared only when page 1 arrives.
     */
    private List<CommentListResponse> mData =new ArrayList<>();
    private String trendsId;
    /**
     * Author's user id, taken from the detail response; it stays null until showDetail succeeds.
     */
    private String userId;
    private TrendsDetailTalentAdapter talentAdapter;
    private TrendsDetailCommentAdapter commentAdapter;
    private TrendsDetailPictureAdapter pictureAdapter;
    private TrendsDetailContract.Presenter mPresenter;
    private TalentFragmentAdapter talentFragmentAdapter;
    /**
     * hasPraised mirrors the selected state of the praise icon. isPraising blocks a second praise
     * or unpraise request until praised or unPraised clears it.
     */
    private boolean hasPraised;
    private boolean isPraising;
    /**
     * Page indicator dots for the talent pager, one per pager page; the disabled dot marks the
     * current page.
     */
    private List<ImageView> dots = new ArrayList<>();

    private List<TrendsDetailResponse.Talent> talents=new ArrayList<>();
    private List<TrendsDetailResponse.Label> labels=new ArrayList<>();

    @ViewById(R.id.recyclerView_trends_detail_talent)
    NoScrollListView talentListView;
    @ViewById(R.id.imageView_trends_detail_share)
    ImageView imageViewShare;
    @ViewById(R.id.imageView_trends_detail_praise)
    ImageView imageViewPraise;
    @ViewById(R.id.textView_trends_detail_praiseNum)
    TextView textViewPraiseNum;
    @ViewById(R.id.editText_trends_comment_content)
    EditText editTextComment;
    @ViewById(R.id.textView_trends_comment_send)
    TextView textViewSend;
    @ViewById(R.id.textView_trends_detail_more)
    TextView textViewMore;
    @ViewById(R.id.viewPager_trends_detail_talent)
    ViewPager viewPager;
    @ViewById(R.id.layout_trends_detail_talent_dot)
    LinearLayout layoutDot;
    @ViewById(R.id.layout_trends_detail_completed)
    LinearLayout layoutCompleted;
    @ViewById(R.id.layout_trends_detail_praised)
    LinearLayout layoutPraised;
    @ViewById(R.id.layout_trends_detail_talent)
    LinearLayout layoutTalent;
    @ViewById(R.id.textView_trends_detail_reStart)
    TextView textViewRestart;

    /**
     * page is the page requested or last loaded, and returnPage is the last page the server
     * returned. The scroll listener asks for more only when the two are equal, so at most one
     * further page is requested at a time.
     */
    private int page =1;
    private int returnPage = 0;
    private int total;
    private int pageSize;
    /**
     * Target of the next comment: "0" means a top-level comment, otherwise it holds the user id of
     * the commenter being replied to.
     */
    private String replyId="0";
    private String commendContent;
    private String shareImageUrl;
    private String time;
    private CustomDialog dialog;
    /**
     * isSelf picks delete or report in the share menu. isFollowing blocks repeat follow requests
     * until followed() clears it.
     */
    private boolean isSelf;
    private boolean isFollowing;

    /**
     * The bundle must carry the post id under "trendsId", which initViews reads.
     */
    public static TrendsDetailFragment_ newInstance(Bundle bundle) {
        TrendsDetailFragment_ fragment = new TrendsDetailFragment_();
        fragment.setArguments(bundle);
        return  fragment;
    }

    @AfterViews
    void initViews(){
        trendsId = getArguments().getString("trendsId");
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorSwipeRefresh));
        swipeRefreshLayout.setEnabled(true);
        // Pull-to-refresh reloads from page 1. showComments clears mData when page 1 returns, so
        // the list is replaced rather than extended.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                page =1;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getComments(new CommentListRequest(userId,trendsId,""+page,AppSettings.pageSize));

            }
        });
        pictureAdapter = new TrendsDetailPictureAdapter(getActivity());
        listViewPicture.setAdapter(pictureAdapter);
        commentAdapter = new TrendsDetailCommentAdapter(getActivity());
        listViewComment.setAdapter(commentAdapter);
        talentAdapter = new TrendsDetailTalentAdapter(getActivity());
        talentListView.setAdapter(talentAdapter);
        time = AppSettings.format.format(System.currentTimeMillis());
        // The loading indicator stays up until showDetail calls stopLoading, whether or not the
        // request succeeded.
        showLoading();
        mPresenter.getDetail(new DetailRequest(trendsId));
        // Tapping a comment turns the input into a reply: replyId takes the commenter's user id
        // and the hint names them. The send button replaces share and praise until clearTarget or
        // a sent comment restores them.
        listViewComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(!LoginUtils.isLogin()){
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                replyId=""+mData.get(position).getUserId();
                editTextComment.setHint("回复 "+mData.get(position).getNickname()+"："  );
                showKeyboard(editTextComment);
                textViewSend.setVisibility(View.VISIBLE);
                imageViewShare.setVisibility(View.GONE);
                imageViewPraise.setVisibility(View.GONE);
            }
        });
        listViewComment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("trendsDetail","firstVisibleItem: "+firstVisibleItem);
                Log.d("trendsDetail","visibleItemCount: "+visibleItemCount);
                Log.d("trendsDetail","totalItemCount: "+totalItemCount);
                // Runs when the last item is visible. Example: after page 1 loads, page =
                // returnPage = 1, so reaching the end sets page to 2 and requests it. Later scroll
                // events see 2 ≠ 1 and do nothing until showComments sets returnPage to 2. If page
                // 3 comes back empty, returnPage stays 2 while page is 3, so no further pages are
                // requested.
                if(firstVisibleItem + visibleItemCount >= totalItemCount){
                    if(page == returnPage){
                        page ++;
                        mPresenter.getComments(new CommentListRequest(userId,trendsId,""+page,AppSettings.pageSize));
                    }
                }
            }
        });
        talentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detail = new Intent(getActivity(), TalentDetailActivity_.class);
                // The position indexes talents, the same list showDetail hands to the adapter.
                detail.putExtra("id",""+talents.get(position).getId());
                getActivity().startActivity(detail);
            }
        });
        talentFragmentAdapter = new TalentFragmentAdapter(this);
        viewPager.setAdapter(talentFragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Every dot is re-enabled and the selected one is disabled. The bounds check covers
            // pages without a dot, as when dots were never built because there were two or fewer
            // talents.
            @Override
            public void onPageSelected(int position) {
                for(int i=0; i<dots.size();i++){
                    dots.get(i).setEnabled(true);
                }
                if (position < dots.size()){
                    dots.get(position).setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Single-button dialog for a deleted post. It cannot be cancelled, and confirming closes
        // the whole activity.
        dialog = new CustomDialog(getActivity(), 1, null, new CustomDialog.ConfirmButtonOnClickListener() {
            @Override
            public void confirmButtonOnClick() {
                getActivity().finish();
            }
        });
        dialog.setTitle("该动态已删除");
        dialog.setPositiveText("我知道了");

        dialog.setCancelable(false);

        // The talent list appears only when both feature flags are on; showDetail checks the same
        // pair before filling it.
        if (AppSettings.hasVideo && AppSettings.hasTalent){
            talentListView.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id.img_trends_detail_avatar,R.id.textView_trends_detail_follow,R.id.textView_trends_detail_reStart,
            R.id.textView_trends_detail_share,R.id.textView_trends_detail_more,R.id.editText_trends_comment_content,
            R.id.textView_trends_comment_send,R.id.imageView_trends_detail_share,R.id.imageView_trends_detail_praise})
    void click(View view) {
        switch (view.getId()) {
            case R.id.img_trends_detail_avatar:
                Intent intent = new Intent(getActivity(),PersonalPageActivity_.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
                break;
            case R.id.textView_trends_detail_follow:
                if(!LoginUtils.isLogin()){
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                // isFollowing is set before any response arrives, so repeated taps send only one
                // request. followed() clears it whatever the outcome.
                if (!isFollowing){
                    mPresenter.follow(new FollowRequest(AppSettings.userId,userId));
                    isFollowing = true;
                }
                break;
            case R.id.textView_trends_detail_reStart:
                layoutCompleted.setVisibility(View.GONE);
                videoPlayer.startPlayLogic();
                break;
            case R.id.textView_trends_detail_share:
            case R.id.imageView_trends_detail_share:
                // The share text is built from whatever the introduction and name views currently
                // show, so it depends on showDetail and showUserInfo having filled them.
                ShareUtils.showShareMenu(getActivity(), textViewIntroduction.getText().toString(),
                        "分享⾃“" + textViewName.getText().toString() + "”的一鸣作品，一起来看~",
                        shareImageUrl, Constant.SHARE_TRENDS + trendsId);

                break;
            case R.id.textView_trends_detail_more:
                // Toggles between two rows and all talents. Example with 5 talents: a count of 5
                // collapses to 2, and a count of 2 expands back to 5.
                if (talentAdapter.getCount()>2){
                    talentAdapter.setCount(2);
                    textViewMore.setSelected(false);
                    textViewMore.setText("展开更多");
                }else{
                    talentAdapter.setCount(talents.size());
                    textViewMore.setSelected(true);
                    textViewMore.setText("收起");
                }

                break;
            case R.id.editText_trends_comment_content:
                textViewSend.setVisibility(View.VISIBLE);
                imageViewShare.setVisibility(View.GONE);
                imageViewPraise.setVisibility(View.GONE);
                break;
            case R.id.textView_trends_comment_send:
                if(!LoginUtils.isLogin()){
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                // Input is trimmed, so blank or whitespace-only text sends nothing. The loading
                // indicator started here is cleared in commentResult.
                commendContent = editTextComment.getText().toString().trim();
                if (!TextUtils.isEmpty(commendContent)){
                    hideKeyboard();
                    mPresenter.postComment(new CommentRequest(AppSettings.userId,trendsId,replyId,commendContent));
                    showLoading();
                }
                break;
            case R.id.imageView_trends_detail_praise:
                if(!LoginUtils.isLogin()){
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                // Only one request runs at a time, and hasPraised chooses its direction. The icon
                // does not change until the response confirms.
                if (!isPraising){
                    isPraising = true;
                    if (hasPraised){
                        mPresenter.unPraise(new PraiseRequest(AppSettings.userId,trendsId));
                    }else {
                        mPresenter.praise(new PraiseRequest(AppSettings.userId,trendsId));
                    }
                }
                break;

        }
    }

    /**
     * This handler uses the looper of the thread that creates the fragment. showDetail sends it a
     * message 300 ms after setting up the video, and the handler clicks the player's start button.
     * It does nothing when no player view is bound.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (videoPlayer!=null){
                videoPlayer.startButton.performClick();
            }
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroy. Returning null leaves
        // inflation of the @EFragment layout to the annotation framework.
        EventBus.getDefault().register(this);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the presenter's pending work along with the event bus subscription.
        mPresenter.unSubscribe();
    }

    /**
     * The reply target is dropped only when the input is empty, so a half-typed reply keeps its
     * target while the share and praise icons come back.
     */
    public void clearTarget()  {
        if (editTextComment.getText().length() == 0){
            editTextComment.setHint("评论一下~");
            replyId="0";
        }
        textViewSend.setVisibility(View.GONE);
        imageViewPraise.setVisibility(View.VISIBLE);
        imageViewShare.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the share menu with one extra button: delete for the author's own post, report for
     * anyone else's. Delete shows loading and waits for deleteResult. Report requires login, then
     * passes the author id, the post id and type "2" to the report screen.
     */
    public void share(){

        if ( isSelf){
            ShareUtils.showCustomShareMenu(getActivity(), textViewIntroduction.getText().toString(),
                "分享⾃“" + textViewName.getText().toString() + "”的一鸣作品，一起来看~",
                shareImageUrl, Constant.SHARE_TRENDS + trendsId,"delete","share_delete_icon", new ShareCustomBtnListener() {
            @Override
            public void onShareCustomBtnClicked(String customBtnTextIdString) {
                showLoading();
                mPresenter.delete(new DeleteRequest(trendsId,userId));
            }
        });

        }else {
            ShareUtils.showCustomShareMenu(getActivity(), textViewIntroduction.getText().toString(),
                    "分享⾃“" + textViewName.getText().toString() + "”的一鸣作品，一起来看~",
                    shareImageUrl, Constant.SHARE_TRENDS + trendsId,"tipOff","share_report_icon", new ShareCustomBtnListener() {
                        @Override
                        public void onShareCustomBtnClicked(String customBtnTextIdString) {
                            if(!LoginUtils.isLogin()){
                                LoginUtils.checkAndLogin(getActivity());
                            }else{
                                Intent intent = new Intent(getActivity(), TipOffActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("userId",userId);
                                bundle.putString("id",trendsId);
                                bundle.putString("type","2");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        }
                    });
        }

    }

    @Subscribe
    public void onEvent(FollowEvent event){
        // Clicks forwarded from comment rows. event.position indexes mData: the avatar opens that
        // commenter's page, and the content starts a reply just as a row tap does.
        switch (event.clickId){
            case R.id.imageView_trends_comment_avatar:
                Intent person = new Intent(getActivity(), PersonalPageActivity_.class);
                person.putExtra("userId",""+mData.get(event.position).getUserId());
                startActivity(person);

                break;
            case R.id.textView_trends_comment_content:
                if (!LoginUtils.isLogin()){
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                textViewSend.setVisibility(View.VISIBLE);
                imageViewShare.setVisibility(View.GONE);
                imageViewPraise.setVisibility(View.GONE);
                replyId=""+mData.get(event.position).getUserId();
                editTextComment.setHint("回复 "+mData.get(event.position).getNickname()+"："  );
                showKeyboard(editTextComment);
                break;
        }
    }

    @Subscribe
    public void onEvent(PraiseEvent event){
        // Events this fragment posts carry its own name as their source and are skipped here,
        // because praised and unPraised already applied them. An event for this post from
        // elsewhere updates the icon and reloads the first 10 praisers.
        if (!"TrendsDetailFragment".equals(event.getFrom())){
            if (trendsId.equals(event.getTrendsId())){
                if (event.isPraised()){
                    hasPraised = true;
                    imageViewPraise.setSelected(hasPraised);
                    mPresenter.getPraises(new PraiseListRequest(userId,trendsId,"1","10"));
                }else{
                    hasPraised = false;
                    imageViewPraise.setSelected(hasPraised);
                    mPresenter.getPraises(new PraiseListRequest(userId,trendsId,"1","10"));
                }
            }

        }

    }

    @Override
    public void showUserInfo(Response<BaseInfoResponse> response) {
        // On failure the name, avatar and follow button are left as they were. A follow value of 1
        // means the viewer already follows the author, so the button is hidden.
        if (response.isSuccess()){
            textViewName.setText(response.getResult().getNickname());
            textViewFollow.setVisibility(response.getResult().getFollow() == 1 ? View.GONE : View.VISIBLE);
            Utils.loadAvatar(getActivity(),response.getResult().getHeadImgUrl(),imageViewAvatar);
            imageViewAvatar.setRightIcon(Utils.getResourceByType(response.getResult().getType()));
            textViewFollow.setVisibility(response.getResult().getFollow() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showDetail(Response<TrendsDetailResponse> response) {
        stopLoading();
        if (response.isSuccess()){
            // isLike is 1 when the current user has praised the post; any other value shows it as
            // not praised.
            hasPraised = (response.getResult().getIsLike() == 1);
            imageViewPraise.setSelected(hasPraised);
            userId = "" +response.getResult().getUserId();
            isSelf = TextUtils.equals(userId,AppSettings.userId);
            // These follow-up requests need the author id, so they can only be made once the
            // detail has arrived.
            mPresenter.getUserInfo(new BaseInfoRequest(userId,AppSettings.userId));
            mPresenter.getComments(new CommentListRequest(userId,trendsId,""+page,AppSettings.pageSize));
            mPresenter.getPraises(new PraiseListRequest(AppSettings.userId,trendsId,"1","10"));

            // The share image is the cover image with a size suffix added by Utils.getImgUrl.
            shareImageUrl = Utils.getImgUrl(response.getResult().getCover(),"@128h_128w.png");
            if (TextUtils.isEmpty(response.getResult().getText())){
                textViewIntroduction.setVisibility(View.GONE);
            }else {
                textViewIntroduction.setText(response.getResult().getText());
            }
            textViewTime.setText(TimeUtils.progressDate(response.getResult().getCreateTime()));

            // Talents are shown only when the response has some and both feature flags are on;
            // otherwise the whole talent block is hidden. The more toggle appears only when there
            // are more than two talents.
            if (response.getResult().getTalentList()!=null && !response.getResult().getTalentList().isEmpty() && AppSettings.hasTalent && AppSettings.hasVideo){
                talents.addAll(response.getResult().getTalentList());
                if (talents.size()>2  && AppSettings.hasVideo &&  AppSettings.hasTalent){
                    textViewMore.setVisibility(View.VISIBLE);
                }else{
                    textViewMore.setVisibility(View.GONE);
                }
                talentAdapter.setData(talents);
            }else{
                layoutTalent.setVisibility(View.GONE);
            }

            if (response.getResult().getLabelList() != null &&  !response.getResult().getLabelList().isEmpty()){
                labels.addAll(response.getResult().getLabelList());
                // Each label becomes one inflated tag view. Tapping a tag opens the label screen
                // with that label's id, taken from labels by position.
                tagLayout.setAdapter(new TagAdapter<TrendsDetailResponse.Label>(labels) {
                    @Override
                    public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, TrendsDetailResponse.Label tag) {
                        TextView tv = (TextView) LayoutInflater.from(getActivity())
                                .inflate(R.layout.home_trends_detail_tag_item,parent,false);
                        tv.setText(tag.getName());
                        return tv;
                    }
                });
                tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        Intent detail = new Intent(getActivity(), LabelSetActivity_.class);
                        detail.putExtra("id",""+ labels.get(position).getId());
                        startActivity(detail);
                        return false ;
                    }
                });
            }else {
                tagLayout.setVisibility(View.GONE);
            }


            // isVideo "1" marks a picture post and "2" a video post; any other value leaves both
            // the picture list and the player hidden.
            if ("1".equals(response.getResult().getIsVideo())){
                listViewPicture.setVisibility(View.VISIBLE);
                pictureAdapter.setData(response.getResult().getPictureList());

            }else if ("2".equals(response.getResult().getIsVideo())){
                videoPlayer.setVisibility(View.VISIBLE);

                // The player is a square whose side is AppSettings.width. The completion overlay
                // gets the same size so it covers the player.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppSettings.width,AppSettings.width);
                videoPlayer.setLayoutParams(layoutParams);
                layoutCompleted.setLayoutParams(layoutParams);
                try {
                    Uri uri = AppSettings.videoInfo.get(""+response.getResult().getId());
                    String videoUrl;
                    // a recently posted video may still be available as a local file
                    long period = System.currentTimeMillis() - StringUtils.dateString2Date(response.getResult().getCreateTime()).getTime();
                    // Example: 1000*60*30 is 1,800,000 ms, or 30 minutes. A post created 10
                    // minutes ago with a stored URI whose file still exists plays locally.
                    // Otherwise the URL is the server prefix plus the first entry of the picture
                    // list, so a video post must carry at least one entry.
                    if (period < 1000*60*30 && uri!=null && new File(new URI(uri.toString())).exists()){
                        videoUrl = uri.toString();
                        Log.i("TrendsDetail","本地："+videoUrl);
                    }else{
                        videoUrl = AppSettings.constants.getVideoUrlPrefix()+response.getResult().getPictureList().get(0).getUrl();
                        Log.i("TrendsDetail","网络："+videoUrl);
                    }
                    videoPlayer.setUp(videoUrl , 0, "");

                    // Delayed by 300 ms; mHandler then clicks the start button to begin playback.
                    mHandler.sendEmptyMessageDelayed(0,300);
                    videoPlayer.setOnCompletedListener(new CustomVideoPlayer.OnCompletedListener() {
                        @Override
                        public void onCompleted() {
                            layoutCompleted.setVisibility(View.VISIBLE);
                        }
                    });

                    Utils.loadImage(getActivity(),response.getResult().getCover(),videoPlayer.thumbImageView, 3);

                    // For video posts the talent pager is filled and, when there are more than two
                    // talents, one dot is built per pager page. The first dot starts disabled as
                    // the current page.
                    talentFragmentAdapter.setData(talents);
                    if (talents.size()>2){
                        for (int i = 0; i < talentFragmentAdapter.getCount(); i++){
                            ImageView dot = new ImageView(getContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(2,0,2,0);
                            dot.setLayoutParams(params);
                            dot.setImageResource(R.drawable.dot_selector);

                            dots.add(dot);
                            layoutDot.addView(dot);
                        }
                    }
                    if (!dots.isEmpty()){
                        dots.get(0).setEnabled(false);
                    }

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            }

        }else {
            // Only this exact global error text opens the deleted-post dialog. Other errors leave
            // the screen as it is, with loading already stopped.
            if ("已删除".equals(response.getErrMsg().getGlobal())){
                dialog.show();
            }
        }

    }

    @Override
    public void deleteResult(Response<String> response) {
        // On success the screen closes. On failure it stays open with a toast.
        stopLoading();
        if (response.isSuccess()){
            WgUtils.showToast("删除成功");
            getActivity().finish();
        }else {
            WgUtils.showToast("删除失败");
        }
    }

    @Override
    public void showComments(Response<List<CommentListResponse>> response) {
        // A failed or empty page changes nothing except stopping the refresh spinner; the empty
        // case is what ends paging in the scroll listener. The ext value of page 1 is stored in
        // time.
        if (response.isSuccess() && !response.getPage().getResult().isEmpty()) {
            if (response.getPage().getPageNo() == 1) {
                time = response.getPage().getExt();
            }
            // The server's page number becomes both page and returnPage, which lets the scroll
            // listener request the next page.
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            if (page == 1) {
                mData.clear();

            }
            mData.addAll(response.getPage().getResult());
            commentAdapter.setData(mData);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showPraises(Response<List<PraiseListResponse>> response) {
        if (response.isSuccess()){
            // The praise count shows the server's total, not the number of avatars.
            if (response.getPage().getTotalCount()>0){
                layoutPraised.setVisibility(View.VISIBLE);
                textViewPraiseNum.setText(""+response.getPage().getTotalCount());
            }else {
                layoutPraised.setVisibility(View.GONE);
            }

            // The first six children of layoutPraised are cast to CircleImageView and used as
            // avatar slots. Example: total 15 with 10 results shows "15" and fills all six slots;
            // 2 results fill slots 0–1 and hide slots 2–5.
            for (int i=0;i<6;i++){
                CircleImageView imageView = (CircleImageView) layoutPraised.getChildAt(i);
                if (i<response.getPage().getResult().size()){
                    final PraiseListResponse praise =response.getPage().getResult().get(i);
                    Utils.loadAvatar(getActivity(),praise.getHeadImgUrl(),imageView);
                    imageView.setRightIcon(Utils.getResourceByTypeSmall(praise.getDetailsType()));
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent person = new Intent(getActivity(), PersonalPageActivity_.class);
                            person.putExtra("userId",""+praise.getUserId());
                            startActivity(person);
                        }
                    });
                }else{
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void praised(Response<String> response) {
        // isPraising is cleared first so a failed request also allows another tap. On success the
        // state flips, the praise list reloads, and an event tagged with this fragment's name is
        // posted, which its own onEvent then ignores.
        isPraising = false;
        if (response.isSuccess()){
            hasPraised = true;
            imageViewPraise.setSelected(hasPraised);
            mPresenter.getPraises(new PraiseListRequest(userId,trendsId,"1","10"));
            EventBus.getDefault().post(new PraiseEvent(trendsId,true,"TrendsDetailFragment"));
        }
    }

    @Override
    public void unPraised(Response<String> response) {
        // Mirror of praised for the unpraise direction, posting a false event.
        isPraising = false;
        if (response.isSuccess()){
            hasPraised = false;
            imageViewPraise.setSelected(hasPraised);
            mPresenter.getPraises(new PraiseListRequest(userId,trendsId,"1","10"));
            EventBus.getDefault().post(new PraiseEvent(trendsId,false,"TrendsDetailFragment"));
        }
    }

    @Override
    public void followed(Response<String> response) {
        // On success the follow button is hidden and a FollowChangedEvent is posted with the
        // author id. On failure the button stays visible so the user can try again.
        isFollowing = false;
        if(response.isSuccess()){
            textViewFollow.setVisibility(View.GONE);
            EventBus.getDefault().post(new FollowChangedEvent(true, userId));
        }
    }

    @Override
    public void commentResult(Response<String> response) {
        stopLoading();
        // On success the input returns to top-level comment mode and page 1 is reloaded so the new
        // comment appears. On failure the typed text is kept for resending.
        if (response.isSuccess()){
            textViewSend.setVisibility(View.GONE);
            imageViewShare.setVisibility(View.VISIBLE);
            imageViewPraise.setVisibility(View.VISIBLE);
            editTextComment.setText(null);
            editTextComment.setHint("评论一下~");
            replyId = "0";
            editTextComment.clearFocus();
            page =1;
            mPresenter.getComments(new CommentListRequest(userId,trendsId,""+page,AppSettings.pageSize));
        }else{
            WgUtils.showToast("发送失败, 请重新发送");
        }

    }

    @Override
    public void setPresenter(TrendsDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
