/*
 * Shows one topic's detail page: a collapsing header with image, name and description, two tabbed
 * lists of posts, and a release bar for posting pictures or videos into the topic. onCreate reads
 * the topic id, builds both list fragments and a LabelSetPresenter, which hands itself back
 * through setPresenter; initView then wires the views and asks the presenter for the detail. The
 * answer arrives in showLabelDetail, which fills the header, decides from server times whether
 * posting is open, and stops the pull-to-refresh spinner. Scroll events from the event bus hide
 * the release bar while a list moves, and onDestroy unregisters and drops pending requests.
 */
package com.obvotra.module.label;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.view.CustomSwipeRefreshLayout;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.label.data.model.LabelDetailResponse;
import com.obvotra.module.label.data.model.LabelScrollEvent;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.label.data.source.LabelSource;
import com.obvotra.module.release.picture.PicturePickerActivity;
import com.obvotra.module.release.video.VideoPickerActivity;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 话题详情界面 </br>
 */

@EActivity(R.layout.label_set_activity)
public class LabelSetActivity extends BaseActivity implements LabelSetContract.View {

    /**
     * Records which icon set the toolbar shows, so the offset listener swaps icons and title only
     * when the threshold is crossed, not on every scroll pixel.
     */
    private boolean isCollapsed = false;
    /**
     * Index 0 and 1 line up with titles, so the first tab is the hot list and the second the
     * newest; entries are overwritten in instantiateItem with the instances the pager really
     * holds.
     */
    private LabelTrendsFragment_[] fragments;
    private LabelSetContract.Presenter mPresenter;
    private int statusHeight;
    private String id;
    /**
     * Stays null until a successful detail response with a result arrives; sharing returns early
     * while it is null.
     */
    private LabelDetailResponse label;
    private String[] titles = {"最热", "最新"};
    private LabelAdapter adapter;
    /**
     * Result of the last time-window check in showLabelDetail; onEvent reads it so scroll events
     * never reveal the release bar outside that window.
     */
    private boolean showRelease;
    private LabelDescribeDialog dialog;
    @ViewById
    AppBarLayout appBarLayout;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    TextView textViewTitle;
    @ViewById
    CollapsingToolbarLayout toolbarLayout;
    @ViewById
    ImageView imageViewRight;
    @ViewById
    Toolbar toolbar;
    @ViewById(R.id.layout_label_release)
    LinearLayout layoutRelease;
    @ViewById
    ViewPager viewPager;
    @ViewById
    TabLayout tabs;
    @ViewById(R.id.swipeRefresh_label)
    CustomSwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.imageView_label_header)
    ImageView imageViewHeader;
    @ViewById(R.id.textView_label_header_name)
    TextView textViewName;
    @ViewById(R.id.textView_label_header_content)
    TextView textViewContent;
    @ViewById(R.id.relativeLayout_label)
    RelativeLayout relativeLayout;
    @ViewById(R.id.view_label_dialog_status)
    View statusView;
    @ViewById(R.id.imageView_label_release_plus)
    ImageView imageViewPlus;
    @ViewById(R.id.imageView_label_release_video)
    ImageView imageViewVideo;
    @ViewById(R.id.imageView_label_release_picture)
    ImageView imageViewPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.noStatusBar(this);
        EventBus.getDefault().register(this);
        statusHeight = ScreenUtils.getStatusBarHeight(this);
        // The topic id passed by the caller; it feeds both fragments and every detail request,
        // including refreshes.
        id = getIntent().getStringExtra("id");
        // Both fragments must exist before initView runs, because LabelAdapter reads this array
        // for its count and pages.
        fragments = new LabelTrendsFragment_[]{LabelTrendsFragment_.newInstance(id, 0), LabelTrendsFragment_.newInstance(id, 1)};
        // The presenter constructor calls setPresenter(this), so mPresenter is set by this line,
        // before initView uses it; the activity keeps it only through that field.
        new LabelSetPresenter(new LabelSource(), this);
    }

    @AfterViews
    void initView() {
        toolbarLayout.setTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.label_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the header is fully open and grows negative as it
                // collapses; with a layout height of 600 and a scrim trigger of 200 the threshold
                // is -400, so -300 keeps the white icons with no title and -450 switches to black
                // icons and shows the title.
                if (verticalOffset >= toolbarLayout.getScrimVisibleHeightTrigger() - toolbarLayout.getHeight()) {
                    if (isCollapsed) {
                        isCollapsed = false;
                        toolbar.setNavigationIcon(R.mipmap.label_back_white);
                        imageViewRight.setImageResource(R.mipmap.label_share_white);
                        textViewTitle.setVisibility(View.GONE);
                    }
                } else {
                    if (!isCollapsed) {
                        isCollapsed = true;
                        toolbar.setNavigationIcon(R.mipmap.label_back_black);
                        imageViewRight.setImageResource(R.mipmap.label_share_black);
                        textViewTitle.setVisibility(View.VISIBLE);
                    }
                }
                // Pull-to-refresh works only when the header is fully open, so a downward drag in
                // a partly collapsed state scrolls the app bar instead of starting a refresh.
                if (verticalOffset == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the topic header and only the list on the visible tab; the
                // other tab keeps its data until it is refreshed itself.
                mPresenter.getLabelDetail(new DetailRequest(id));
                fragments[viewPager.getCurrentItem()].refresh();
            }
        });
        // Gives the header image a 16:9 box across the full width; a width of 1080 yields a height
        // of 607 after integer division.
        imageViewHeader.setLayoutParams(new LinearLayout.LayoutParams(AppSettings.width, AppSettings.width * 9 / 16));
        adapter = new LabelAdapter();
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        // The status strip gets exactly the status bar's height so it can cover that area while
        // the description sheet is fully expanded.
        statusView.setLayoutParams(new CoordinatorLayout.LayoutParams(AppSettings.width, statusHeight));
        dialog = new LabelDescribeDialog(this);
        dialog.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding the sheet by swipe also dismisses the dialog; the strip is visible only
                // in the expanded state and gone in every other state.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss();
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // The coordinator transition is only installed on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            initStatusAnimation();
        }
        initReleaseAnimation();
        initButtonAnimation();
        // First load of the topic detail; showLabelDetail fills the header when the response comes
        // back.
        mPresenter.getLabelDetail(new DetailRequest(id));
    }

    /**
     * 话题页按钮点击事件（分享、发布、简介）
     *
     * @param view 被点击的 view
     */
    @Click({R.id.textView_label_header_content, R.id.imageView_label_release_plus, R.id.imageView_label_release_video, R.id.imageView_label_release_picture, R.id.imageViewRight})
    void more(final View view) {
        // Every action except opening the description asks for login first and stops there when
        // the user is not logged in; sharing also waits until the topic has loaded.
        switch (view.getId()) {
            case R.id.imageViewRight:
                if (label == null) {
                    return;
                }
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(this);
                    return;
                }
                // The share text falls back to a fixed string when the topic has no description,
                // and the link is Constant.SHARE_LABEL followed by the topic id.
                ShareUtils.showShareMenu(this, "我在参加#" + label.getName() + "#活动，快来看看吧~", TextUtils.isEmpty(label.getText()) ? "来着一鸣App" : label.getText(), Utils.getImgUrl(label.getUrl(), "@128h_128w.png"), Constant.SHARE_LABEL + label.getId());
                break;
            case R.id.textView_label_header_content:
                // The description view is only enabled when the topic has a text link, so this tap
                // only reaches the dialog in that case.
                dialog.show();
                break;
            case R.id.imageView_label_release_video:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(this);
                    return;
                }
                startActivity(VideoPickerActivity.newIntent(this, AppSettings.CACHE_DIRECTORY, 1, null, new LabelsResponse(label)));
                break;
            case R.id.imageView_label_release_plus:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(this);
                    return;
                }
                // With video enabled, the plus button toggles the video and picture buttons and
                // rotates from 0 to 45 degrees when opening and back from 45 to 0 when closing;
                // without video it opens the picture picker directly.
                if (AppSettings.hasVideo) {
                    if (imageViewVideo.getVisibility() != View.VISIBLE) {
                        imageViewVideo.setVisibility(View.VISIBLE);
                        imageViewPicture.setVisibility(View.VISIBLE);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(imageViewPlus, "rotation", 0, 45);
                        anim.start();
                    } else {
                        imageViewVideo.setVisibility(View.GONE);
                        imageViewPicture.setVisibility(View.GONE);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(imageViewPlus, "rotation", 45, 0);
                        anim.start();
                    }
                } else {
                    startActivity(PicturePickerActivity.newIntent(this, AppSettings.CACHE_DIRECTORY, 9, true, null, 10, 10, new LabelsResponse(label)));
                }
                break;
            case R.id.imageView_label_release_picture:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(this);
                    return;
                }
                startActivity(PicturePickerActivity.newIntent(this, AppSettings.CACHE_DIRECTORY, 9, true, null, 10, 10, new LabelsResponse(label)));
        }
    }

    /**
     * 话题弹窗过渡动画
     */
    private void initStatusAnimation() {
        // While a child of the coordinator disappears, the layout moves up by the status bar
        // height over the default disappearing duration; the appearing animator holds the offset
        // at 0 for 100 ms.
        LayoutTransition transition = new LayoutTransition();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(coordinatorLayout, "translationY", 0, -statusHeight).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(coordinatorLayout, "translationY", 0, 0).setDuration(100);
        transition.setAnimator(LayoutTransition.DISAPPEARING, animator1);
        transition.setAnimator(LayoutTransition.APPEARING, animator2);
        coordinatorLayout.setLayoutTransition(transition);
    }

    /**
     * 发布按钮缓冲动画
     */
    private void initReleaseAnimation() {
        // The release area slides 200 pixels down as a child disappears and back up from 200 to 0
        // as one appears, each using the transition's default duration.
        LayoutTransition transition = new LayoutTransition();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(relativeLayout, "translationY", 0, 200).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(relativeLayout, "translationY", 200, 0).setDuration(transition.getDuration(LayoutTransition.APPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING, animator1);
        transition.setAnimator(LayoutTransition.APPEARING, animator2);
        relativeLayout.setLayoutTransition(transition);
    }

    /**
     * 显示/隐藏发图按钮缓冲动画
     */
    private void initButtonAnimation() {
        // A default transition animates the video and picture buttons when the plus button changes
        // their visibility.
        LayoutTransition transition = new LayoutTransition();
        layoutRelease.setLayoutTransition(transition);
    }

    /**
     * 话题详情
     */
    @Override
    public void showLabelDetail(Response<LabelDetailResponse> response) {
        // Only a successful response with a non-null result changes the page; a failure or an
        // empty result leaves the header as it was but still ends the refresh below.
        if (response.isSuccess()) {
            label = response.getResult();
            if (label == null) {
                return;
            }
            Utils.loadImage(this, label.getUrl(), imageViewHeader, 4);
            textViewTitle.setText(label.getName());
            textViewName.setText(label.getName());
            if (TextUtils.isEmpty(label.getText())) {
                textViewContent.setVisibility(View.GONE);
            } else {
                // With a text link the dialog gets the full description and a colored suffix is
                // appended: text "abc" becomes "abc…更多", and the span covers positions 3 to 6, the
                // suffix only.
                if (!TextUtils.isEmpty(label.getTextUrl())) {
                    dialog.setContent(Utils.getImgUrl(label.getTextUrl(), null));
                    SpannableString ss = new SpannableString(label.getText() + "…更多");
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#64B8FF")), label.getText().length(), ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    textViewContent.setText(ss);
                    textViewContent.setEnabled(true);
                } else {
                    textViewContent.setText(label.getText());
                    textViewContent.setEnabled(false);
                }
            }
            // The share button appears only once a topic has loaded, which matches the null check
            // in the share action.
            imageViewRight.setVisibility(View.VISIBLE);
            Date startDate = StringUtils.dateString2Date(response.getResult().getStartTime());
            Date endDate = StringUtils.dateString2Date(response.getResult().getEndTime());
            Date nowDate = StringUtils.dateString2Date(response.getResult().getNowTime());
            // Uses the server's nowTime rather than the device clock. Both ends are exclusive, and
            // a null start, end or now time hides the bar.
            showRelease = nowDate != null && startDate != null && endDate != null && nowDate.before(endDate) && nowDate.after(startDate);
            if (showRelease) {
                layoutRelease.setVisibility(View.VISIBLE);
            } else {
                layoutRelease.setVisibility(View.GONE);
            }
        }
        // Runs for success and failure alike, so a pull-to-refresh spinner always stops when an
        // answer arrives.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here and clearing the presenter's subscriptions stops bus events and late
        // detail responses from reaching the destroyed views.
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }

    /**
     * 监听滚动状态
     *
     * @param state 滚动状态
     */
    @Subscribe
    public void onEvent(LabelScrollEvent state) {
        // Outside the release window nothing happens, so the bar stays hidden; inside it the bar
        // shows only when scrolling is idle and hides while dragging or settling.
        if (showRelease) {
            switch (state.getState()) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    layoutRelease.setVisibility(View.VISIBLE);
                    break;
                default:
                    layoutRelease.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPresenter(LabelSetContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 话题Fragment Adapter
     */
    class LabelAdapter extends FragmentPagerAdapter {

        LabelAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // Always two pages, one per entry in titles.
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may hand back an existing fragment instead of the one from getItem, so the
            // array is updated to that instance and refresh reaches the fragment actually on
            // screen.
            Object item = super.instantiateItem(container, position);
            fragments[position] = (LabelTrendsFragment_) item;
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
