/*
 * Shows one announcement: a picture banner, theme, dates, deadline, address, description, roles,
 * publisher card and applicant avatars. initViews sets up the widgets and asks the presenter for
 * the detail. showDetail stores the publisher id and whether it is the current user, fills the
 * page, and only then requests the publisher info and the applicant list, because both need that
 * id. Clicks on share, follow, consult and avatar read the state set by these callbacks, so before
 * the detail arrives they work with an empty publisher id. Scroll states and follow changes go out
 * on the default EventBus.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CircleImageView;
import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse;
import com.obvotra.module.home.data.model.ApplyListRequest;
import com.obvotra.module.home.data.model.ApplyListResponse;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.ScrollState;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.MessageUtils;
import com.obvotra.module.me.data.model.FollowChangedEvent;
import com.obvotra.module.share.ShareCustomBtnListener;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.home_annunciate_detail_fragment)
public class AnnunciateDetailFragment extends BaseFragment implements AnnunciateDetailContract.View {
    @ViewById
    Toolbar toolbar;

    @ViewById
    CollapsingToolbarLayout toolbarLayout;

    @ViewById
    ImageView imageViewRight;

    @ViewById
    TextView textViewTitle;

    @ViewById
    AppBarLayout appBarLayout;

    @ViewById(R.id.banner_annunciate)
    ConvenientBanner banner;

    //活动标题
    @ViewById(R.id.textView_annunciate_detail_title)
    TextView textViewAnnunciateTitle;
    //活动时间
    @ViewById(R.id.textView_annunciate_detail_duration)
    TextView textViewDuration;
    //活动截止
    @ViewById(R.id.textView_annunciate_detail_deadline)
    TextView textViewDeadline;
    //活动地点
    @ViewById(R.id.textView_annunciate_detail_address)
    TextView textViewAddress;
    //活动介绍
    @ViewById(R.id.textView_annunciate_detail_introduce)
    TextView textViewIntroduce;

    //主办人头像
    @ViewById(R.id.imageView_annunciate_detail_avatar)
    CircleImageView imageViewAvatar;
    //主办人名字
    @ViewById(R.id.textView_annunciate_detail_name)
    TextView textViewName;
    //主办人关注
    @ViewById(R.id.textView_annunciate_detail_follow)
    TextView textViewFollow;
    //主办人咨询
    @ViewById(R.id.textView_annunciate_detail_consult)
    TextView textViewConsult;
    //报名人数
    @ViewById(R.id.textView_annunciate_detail_apply)
    TextView textViewApply;
    @ViewById(R.id.layout_annunciate_detail_apply)
    LinearLayout linearLayoutApply;

    //各个角色信息
    @ViewById(R.id.recyclerView_annunciate_detail)
    RecyclerView recyclerView;

    /**
     * Banner auto-turn interval in milliseconds (5000 ms = one page every 5 seconds), passed to
     * startTurning in showDetail.
     */
    private final long delayTime = 5000;
    private AnnunciateDetailContract.Presenter mPresenter;
    private List<AnnunciateDetailResponse.Picture> banners = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private AnnunciateDetailAdapter adapter;

    private String id;

    private CustomDialog dialog;
    private BaseInfoResponse baseInfoResponse;
    private boolean isSelf;
    /**
     * Blocks duplicate follow requests: set when a request is sent, cleared in followed whether or
     * not it succeeded.
     */
    private boolean isFollowing;
    /**
     * Remembers the last toolbar state, so the title's colour and text change only when the bar
     * crosses the collapse threshold, not on every offset change.
     */
    private boolean isCollapsed = false;
    private String userId;
    private String shareImageUrl;
    private List<ApplyListResponse.ApplyedPerson> applyedPersons = new ArrayList<>();

    /**
     * The start and end dates as yyyy-MM-dd joined by "至". Used as the duration text and as the
     * share content.
     */
    private String timeInterval;

    /**
     * The id travels in the arguments Bundle so it survives fragment recreation; initViews reads
     * it back under the same "id" key.
     */
    public static AnnunciateDetailFragment_ newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        AnnunciateDetailFragment_ fragment = new AnnunciateDetailFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @AfterViews
    void initViews() {
        // The new presenter is not stored here, so mPresenter is only non-null if the presenter
        // passes itself to setPresenter. The getDetail call at the end of this method depends on
        // that.
        if (mPresenter == null) {
            new AnnunciateDetailPresenter(new HomeSource(), this);
        }
        id = getArguments().getString("id");
        toolbarLayout.setTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // The listener field is created when the fragment is built, so it exists before this
        // registration.
        appBarLayout.addOnOffsetChangedListener(listener);
        initBanner();

        layoutManager = new LinearLayoutManager(getContext());
        adapter = new AnnunciateDetailAdapter(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change of the roles list is posted as a ScrollState event for
                // subscribers elsewhere to react to.
                EventBus.getDefault().post(new ScrollState(newState));
            }
        });
        // Shown only when the detail request reports the announcement as deleted. It cannot be
        // cancelled, so the user must press the button, which closes the activity.
        dialog = new CustomDialog(getActivity(), 1, null, new CustomDialog.ConfirmButtonOnClickListener() {
            @Override
            public void confirmButtonOnClick() {
                getActivity().finish();
            }
        });
        dialog.setTitle("该邀约已删除");
        dialog.setPositiveText("我知道了");
        dialog.setCancelable(false);
        // The loading indicator started here is stopped in showDetail, whether the request
        // succeeded or not.
        showLoading();
        mPresenter.getDetail(new DetailRequest(id));
    }

    /**
     * The listed ids are matched against R.id constants in the switch below. A view whose id
     * matches no case does nothing.
     */
    @Click({2131558680, 2131558679, 2131558687, 2131558677, 2131558676})
    void click(View view) {
        switch (view.getId()) {
            case R.id.imageViewRight:
                Log.e("annunShare","title:"+textViewAnnunciateTitle.getText().toString()+", "+"content:"+textViewIntroduce.getText().toString()+"shareImageUrl:"+shareImageUrl+"targetUrl:"+Constant.SHARE_ANNUNCIATE + id);

                // isSelf is set in showDetail. Until the detail arrives it is false, so the menu
                // offers reporting instead of deleting.
                if (isSelf){
                    ShareUtils.showCustomShareMenu(getActivity(), textViewAnnunciateTitle.getText().toString(), timeInterval
                            , shareImageUrl, Constant.SHARE_ANNUNCIATE + id, "delete", "share_delete_icon", new ShareCustomBtnListener() {
                                @Override
                                public void onShareCustomBtnClicked(String customBtnTextIdString) {
                                    showLoading();
                                    // The loading indicator is stopped in deleteResult, which also
                                    // closes the screen on success.
                                    mPresenter.delete(new DetailRequest(id));
                                }
                            });
                } else {
                    ShareUtils.showCustomShareMenu(getActivity(), textViewAnnunciateTitle.getText().toString(), timeInterval
                            , shareImageUrl, Constant.SHARE_ANNUNCIATE + id, "tipOff", "share_report_icon", new ShareCustomBtnListener() {
                                @Override
                                public void onShareCustomBtnClicked(String customBtnTextIdString) {
                                    // Reporting needs a logged-in user. Otherwise the login flow
                                    // starts and the report screen is not opened, so the user must
                                    // tap again after logging in.
                                    if (!LoginUtils.isLogin()){
                                        LoginUtils.checkAndLogin(getActivity());
                                    } else {
                                        Intent intent = new Intent(getActivity(), TipOffActivity_.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("userId", userId);
                                        bundle.putString("id", id);
                                        // The report screen receives the publisher id, the
                                        // announcement id and the type "4".
                                        bundle.putString("type", "4");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            });
                }

                break;
            case R.id.textView_annunciate_detail_follow:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                } else {
                    // Sends the follow with the current user as follower and the publisher as
                    // target. The flag is raised at once, so taps before followed returns send
                    // nothing more.
                    if (!isFollowing) {
                        mPresenter.follow(new FollowRequest(AppSettings.userId, userId));
                        isFollowing = true;
                    }
                }
                break;
            case R.id.textView_annunciate_detail_consult:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                } else if (baseInfoResponse != null) {
                    MessageUtils.addUser(userId, baseInfoResponse.getNickname(), Utils.getHeadImgUrl(baseInfoResponse.getHeadImgUrl()), baseInfoResponse.getType());
                    MessageUtils.startChat(getActivity(), userId);
                }
                break;
            case R.id.imageView_annunciate_detail_avatar:
                Intent intent = new Intent(getActivity(), PersonalPageActivity_.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;

        }
    }

    private void initBanner() {
        // The banner is sized to 16:9 of the screen width using integer maths; a width of 1080
        // gives 1080 * 9 / 16 = 607 px high.
        banner.setPageIndicator(new int[]{R.mipmap.home_point_normal, R.mipmap.home_point_chosen})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setLayoutParams(new CollapsingToolbarLayout.LayoutParams(AppSettings.width, AppSettings.width * 9 / 16));
    }


    @Override
    public void showDetail(Response<AnnunciateDetailResponse> response) {
        stopLoading();
        if (response.isSuccess()) {
            // Concatenating with "" turns the numeric id into a String, so TextUtils.equals can
            // compare it with the logged-in user's id.
            userId = "" + response.getResult().getUserId();
            isSelf = TextUtils.equals(AppSettings.userId, userId);
            // The cover URL gets the "@128h_128w.png" suffix for the share thumbnail.
            shareImageUrl = Utils.getImgUrl(response.getResult().getCover(),"@128h_128w.png");
            timeInterval = StringUtils.dateFormat("yyyy-MM-dd", response.getResult().getStartTime()) + "至" + StringUtils.dateFormat("yyyy-MM-dd", response.getResult().getEndTime());
            if (isSelf) {
                textViewConsult.setVisibility(View.GONE);
            } else {
                textViewConsult.setVisibility(View.VISIBLE);
            }
            // The publisher info and applicant requests start only after a successful detail,
            // because both need the userId set above.
            mPresenter.getAvatar(new BaseInfoRequest(userId, AppSettings.userId));
            mPresenter.getApplyList(new ApplyListRequest(id));
            // Each banner page gets a new AnnunciateHolder. Auto-turning starts here and is
            // stopped in onStop.
            this.banner.setPages(
                    new CBViewHolderCreator<AnnunciateHolder>() {
                        @Override
                        public AnnunciateHolder createHolder() {
                            return new AnnunciateHolder();
                        }
                    }, response.getResult().getPictureList()).
                    startTurning(delayTime);
            textViewAnnunciateTitle.setText(response.getResult().getTheme());
            textViewDuration.setText(timeInterval);
            textViewDeadline.setText(StringUtils.dateFormat("yyyy-MM-dd", response.getResult().getRegister()));
            StringBuffer stringBuffer = new StringBuffer();
            // Builds the address with no separators: province, or "不限" when the province is empty,
            // then the city unless it is empty or "不限", then the street address if present.
            // Example: province "A", city "不限", address "C" gives "AC"; all three empty gives
            // "不限".
            if (TextUtils.isEmpty(response.getResult().getProvince())) {
                stringBuffer.append("不限");
            } else {
                stringBuffer.append(response.getResult().getProvince());
            }
            if (!TextUtils.isEmpty(response.getResult().getCity()) && !"不限".equals(response.getResult().getCity())) {
                stringBuffer.append(response.getResult().getCity());
            }
            if (!TextUtils.isEmpty(response.getResult().getAdds())) {
                stringBuffer.append(response.getResult().getAdds());
            }
            textViewAddress.setText(stringBuffer.toString());
            textViewIntroduce.setText(response.getResult().getDetails());
            adapter.setData(response.getResult().getRecruitmentList());

        } else if ("已删除".equals(response.getErrMsg().getGlobal())) {
            dialog.show();
        }
    }

    @Override
    public void showAvatar(Response<BaseInfoResponse> response) {
        if (response.isSuccess()) {
            baseInfoResponse = response.getResult();
            textViewName.setText(baseInfoResponse.getNickname());
            Utils.loadAvatar(getActivity(), baseInfoResponse.getHeadImgUrl(), imageViewAvatar);
            imageViewAvatar.setRightIcon(Utils.getResourceByType(baseInfoResponse.getType()));
            // The follow button stays visible unless getFollow() returns 1.
            textViewFollow.setVisibility(baseInfoResponse.getFollow() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showApplyList(Response<ApplyListResponse> response) {
        if (response.isSuccess()) {
            // A null list keeps the previous applicants, so the count below still reflects the
            // earlier data.
            if (response.getResult().getList() != null) {
                applyedPersons.clear();
                applyedPersons.addAll(response.getResult().getList());
            }
            textViewApply.setText(applyedPersons.size() + "人报名");
            // At most seven avatars are shown, filling the first children of linearLayoutApply in
            // order; the count text still shows the full number. Example: 10 applicants shows
            // "10人报名" with 7 avatars. The layout must hold at least that many CircleImageView
            // children.
            for (int i = 0; i < applyedPersons.size() && i < 7; i++) {
                CircleImageView imageView = (CircleImageView) linearLayoutApply.getChildAt(i);
                // Declared final so the click listener can capture this applicant's id.
                final ApplyListResponse.ApplyedPerson apply = applyedPersons.get(i);
                Utils.loadAvatar(getActivity(), apply.getHeadImgUrl(), imageView);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PersonalPageActivity_.class);
                        intent.putExtra("userId", "" + apply.getId());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void followed(Response<String> response) {
        // The flag is cleared before checking the result, so a failed follow can be tried again.
        isFollowing = false;
        if (response.isSuccess()) {
            textViewFollow.setVisibility(View.GONE);
            // Other screens learn that this publisher is now followed through a FollowChangedEvent
            // carrying true and the publisher id.
            EventBus.getDefault().post(new FollowChangedEvent(true, userId));
        }
    }

    @Override
    public void deleteResult(Response<String> response) {
        stopLoading();
        if (response.isSuccess()) {
            WgUtils.showToast("删除成功");
            getActivity().finish();
        } else {
            WgUtils.showToast("删除失败");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-turning is started only in showDetail, so the banner stays still after the screen
        // returns to the foreground.
        banner.stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's subscriptions end with the fragment, so no responses reach callbacks
        // after it is destroyed.
        mPresenter.unSubscribe();
    }

    @Override
    public void setPresenter(AnnunciateDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }


    private void changeTitleColor(int color) {
        textViewTitle.setTextColor(color);
    }

    /**
     * Builds one centre-cropped ImageView per banner page in createView. UpdateUI loads each
     * picture's URL into that same view.
     */
    public class AnnunciateHolder implements Holder<AnnunciateDetailResponse.Picture> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AnnunciateDetailResponse.Picture data) {
            Utils.loadImage(getActivity(), data.getUrl(), imageView, 2);
        }
    }

    AppBarLayout.OnOffsetChangedListener listener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is 0 when the bar is fully open and grows more negative as it
            // collapses. Example: height 600 and scrim trigger 200 give a threshold of -400. An
            // offset of -300 counts as expanded, so the title is cleared and turned white; an
            // offset of -450 counts as collapsed, so the title turns black and shows "邀约主题".
            if (verticalOffset >= toolbarLayout.getScrimVisibleHeightTrigger() - toolbarLayout.getHeight()) {
                if (isCollapsed) {
                    isCollapsed = false;
                    changeTitleColor(Color.WHITE);
                    textViewTitle.setText(null);

                }
            } else {
                if (!isCollapsed) {
                    isCollapsed = true;
                    changeTitleColor(ContextCompat.getColor(getActivity(), R.color.text_color_black));
                    textViewTitle.setText("邀约主题");

                }
            }
        }
    };
}
