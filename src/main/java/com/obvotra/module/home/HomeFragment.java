/*
 * Shows the home feed: a header with an auto-turning banner and a horizontal strip of reds, above
 * a grid of trends that loads further pages as the user nears the end. Creating a HomePresenter
 * calls setPresenter, which starts the banner, reds and first trends requests. The presenter then
 * passes the results to showBanner, showReds and showTrends, which refill the lists and adapters.
 * Paging state is shared by page, returnPage and time, and the scroll listener asks for the next
 * page only when page equals the last page returned. Clicks on banner pages, grid items and
 * HomeEvents posted on EventBus by the reds adapter open detail activities.
 */
package com.obvotra.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomSwipeRefreshLayout;
import com.obvotra.R;
import com.obvotra.main.EventDetailActivity_;
import com.obvotra.module.home.data.model.BannerResponse;
import com.obvotra.module.home.data.model.HomeLabelResponse;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.RedsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.label.LabelSetActivity_;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.home_fragment)
public class HomeFragment extends BaseFragment implements HomeContract.View {

    /**
     * One shared instance handed out by newInstance; onDestroy clears it only when the destroyed
     * fragment is that instance, so the next call builds a fresh one.
     */
    private static HomeFragment_ instance = null;

    /**
     * Banner auto-turn interval in milliseconds, used by every startTurning call in this class.
     */
    private final long delayTime = 4000;

    @ViewById(R.id.listView_home)
    GridViewWithHeaderAndFooter listView;

    @ViewById(R.id.swipeRefresh_home)
    CustomSwipeRefreshLayout swipeRefreshLayout;

    private HomeVerticalAdapter verticalAdapter;
    private ConvenientBanner banner;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private HomeRedsAdapter horizontalAdapter;

    /**
     * Trends shown in the grid; item clicks and avatar events index into it, so it has to stay in
     * step with the data handed to verticalAdapter.
     */
    private List<TrendsResponse> trendss = new ArrayList<>();
    /**
     * Reds backing the horizontal strip; onEvent reads it by the position the adapter posted.
     */
    private List<RedsResponse> reds = new ArrayList<>();
    /**
     * Banner entries kept so a banner click can look up its target by page position.
     */
    private List<BannerResponse> banners = new ArrayList<>();
    /**
     * Page last requested: 0 for a refresh, raised by one for each load-more, and set back to
     * returnPage by showTrends.
     */
    private int page = 0;
    /**
     * Timestamp sent with each trends request; set from the clock on refresh, replaced by the page
     * ext when a response reports page 1, and reused unchanged by load-more.
     */
    private String time;
    /**
     * Starts at -1 so it differs from page (0), which keeps load-more off until the first trends
     * response arrives.
     */
    private int returnPage = -1;//返回的页数

    private int total;
    private int pageSize;

    private HomeContract.Presenter mPresenter;
    private View headerView;

    public HomeFragment() {
    }

    public static HomeFragment_ newInstance() {
        if (instance == null) {
            instance = new HomeFragment_();
        }
        return instance;
    }

    /**
     * Runs once the layout views are bound, after onCreateView has built headerView and
     * verticalAdapter, and attaches them to the grid. A presenter is created only when none
     * exists; its constructor calls setPresenter, which starts the first load.
     */
    @AfterViews
    void initViews() {
        if (mPresenter == null) {
            new HomePresenter(new HomeSource(), this);
        }
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over: page 0 makes showTrends clear trendss, and a new time is
                // sent with the fresh first page; banner and reds are reloaded too.
                page = 0;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getBanner();
                mPresenter.getReds();
                mPresenter.getTrends(new HomeTrendsRequest(page + "", "16", "2", "1", "0", AppSettings.userId, time));
            }
        });
        // The header takes up the first row of grid positions, which itemClickListener subtracts
        // before indexing trendss.
        listView.addHeaderView(headerView);
        listView.setAdapter(verticalAdapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScreenUtils.noStatusBar(getActivity());
        // Header and adapter are built here, before initViews runs, so both exist when they are
        // attached to the grid.
        verticalAdapter = new HomeVerticalAdapter(getActivity());
        initHeaderView();
        return null;
    }

    //初始化头部的banner和水平的RecyclerView
    private void initHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_layout, null);
        banner = (ConvenientBanner) headerView.findViewById(R.id.banner_home);
        // Banner height is 10/16 of AppSettings.width; with a width of 1080 it is 1080 * 10 / 16 =
        // 675 px.
        banner.setLayoutParams(new LinearLayout.LayoutParams(AppSettings.width, AppSettings.width * 10 / 16));
        recyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerView_home);
        banner.setPageIndicator(new int[]{R.mipmap.home_point_normal, R.mipmap.home_point_chosen})
                //設置指示器位置（左、中、右）
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Ignores a page position beyond the current banners list.
                        if (position < banners.size()) {
                            Intent intent;
                            // getIsUser selects the target screen; in cases 2 to 5 the value from
                            // getUserId is sent as the trends or item id.
                            switch (banners.get(position).getIsUser()) {
                                case 0://网页
                                    intent = new Intent(getActivity(), EventDetailActivity_.class);
                                    intent.putExtra("title", banners.get(position).getName());
                                    intent.putExtra("url", banners.get(position).getUrl());
                                    startActivity(intent);
                                    break;
                                case 1://用户
                                    intent = new Intent(getActivity(), PersonalPageActivity_.class);
                                    intent.putExtra("userId", banners.get(position).getUserId() + "");
                                    startActivity(intent);
                                    break;
                                case 2://说说
                                    intent = new Intent(getActivity(), TrendsDetailActivity_.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("trendsId", banners.get(position).getUserId() + "");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    break;
                                case 3://专访
                                    intent = new Intent(getActivity(), TalentDetailActivity_.class);
                                    intent.putExtra("id", banners.get(position).getUserId() + "");
                                    startActivity(intent);
                                    break;
                                case 4://发布
                                    intent = new Intent(getActivity(), AnnunciateDetailActivity_.class);
                                    intent.putExtra("id", banners.get(position).getUserId() + "");
                                    startActivity(intent);
                                    break;
                                case 5://标签
                                    intent = new Intent(getActivity(), LabelSetActivity_.class);
                                    intent.putExtra("id", banners.get(position).getUserId() + "");
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        // Horizontal, non-reversed layout for the reds strip.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontalAdapter = new HomeRedsAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(horizontalAdapter);
    }

    //动态列表项点击
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions count the header row as getNumColumns cells: with one header and 2
            // columns, position 2 maps to trendss index 0. Results outside the list, such as
            // header cells, are ignored.
            int index = position - listView.getHeaderViewCount() * listView.getNumColumns();
            if (index < 0 || index >= trendss.size()) {
                return;
            }
            // userId, trendsId and isPraised are passed to the detail screen as strings.
            Bundle bundle = new Bundle();
            bundle.putString("userId", trendss.get(index).getUserId() + "");
            bundle.putString("trendsId", trendss.get(index).getId() + "");
            bundle.putString("isPraised", trendss.get(index).getIsLike() + "");
            Intent intent = new Intent(getActivity(), TrendsDetailActivity_.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    //listView接口回调
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The status bar tint follows the header's top edge in dp, which turns negative as it
            // scrolls up; setStatusBarColor needs API 21.
            if (Build.VERSION.SDK_INT >= 21) {//状态栏随滚动变色
                int scrollHeight = ScreenUtils.px2dip(getActivity(), headerView.getTop());
                // Between -180 and -230 dp the alpha grows by 5 per dp: at -200 it is (200 - 180)
                // * 5 = 100, and at -229 it is 245. Above -180 the bar is transparent, and at -230
                // or below it is opaque black.
                if (scrollHeight < -180 && scrollHeight > -230) {//渐变
                    getActivity().getWindow().setStatusBarColor(Color.argb(-(scrollHeight + 180) * 5, 0, 0, 0));
                } else if (scrollHeight >= -180) {//透明
                    getActivity().getWindow().setStatusBarColor(0);
                } else {
                    getActivity().getWindow().setStatusBarColor(Color.argb(255, 0, 0, 0));
                }
            }

            //拉加载更多
            if (firstVisibleItem + visibleItemCount + 4 >= totalItemCount) {
                // Allows one load-more request at a time. Once page++ runs, page stays ahead of
                // returnPage until showTrends sets it back, so further scroll callbacks do
                // nothing. For example, with returnPage 1 and page 1, page 2 is requested, and
                // callbacks are ignored until its response.
                if (page == returnPage) {
                    page++;
                    mPresenter.getTrends(new HomeTrendsRequest(page + "", "16", "0", "2", "1", AppSettings.userId, time));
                }
            }
        }
    };

    @Override
    public void showBanner(Response<List<BannerResponse>> response) {
        // A failed response or a null result leaves the current banners and pages as they are.
        if (response.isSuccess() && response.getResult() != null) {
            banners.clear();
            banners.addAll(response.getResult());
            // Each page gets a new HomeImageHolderView, which binds one BannerResponse.
            banner.setPages(new CBViewHolderCreator<HomeImageHolderView>() {
                @Override
                public HomeImageHolderView createHolder() {
                    return new HomeImageHolderView();
                }
            }, response.getResult());
            //设置轮播
            if (!banner.isTurning()) {
                // The isTurning check keeps a refresh from restarting a timer that is already
                // running.
                banner.startTurning(delayTime);
            }
        }
    }

    @Override
    public void showReds(Response<List<RedsResponse>> response) {
        // A failed response or a null result keeps the current reds; the spinner is stopped either
        // way.
        if (response.isSuccess() && response.getResult() != null) {
            reds.clear();
            reds.addAll(response.getResult());
            horizontalAdapter.setData(reds);
        }
        // Ends the pull-to-refresh spinner, and the null check skips this when the view is not
        // bound.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showTrends(Response<List<TrendsResponse>> response) {
        // Pairs with showLoading in setPresenter.
        stopLoading();
        if (response.isSuccess()) {//加载出结果
            if (response.getPage().getPageNo() == 1) {
                // Only a page-1 response replaces time, so later pages keep the first page's
                // stamp.
                time = response.getPage().getExt();
            }
            returnPage = response.getPage().getPageNo();//记录返回的页数
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            // page is still 0 only for a refresh or first load, so the list is cleared before the
            // new first page is added.
            if (page == 0) {//下拉刷新
                trendss.clear();
            }
            // page follows the returned page, so page == returnPage again and load-more can ask
            // for the next one.
            page = returnPage;
            // Appends the page, and verticalAdapter is handed the whole accumulated list each
            // time.
            trendss.addAll((Collection) response.getPage().getResult());
            verticalAdapter.setData(trendss);
        } else {//加载失败，还原记录页数
            // Setting page back to returnPage lets the next scroll near the end retry the same
            // page.
            page = returnPage;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLabels(Response<List<HomeLabelResponse>> response) {

    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        // Called from the HomePresenter constructor, so the first banner, reds and page-0 trends
        // requests, the same ones as a pull-to-refresh, start as soon as the presenter exists.
        mPresenter = presenter;
        page = 0;
        time = AppSettings.format.format(System.currentTimeMillis());
        mPresenter.getBanner();
        mPresenter.getReds();
        mPresenter.getTrends(new HomeTrendsRequest(page + "", "16", "2", "1", "0", AppSettings.userId, time));
        // The loading indicator is cleared by stopLoading in showTrends.
        showLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy so onEvent receives the HomeEvents posted by
        // HomeRedsAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unsubscribes pending requests so their results are not delivered to this fragment after
        // destruction.
        mPresenter.unSubscribe();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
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
        // Hiding or showing a fragment does not pause or resume it, so the banner is stopped and
        // started here as well.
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

    /*
    * banner实现类
    * */
    public class HomeImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<BannerResponse> {

        /**
         * Set in createView and used by UpdateUI, so each holder serves one page view.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // CENTER_CROP fills the banner's fixed 16:10 box.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerResponse data) {
            // Loads data.getPicture into this holder's ImageView through Utils.loadImage.
            Utils.loadImage(getActivity(), data.getPicture(), imageView, 2);
        }
    }

    /*
    * eventBus回调
    * */
    @Subscribe
    public void onEvent(HomeEvent event) {
        // The event's view id chooses the list that the position indexes: reds for a reds item and
        // trendss for an avatar. Either way the user's page is opened.
        Intent intent = new Intent(getActivity(), PersonalPageActivity_.class);
        switch (event.id) {
            case R.id.layout_home_reds_item:
                intent.putExtra("userId", reds.get(event.position).getUserId() + "");
                break;
            case R.id.imageView_home_vertical_avatar:
                intent.putExtra("userId", trendss.get(event.position).getUserId() + "");
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Root view visibility follows menu visibility; before the view exists getView is null and
        // only the flag is set.
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }
}
