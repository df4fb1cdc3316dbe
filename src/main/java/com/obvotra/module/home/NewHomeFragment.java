/*
 * Builds a home screen with an auto-turning image banner, a horizontal strip of user items and a
 * tabbed pager of trend lists, all inside a pull-to-refresh scroll view. initView sizes the views,
 * wires the listeners and asks the presenter for banners, reds and labels. The presenter answers
 * through showBanner, showReds and showLabels, which fill the shared lists that the banner click
 * handler, the reds event handler and the pager adapter read by position. Banner auto-turning
 * follows the lifecycle: it stops on pause or hide, and restarts on resume, on show or once new
 * banners arrive. EventBus registration runs from onCreate to onDestroy.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomNestedScrollView;
import com.fenlaro.library.view.CustomSwipeRefreshLayout;
import com.obvotra.R;
import com.obvotra.main.EventDetailActivity_;
import com.obvotra.module.home.data.model.BannerResponse;
import com.obvotra.module.home.data.model.HomeExpandEvent;
import com.obvotra.module.home.data.model.HomeLabelResponse;
import com.obvotra.module.home.data.model.RedsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.label.LabelSetActivity_;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.home_new_fragment)
public class NewHomeFragment extends BaseFragment implements HomeContract.View {

    /**
     * One shared fragment is kept, so newInstance returns the same object once it has been
     * created, until that fragment is destroyed.
     */
    private static NewHomeFragment_ instance;

    /**
     * Lazily creates the shared fragment; every later call returns that same object until
     * onDestroy clears it.
     */
    public static NewHomeFragment_ newInstance() {
        if (instance == null) {
            instance = new NewHomeFragment_();
        }
        return instance;
    }

    @ViewById(R.id.swipeRefresh_home_new)
    CustomSwipeRefreshLayout swipeRefreshLayout;

    @ViewById(R.id.view_status_home)
    View statusView;

    @ViewById
    TabLayout tabs;

    @ViewById
    ViewPager viewPager;

    @ViewById(R.id.banner_home_new)
    ConvenientBanner banner;

    @ViewById(R.id.scrollView_home)
    CustomNestedScrollView scrollView;

    @ViewById(R.id.recyclerView_home_new)
    RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private HomePagerAdapter adapter;

    /**
     * Pause between automatic banner page turns, in milliseconds, used by every startTurning call
     * here.
     */
    private final long delayTime = 4000;

    private NewHomeRedsAdapter horizontalAdapter;

    HomeContract.Presenter mPresenter;

    /**
     * Kept parallel to titles: index i in both lists is the same pager tab, and showLabels
     * rebuilds both together.
     */
    private List<NewHomeTrendsFragment> fragments = new ArrayList<>();

    private List<HomeLabelResponse> titles = new ArrayList<>();

    /**
     * Positions carried by HomeEvent index into this list, so it must match what the reds adapter
     * shows.
     */
    private List<RedsResponse> reds = new ArrayList<>();

    /**
     * Holds only the banners actually shown, after filtering, so a click position maps straight to
     * an item.
     */
    private List<BannerResponse> banners = new ArrayList<>();

    /**
     * The size check stops an index error when the labels have not arrived yet and the pager has
     * no pages.
     */
    public void scroll2Top() {
        if (viewPager != null && fragments != null && fragments.size() > viewPager.getCurrentItem()) {
            fragments.get(viewPager.getCurrentItem()).scroll2Top();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Hides the status bar for the host activity; the view itself comes from the @EFragment
        // layout, so nothing is inflated here.
        ScreenUtils.noStatusBar(getActivity());
        return null;
    }

    @AfterViews
    void initView() {
        // The new presenter is not stored here: mPresenter is filled only through setPresenter,
        // and the calls at the end of this method need it set by then.
        if (mPresenter == null) {
            new HomePresenter(new HomeSource(), this);
        }

        // Gives the pager the screen height left after the tabs, navigation bar, a fixed 50dp and
        // the status bar, e.g. 1920 - 120 - 144 - 150 (50dp at density 3) - 72 = 1434 px.
        int viewPagerHeight = ScreenUtils.getHeight(getActivity()) - tabs.getHeight()
            - ScreenUtils.getNavigationBarHeight(getActivity()) - ScreenUtils.dip2px(getActivity(), 50.0F)
            - ScreenUtils.getStatusBarHeight(getActivity());

        // On API 21 and above the status placeholder is sized to the real status bar height and
        // made visible, so content starts below the bar.
        if (Build.VERSION.SDK_INT >= 21) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getStatusBarHeight(getActivity()));
            statusView.setLayoutParams(layoutParams);
            statusView.setVisibility(View.VISIBLE);
        }
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // While the content can still scroll down the placeholder shows the gradient; once
                // the bottom is reached it switches to the solid dark primary color.
                if (scrollView.canScrollVertically(1)) {
                    statusView.setBackgroundResource(R.drawable.status_bar_gradient);
                } else {
                    statusView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                }
            }
        });

        viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewPagerHeight));

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page currently shown is refreshed; the other tabs keep their loaded
                // data. Before the labels arrive there is no page yet.
                mPresenter.getBanner();
                mPresenter.getReds();

                if (fragments.size() > viewPager.getCurrentItem()) {
                    NewHomeTrendsFragment fragment = fragments.get(viewPager.getCurrentItem());
                    fragment.refresh();
                }
            }
        });

        // Keeps the banner at half the stored width through integer math, e.g. 1080 * 8 / 16 = 540
        // px high.
        banner.setLayoutParams(new LinearLayout.LayoutParams(AppSettings.width, AppSettings.width * 8 / 16));

        initHeader();
        adapter = new HomePagerAdapter();
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        showLoading();
        mPresenter.getBanner();
        mPresenter.getReds();
        mPresenter.getLabels(new UserIdRequest(AppSettings.userId));
    }

    private void initHeader() {
        banner.setPageIndicator(new int[]{R.mipmap.home_point_normal, R.mipmap.home_point_chosen})
            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
            .setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The bounds check ignores clicks that arrive while the list is being replaced
                    // by showBanner.
                    if (position < banners.size()) {
                        // The getIsUser value picks the destination screen; cases 1 to 5 all pass
                        // getUserId as a string id, and any other value does nothing.
                        switch (banners.get(position).getIsUser()) {
                            case 0:
                                // Event banners open a detail screen using the banner's own name
                                // and url rather than an id.
                                Intent intent = new Intent(getActivity(), EventDetailActivity_.class);
                                intent.putExtra("title", banners.get(position).getName());
                                intent.putExtra("url", banners.get(position).getUrl());
                                startActivity(intent);
                                break;
                            case 1:
                                Intent person = new Intent(getActivity(), PersonalPageActivity_.class);
                                person.putExtra("userId", banners.get(position).getUserId() + "");
                                startActivity(person);
                                break;
                            case 2:
                                // This target reads its id from a Bundle under trendsId, unlike
                                // the other cases, which use putExtra.
                                Intent trends = new Intent(getActivity(), TrendsDetailActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("trendsId", banners.get(position).getUserId() + "");
                                trends.putExtras(bundle);
                                startActivity(trends);
                                break;
                            case 3:
                                Intent talent = new Intent(getActivity(), TalentDetailActivity_.class);
                                talent.putExtra("id", banners.get(position).getUserId() + "");
                                startActivity(talent);
                                break;
                            case 4:
                                Intent annunciate = new Intent(getActivity(), AnnunciateDetailActivity_.class);
                                annunciate.putExtra("id", banners.get(position).getUserId() + "");
                                startActivity(annunciate);
                                break;
                            case 5:
                                Intent label = new Intent(getActivity(), LabelSetActivity_.class);
                                label.putExtra("id", banners.get(position).getUserId() + "");
                                startActivity(label);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

        // Horizontal layout so the reds scroll sideways inside the vertical scroll view.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontalAdapter = new NewHomeRedsAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(horizontalAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are delivered for the whole
        // fragment lifetime, including while hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
        // Clears the shared reference only if it still points here, so a newer instance created
        // meanwhile is not dropped.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        if (banner.isTurning()) {
            banner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isTurning check avoids restarting a banner that is already turning, e.g. after
        // showBanner started it.
        if (!banner.isTurning()) {
            banner.startTurning(delayTime);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show follow the same stop and start rules as onPause and onResume, since a
        // hidden fragment is not paused.
        if (hidden) {
            if (banner.isTurning()) {
                banner.stopTurning();
            }
        } else {
            if (!banner.isTurning()) {
                banner.startTurning(delayTime);
            }
        }
    }

    @Subscribe
    public void onEvent(HomeEvent homeEvent) {
        // Always opens a personal page; only the reds item id adds a userId extra, taken from reds
        // at the event's position.
        Intent intent = new Intent(getActivity(), PersonalPageActivity_.class);

        switch (homeEvent.id) {
            case R.id.layout_home_new_reds_item:
                intent.putExtra("userId", reds.get(homeEvent.position).getUserId() + "");
                break;
        }
        startActivity(intent);
    }


    @Subscribe
    public void onEvent(HomeExpandEvent homeExpandEvent) {

    }

    @Override
    public void showBanner(Response<List<BannerResponse>> response) {
        // stopLoading runs before the success check, so the loading indicator ends even when the
        // request fails.
        stopLoading();
        if (response.isSuccess()) {
            if (response.getResult() != null) {
                banners.clear();
                // Without the talent flag, types 3 and 4 (the talent and annunciate targets in the
                // click handler) are dropped, e.g. types [0, 3, 1, 4] keep [0, 1].
                if (AppSettings.hasTalent) {
                    banners.addAll(response.getResult());
                } else {
                    for (BannerResponse item : response.getResult()) {
                        if (item.getIsUser() != 3 && item.getIsUser() != 4) {
                            banners.add(item);
                        }
                    }
                }

                // Pages are rebuilt from the filtered list, and turning is restarted because a
                // fresh page set may not be turning.
                banner.setPages(new CBViewHolderCreator<HomeImageHolderView>() {
                    @Override
                    public HomeImageHolderView createHolder() {
                        return new HomeImageHolderView();
                    }
                }, banners);
                if (!banner.isTurning()) {
                    banner.startTurning(delayTime);
                }
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void showReds(Response<List<RedsResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            if (response.getResult() != null) {
                reds.clear();
                reds.addAll(response.getResult());
                horizontalAdapter.setData(reds);
            }
        }

        // Unlike showBanner, the refresh spinner is stopped here whatever the result.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showTrends(Response<List<TrendsResponse>> response) {

    }

    @Override
    public void showLabels(Response<List<HomeLabelResponse>> response) {
        // Both lists are cleared first, so each response fully replaces the tabs instead of
        // appending to them.
        titles.clear();
        fragments.clear();
        // With the video flag a fixed first tab built by newInstance(0) leads the list.
        if (AppSettings.hasVideo) {
            titles.add(new HomeLabelResponse("最热"));
            fragments.add(NewHomeTrendsFragment.newInstance(0));
        }
        if (response.isSuccess() && response.getResult() != null) {
            // 加入标签页
            titles.addAll(response.getResult());
            // 加入标签中的内容
            for (HomeLabelResponse label : response.getResult()) {
                Bundle bundle = new Bundle();
                bundle.putInt("source", label.getSource());
                bundle.putInt("labelId", label.getLabelId());
                fragments.add(NewHomeTrendsFragment.newInstance(bundle));
            }
        }
        // A fixed last tab built by newInstance(1) is always added, even when the request fails,
        // so the pager never ends up empty; with video and two labels the tabs are fixed, label A,
        // label B, fixed.
        titles.add(new HomeLabelResponse(AppSettings.hasVideo ? "最新" : "推荐"));
        fragments.add(NewHomeTrendsFragment.newInstance(1));

        adapter.notifyDataSetChanged();
        // Setting the offscreen limit to the page count keeps every tab alive, so switching tabs
        // does not reload their lists.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Serves pages straight from the shared lists and uses the child fragment manager, since the
     * pages live inside this fragment.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns null for a position past titles instead of throwing.
            return position < titles.size() ? titles.get(position).getName() : null;
        }
    }

    /**
     * One holder per banner page: createView makes the ImageView once, and UpdateUI loads the
     * current banner picture into it.
     */
    public class HomeImageHolderView implements Holder<BannerResponse> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerResponse response) {
            Utils.loadImage(getActivity(), response.getPicture(), imageView, 2);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // The whole view follows menu visibility, gone when not visible; before the view exists
        // nothing is changed.
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

}
