/*
 * Shows one user's feed of posts as a paged list with pull-to-refresh and the presenter supplies
 * the data. initViews wires the list and sends the first request, scrolling near the bottom asks
 * for the next page, and showTrends merges each returned page into mData. Clicks reach this
 * fragment as FollowEvent posts and open details, share, praise or talent lookups. Praise changes
 * are posted as PraiseEvent so other screens can mirror them, and this fragment mirrors theirs.
 * The page, returnPage, time and position fields carry state between a request and its callback.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.PersonalTrendsRequest;
import com.obvotra.module.home.data.model.PraiseEvent;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.ScrollState;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 作用：个人页面动态Fragment
 */
@EFragment(R.layout.home_personal_list_fragment)
public class PersonalTrendsFragment extends BaseFragment implements PersonalTrendsContract.View {
    private PersonalTrendsContract.Presenter mPresenter;
    private List<TrendsResponse> mData = new ArrayList<>();
    private PersonalTrendsAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * page only moves ahead of returnPage while a request is in flight, and the scroll listener
     * uses their equality as a lock so one page is requested at a time.
     */
    private int page = 1;// 请求的页码
    private int returnPage = 0;// 返回的页码
    /**
     * Stays true until the first successful response, so a view rebuilt later reuses mData instead
     * of fetching again.
     */
    private boolean isInit = true;
    /**
     * Index into mData saved by a click handler and read back by praised, unPraised and
     * showTalentsOfTrends once the response arrives.
     */
    private int position;
    private boolean isPraising;
    /**
     * Timestamp sent with every page request so all pages of one listing share the same reference
     * time.
     */
    private String time;

    private boolean isStart;

    @ViewById(R.id.swipeRefresh_personal)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById(R.id.recyclerView_personal)
    RecyclerView recyclerView;

    @AfterViews
    void initViews() {
        if (mPresenter == null) mPresenter = new PersonalTrendsPresenter(new HomeSource(), this);
        // 初始化下拉刷新
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(),
                R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 with a fresh local time, and showTrends then replaces
                // mData because the page number returned is 1.
                page = 1;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getTrends(new PersonalTrendsRequest("" + page, AppSettings.pageSize, "2",
                        getArguments().getString("userId"), AppSettings.userId, time));
            }
        });

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The second argument is true only when the shown user differs from the logged-in user.
        adapter = new PersonalTrendsAdapter(getActivity(), AppSettings.userId.equals(getArguments().getString("userId"))
                ? false : true);
        // When the view is rebuilt after data has loaded, the kept list is handed to the new
        // adapter so nothing is refetched.
        if (!isInit) {
            adapter.setData(mData);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 上下拖动视频滚出停止画面
                EventBus.getDefault().post(new ScrollState(newState));

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Releases all playing videos once scrolling stops with the playing item above
                    // the first visible row or below the last visible one.
                    if ((adapter.getPlayingPosition() != -1 && adapter.getPlayingPosition() > layoutManager
                            .findLastVisibleItemPosition()) || adapter.getPlayingPosition()
                            < layoutManager.findFirstVisibleItemPosition()) {
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // 接近底部且上一页已返回时加载下一页
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0 && page == returnPage) {
                    // page now exceeds returnPage, which blocks further loads until showTrends
                    // sets them equal again.
                    page++;
                    mPresenter.getTrends(new PersonalTrendsRequest("" + page, AppSettings.pageSize, "2",
                            getArguments().getString("userId"), AppSettings.userId, time));
                }
            }
        });

        // Only the first creation of the view sends the initial request.
        if (isInit) {
            time = AppSettings.format.format(System.currentTimeMillis());
            mPresenter.getTrends(new PersonalTrendsRequest("" + page, AppSettings.pageSize, "2",
                    getArguments().getString("userId"), AppSettings.userId, time));
        }
    }

    /**
     * The user id stored here is read back from the arguments by every request and by the adapter
     * setup.
     */
    public static PersonalTrendsFragment_ newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        PersonalTrendsFragment_ fragment = new PersonalTrendsFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered check keeps a recreated view from registering the fragment a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStart = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's subscriptions stops pending responses from calling back into
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(FollowEvent event) {
        // Events that arrive while the fragment is stopped are ignored.
        if (isStart) {
            // event.position is used as an index into mData.
            TrendsResponse trendsResponse = mData.get(event.position);
            Bundle bundle = new Bundle();
            bundle.putString("userId", "" + trendsResponse.getUserId());
            bundle.putString("trendsId", "" + trendsResponse.getId());
            bundle.putString("isPraised", "" + trendsResponse.getIsLike());

            switch (event.clickId) {
                case R.id.textView_follow_content:
                case R.id.img_follow_picture:// 图片
                case R.id.textView_follow_comment:// 评论详情页
                    Intent intent = new Intent(getActivity(), TrendsDetailActivity_.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    break;
                case R.id.textView_follow_share:
                case R.id.textView_square_share:// 分享
                    ShareUtils.showShareMenu(getActivity(),
                            trendsResponse.getText(),
                            "分享自“" + trendsResponse.getName() + "”的一鸣作品，一起来看~",
                            Utils.getImgUrl(trendsResponse.getCover(), "@128h_128w.png"),
                            Constant.SHARE_TRENDS + trendsResponse.getId());
                    break;

                case R.id.textView_follow_praise: // 点赞
                    // A user who is not logged in is sent to login and no request is made.
                    if (!LoginUtils.isLogin()) {
                        LoginUtils.checkAndLogin(getActivity());
                        return;
                    }

                    // While a praise or unpraise request is pending, further praise clicks are
                    // dropped. The flag is cleared in praised or unPraised.
                    if (isPraising) return;
                    isPraising = true;
                    position = event.position;
                    //  从后台获取是否点赞的数据
                    if (trendsResponse.getIsLike() == 1) {
                        mPresenter.unPraise(new PraiseRequest(AppSettings.userId, "" + trendsResponse.getId()));

                    } else {
                        mPresenter.praise(new PraiseRequest(AppSettings.userId, "" + trendsResponse.getId()));
                    }
                    break;

                // A clickId of 0 asks for talent info about the post, and showTalentsOfTrends
                // later places it at the saved position.
                case 0:// 获取动态相关的达人信息
                    position = event.position;
                    mPresenter.getTalentOfTrends(new DetailRequest("" + trendsResponse.getId()));
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(PraiseEvent event) {
        // 是从其他Fragment点赞回来的，需要在本Fragment里做处理
        if (!"PersonalTrendsFragment".equals(event.getFrom())) {
            // Every item whose id matches is updated, since the loop does not stop at the first
            // match.
            for (int i = 0; i < mData.size(); i++) {
                if (("" + mData.get(i).getId()).equals(event.getTrendsId())) {
                    if (event.isPraised()) adapter.praise(i);
                    else adapter.unPraise(i);
                }
            }
        }
    }

    private int lastVisibleItem;
    private int total;
    private int pageSize;

    @Override
    public void showTrends(Response<List<TrendsResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            isInit = false;
            // Page 1 replaces time with the server's ext value, and later pages are then requested
            // with that value.
            if (response.getPage().getPageNo() == 1) time = response.getPage().getExt();
            // Setting page equal to returnPage releases the scroll lock so the next page can load.
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            if (page == 1) mData.clear();
            // When hasVideo is false, only items with isVideo equal to 1 are kept.
            if (AppSettings.hasVideo) mData.addAll(response.getPage().getResult());
            else {
                for (TrendsResponse trends : response.getPage().getResult()) {
                    if (trends.getIsVideo() == 1) {
                        mData.add(trends);
                    }
                }
            }
            adapter.setData(mData);
        } else if (returnPage > 0) {
            page = returnPage;
        }
        // The null check covers a response that arrives before the views are bound.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void praised(Response<String> response) {
        isPraising = false;
        if (response.isSuccess()) {
            adapter.praise(position);
            // The event is tagged with this fragment's name so its own PraiseEvent handler skips
            // it.
            EventBus.getDefault().post(new PraiseEvent("" + mData.get(position).getId(), true,
                    "PersonalTrendsFragment"));
        }
    }

    @Override
    public void unPraised(Response<String> response) {
        isPraising = false;
        if (response.isSuccess()) {
            adapter.unPraise(position);
            EventBus.getDefault().post(new PraiseEvent("" + mData.get(position).getId(), false,
                    "PersonalTrendsFragment"));
        }
    }

    @Override
    public void showTalentsOfTrends(Response<TalentOfTrendsResponse> response) {
        if (response.isSuccess()) {
            adapter.showTalent(position, response);
        }
    }

    @Override
    public void setPresenter(PersonalTrendsContract.Presenter presenter) {
        // Called from the presenter's constructor, so building a presenter also assigns it here.
        mPresenter = presenter;
    }
}
