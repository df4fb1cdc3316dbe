/*
 * Drives a home screen that stacks an auto-turning image banner, a horizontal strip of user
 * avatars and two tabbed trend lists inside a collapsing app bar with pull-to-refresh. initView
 * builds the views, creates a HomePresenter when none is set, and asks it for banner and avatar
 * data; the presenter answers through showBanner and showReds. Those callbacks copy the results
 * into the banners and reds lists, so click positions from the banner or from EventBus events can
 * be mapped back to items. Banner turning is started and stopped with the fragment's resume, pause
 * and hidden state.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.view.BaseFragment;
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
public class NewHomeFragmentBak extends BaseFragment implements HomeContract.View {
    //轮播图自动翻页间隔
    private final long delayTime = 4 * 1000;
    private static NewHomeFragment_ instance;
    @ViewById
    AppBarLayout appBarLayout;
    @ViewById
    TabLayout tabs;
    @ViewById
    ViewPager viewPager;

    @ViewById(R.id.swipeRefresh_home_new)
    CustomSwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.banner_home_new)
    ConvenientBanner banner;

    @ViewById(R.id.recyclerView_home_new)
    RecyclerView recyclerView;
    private NewHomeRedsAdapter horizontalAdapter;
    private LinearLayoutManager layoutManager;

    //模块viewPager
    private HomePagerAdapter adapter;
    /**
     * Holds the two trend pages, index 0 and 1; HomePagerAdapter overwrites entries with the
     * instances actually attached, so refresh and scroll2Top reach the live fragments.
     */
    private NewHomeTrendsFragment[] fragments;
    /**
     * Tab titles indexed by page position; the count must match fragments, which getCount uses.
     */
    private String titles[] = {"最热", "最新"};

    /**
     * Mirrors the avatar strip's data, so the position carried by a HomeEvent indexes straight
     * into it.
     */
    private List<RedsResponse> reds = new ArrayList<>();
    /**
     * Mirrors the banner pages in order, so a banner click position indexes into it.
     */
    private List<BannerResponse> banners = new ArrayList<>();

    /**
     * Within this class it is assigned only in setPresenter; initView calls it right after
     * creating a HomePresenter, so it relies on that assignment having already happened.
     */
    HomeContract.Presenter mPresenter;

    public static NewHomeFragment_ newInstance() {
        if (instance == null) instance = new NewHomeFragment_();
        return instance;
    }


    @AfterViews
    void initView() {
        // A presenter is created only when none is set yet, which keeps a second initView from
        // making a second one.
        if (mPresenter == null) {
            new HomePresenter(new HomeSource(), this);
        }

        fragments = new NewHomeTrendsFragment[]{NewHomeTrendsFragment_.newInstance(0), NewHomeTrendsFragment_.newInstance(1)};

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0),
                // so a downward swipe on a partly collapsed header scrolls the header instead of
                // starting a refresh.
                if (verticalOffset == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getBanner();
                mPresenter.getReds();
                // Only the trend page currently shown is reloaded; the other tab keeps its data.
                fragments[viewPager.getCurrentItem()].refresh();
            }
        });

        // Gives the banner a 16:10 box at full screen width, for example 1080 px wide becomes 1080
        // * 10 / 16 = 675 px high.
        banner.setLayoutParams(new LinearLayout.LayoutParams(AppSettings.width, AppSettings.width * 10 / 16));

        initHeader();

        adapter = new HomePagerAdapter();
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        // Loading is cleared by whichever of showBanner or showReds runs first.
        showLoading();
        mPresenter.getBanner();
        mPresenter.getReds();
    }


    /**
     * 初始化头部
     */
    private void initHeader() {

        banner.setPageIndicator(new int[]{R.mipmap.home_point_normal, R.mipmap.home_point_chosen}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The size check keeps a click from indexing past the list if the banner still
                // shows pages from an older or shorter result.
                if (position < banners.size()) {
                    // getIsUser chooses the destination; values 0 to 5 each open a different
                    // screen, and any other value does nothing. Only case 0 passes a title and
                    // url; the other cases pass getUserId as a string, under the extra key that
                    // each screen reads.
                    switch (banners.get(position).getIsUser()) {
                        case 0:
                            Intent intent = new Intent(getActivity(), EventDetailActivity_.class);
                            intent.putExtra("title", banners.get(position).getName());
                            intent.putExtra("url", banners.get(position).getUrl());
                            startActivity(intent);
                            break;
                        case 1:
                            Intent talent = new Intent(getActivity(), PersonalPageActivity_.class);
                            talent.putExtra("userId", banners.get(position).getUserId() + "");
                            startActivity(talent);
                            break;
                        case 2:
                            Intent trends = new Intent(getActivity(), TrendsDetailActivity_.class);
                            Bundle bundle = new Bundle();
                            // This target receives its id through a Bundle under "trendsId", not
                            // through putExtra like the other cases.
                            bundle.putString("trendsId", banners.get(position).getUserId() + "");
                            trends.putExtras(bundle);
                            startActivity(trends);
                            break;
                        case 3:
                            Intent detailTalent = new Intent(getActivity(), TalentDetailActivity_.class);
                            detailTalent.putExtra("id", banners.get(position).getUserId() + "");
                            startActivity(detailTalent);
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
                    }
                }
            }
        });


        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontalAdapter = new NewHomeRedsAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(horizontalAdapter);
    }

    public void scroll2Top() {
        // Forwards to the visible trend page only, using the same current-item lookup as refresh.
        fragments[viewPager.getCurrentItem()].scroll2Top();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScreenUtils.noStatusBar(getActivity());
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so avatar clicks posted as HomeEvent
        // reach onEvent for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Lets the presenter drop its pending requests once the fragment is gone.
        mPresenter.unSubscribe();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The isTurning checks here and below keep start and stop from being repeated, so turning
        // runs only while the fragment is resumed and not hidden.
        if (banner.isTurning()) {
            banner.stopTurning();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!banner.isTurning()) {
            banner.startTurning(delayTime);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden and shown are toggled without pause and resume when fragments are switched by
        // hide and show, so turning has to be handled here as well.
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
    public void onEvent(HomeEvent event) {
        Intent intent = new Intent(getActivity(), PersonalPageActivity_.class);
        // The id is the clicked view's id posted by NewHomeRedsAdapter; only the avatar item id
        // adds a userId, and any other id still starts the personal page, without that extra.
        switch (event.id) {
            case R.id.layout_home_new_reds_item:
                intent.putExtra("userId", "" + reds.get(event.position).getUserId());
                break;
        }
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(HomeExpandEvent event) {

    }

    @Override
    public void showBanner(Response<List<BannerResponse>> response) {
        stopLoading();
        // The refresh indicator is cleared here only on success, while showReds clears it whatever
        // the outcome.
        if (response.isSuccess()) {
            if (response.getResult() != null) {
                banners.clear();
                banners.addAll(response.getResult());
                // Pages are built from the response list itself, the same items just copied into
                // banners, so page positions and list indexes line up.
                banner.setPages(new CBViewHolderCreator<HomeImageHolderView>() {
                    @Override
                    public HomeImageHolderView createHolder() {
                        return new HomeImageHolderView();
                    }
                }, response.getResult());

                if (!banner.isTurning()) {
                    banner.startTurning(delayTime);
                }
            }

            // Null-checked because the view may be gone when the response arrives.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void showReds(Response<List<RedsResponse>> response) {
        stopLoading();
        // On failure or a null result the current avatars stay as they are.
        if (response.isSuccess() && response.getResult() != null) {
            reds.clear();
            reds.addAll(response.getResult());
            horizontalAdapter.setData(reds);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }


    @Override
    public void showTrends(Response<List<TrendsResponse>> response) {

    }

    @Override
    public void showLabels(Response<List<HomeLabelResponse>> response) {

    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before the view exists, so visibility is only changed once it does; an
        // invisible menu hides the whole view with GONE.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One holder per banner page: createView must run before UpdateUI, because UpdateUI loads the
     * picture into the ImageView that createView stored.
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
        public void UpdateUI(Context context, int position, BannerResponse data) {
            Utils.loadImage(getActivity(), data.getPicture(), imageView, 2);
        }
    }


    class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * FragmentPagerAdapter may hand back a fragment already held by the child FragmentManager
         * instead of calling getItem, for example after recreation; storing it keeps fragments
         * pointing at the instances on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewHomeTrendsFragment fragment = (NewHomeTrendsFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }
    }

}
