/*
 * Shows the discover square, a paged feed of trends in a pull-to-refresh RecyclerView, backed by a
 * SquareContract presenter that this fragment creates and that answers through showTrends,
 * praised, unPraised, followed and showTalentsOfTrends. Pages load on first view, on
 * pull-to-refresh (back to page 1 with a fresh time) and when scrolling down near the end, with
 * page and returnPage allowing one page request at a time. Row taps arrive as SquareEvent over
 * EventBus and become navigation, sharing, follow, praise or talent requests. Praise and follow
 * results are posted as PraiseEvent and FollowChangedEvent, and matching events from elsewhere
 * update rows here.
 */
package com.obvotra.module.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.discover.data.model.SquareEvent;
import com.obvotra.module.discover.data.model.SquareRequest;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.PraiseEvent;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.model.FollowChangedEvent;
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
 * 发现界面： 广场Fragment
 */
@EFragment(R.layout.discover_list_fragment)
public class DiscoverSquareFragment extends BaseFragment implements SquareContract.View {
        @ViewById(R.id.swipeRefresh_discover)
        SwipeRefreshLayout swipeRefreshLayout;
        @ViewById(R.id.recyclerView_discover)
        RecyclerView recyclerView;

        private LinearLayoutManager layoutManager;
        /**
         * Last visible adapter position, refreshed on every scroll and compared with the item
         * count to decide when to load the next page.
         */
        private int lastVisibleItem;
        private DiscoverSquareAdapter adapter;
        /**
         * All loaded trends in display order; cleared when page 1 arrives and handed whole to the
         * adapter after each page, so event positions index into it.
         */
        private List<TrendsResponse> trendss = new ArrayList<>();
        /**
         * page is the page last asked for and returnPage the page last confirmed by a successful
         * response; scroll loading runs only while they are equal. Example: page 2 has loaded, so
         * both are 2; a scroll near the end sets page to 3, and further scrolls do nothing until
         * showTrends sets both to 3, or a failure sets page back to 2 so the next scroll asks for
         * 3 again.
         */
        private int page = 1;
        private int returnPage = 0;
        private int total;
        private int pageSize;

        /**
         * Time sent with every request of one listing; set when page 1 is requested, replaced by
         * page 1's ext value from the server, and reused unchanged for later pages.
         */
        private String time;
        // 点击的位置
        private int position;

        private boolean isVisible;
        /**
         * isPraising and isFollowing let only one praise or follow request run at a time; each is
         * set on tap and cleared in its result callback whether or not the request succeeded.
         */
        private boolean isPraising;
        private boolean isStart;
        private boolean isFollowing;
        // 正在点赞 / 关注的条目
        private TrendsResponse praisingTrends;
        private TrendsResponse followingTrends;
        /**
         * Assigned through setPresenter when initViews builds a SquarePresenter; onDestroy calls
         * unSubscribe on it.
         */
        private SquareContract.Presenter mPresenter;

        public static DiscoverSquareFragment_ newInstance() {
                DiscoverSquareFragment_ instance = new DiscoverSquareFragment_();
                return instance;
        }

        /**
         * Runs once the views are bound: makes the presenter if there is none, sets up refresh and
         * scrolling, then shows loading and requests the first page with the current time.
         */
        @AfterViews
        void initViews() {
                if (mPresenter == null) {
                        // the presenter registers itself through setPresenter
                        new SquarePresenter(new DiscoverSource(), new HomeSource(), this);
                }

                swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                                // Refresh restarts the listing at page 1 with a new time; the old
                                // rows are cleared only when that page arrives in showTrends.
                                page = 1;
                                time = AppSettings.format.format(System.currentTimeMillis());
                                mPresenter.getTrends(new SquareRequest("" + page, AppSettings.pageSize, "2", "1", AppSettings.userId,
                                        time));
                        }
                });

                adapter = new DiscoverSquareAdapter(getContext(), this);
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // When scrolling settles, the adapter's playing position is
                                // compared with the visible range, and all JCVideoPlayer videos
                                // are released when it falls outside it.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        if (adapter.getPlayingPosition() != -1 && adapter.getPlayingPosition() > layoutManager.findLastVisibleItemPosition()
                                                || adapter.getPlayingPosition() < layoutManager.findFirstVisibleItemPosition())
                                                JCVideoPlayer.releaseAllVideos();
                                }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                // Loads the next page when the last visible row is within two of
                                // the end, the list moves down, and no page request is pending.
                                // Example: 20 rows, last visible 18, page and returnPage both 1:
                                // 18 + 2 >= 20, so page 2 is requested. Before the first response
                                // returnPage is 0, so nothing is asked for.
                                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0 && page == returnPage) {
                                        page++;
                                        mPresenter.getTrends(new SquareRequest("" + page, AppSettings.pageSize, "2", "1", AppSettings.userId,
                                                time));
                                }
                        }
                });
                // The first load uses page as it stands, which is 1 on a new fragment.
                showLoading();
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getTrends(new SquareRequest("" + page, AppSettings.pageSize, "2", "1", AppSettings.userId, time));
        }

        public void visibleChanged(boolean isVisible) {
                this.isVisible = isVisible;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
                super.setUserVisibleHint(isVisibleToUser);
                Log.e("squareFragment", "Visible: " + isVisibleToUser);
        }

        @Override
        public void onStart() {
                super.onStart();
                // isStart is true only between onStart and onStop.
                isStart = true;
        }

        @Override
        public void onStop() {
                super.onStop();
                isStart = false;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                if (!EventBus.getDefault().isRegistered(this))
                        EventBus.getDefault().register(this);
                return null;
        }

        @Override
        public void onDestroy() {
                // Stops EventBus delivery and tells the presenter to drop its subscriptions.
                super.onDestroy();
                EventBus.getDefault().unregister(this);
                mPresenter.unSubscribe();
        }

        @Subscribe
        public void onEvent(SquareEvent event) {
                Log.e("SquareFragment", "onclick id: " + event.clickId + "position: " + event.position);
                // Kept for showTalentsOfTrends, which acts on the most recently clicked item.
                position = event.position;
                // The item is read before the switch, so event.position must index into trendss as
                // it is now; the bundle carries userId, trendsId and isPraised as strings for the
                // detail screen.
                TrendsResponse trendsResponse = trendss.get(position);
                String userId = trendss.get(position).getUserId() + "";
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                bundle.putString("trendsId", "" + trendsResponse.getId());
                bundle.putString("isPraised", "" + trendsResponse.getIsLike());
                switch (event.clickId) {
                        case 0: // 达人
                                // clickId 0 is not a view id; it asks for this trend's talents,
                                // which showTalentsOfTrends applies later.
                                mPresenter.getTalentOfTrends(new DetailRequest("" + trendsResponse.getId()));
                                break;
                        case R.id.img_discover_square_avatar: // 头像
                                Intent avatar_Intent = new Intent(getActivity(), PersonalPageActivity_.class);
                                avatar_Intent.putExtra("userId", userId);
                                startActivity(avatar_Intent);
                                break;
                        case R.id.textView_discover_square_follow: // 关注
                                // When not logged in the tap is handed to LoginUtils.checkAndLogin
                                // and no follow request is sent.
                                if (!LoginUtils.isLogin()) {
                                        LoginUtils.checkAndLogin(getActivity());
                                } else {
                                        // A second tap while a follow request is running is
                                        // ignored; followed clears the flag.
                                        if (!isFollowing) {
                                                followingTrends = trendsResponse;
                                                mPresenter.follow(new FollowRequest(AppSettings.userId, userId));
                                                isFollowing = true;
                                        }
                                }
                                break;
                        case R.id.img_discover_square_picture:  // 图片
                        case R.id.textView_discover_square_content: // 作品描述
                        case R.id.textView_follow_comment: // 评论
                                Intent detail_Intent = new Intent(getActivity(), TrendsDetailActivity_.class);
                                detail_Intent.putExtras(bundle);
                                startActivity(detail_Intent);
                                break;
                        case R.id.textView_square_share:  // 展开更多的转发
                        case R.id.textView_follow_share: // 转发
                                // Shares the trend text and a caption naming the author, with the
                                // cover image URL built by Utils.getImgUrl with a size suffix and
                                // a link of Constant.SHARE_TRENDS plus the trend id.
                                ShareUtils.showShareMenu(getActivity(), trendsResponse.getText(), "分享自“" + trendsResponse.getName() +
                                        "”的一鸣作品，一起来看~", Utils.getImgUrl(trendsResponse.getCover(), "@128h_128w.png")
                                        , Constant.SHARE_TRENDS + trendsResponse.getId());
                                break;
                        case R.id.textView_follow_praise: // 点赞
                                if (!LoginUtils.isLogin()) {
                                        LoginUtils.checkAndLogin(getActivity());
                                } else {
                                        if (!isPraising) {
                                                isPraising = true;
                                                praisingTrends = trendsResponse;
                                                // getIsLike() of 1 means already praised, so the tap
                                                // withdraws the praise; any other value sends a
                                                // praise.
                                                if (trendsResponse.getIsLike() == 1) {
                                                        mPresenter.unPraise(new PraiseRequest(AppSettings.userId, "" + trendsResponse.getId()));
                                                } else
                                                        mPresenter.praise(new PraiseRequest(AppSettings.userId, "" + trendsResponse.getId()));
                                        }
                                }
                                break;
                }
        }

        @Subscribe
        public void onEvent(PraiseEvent praiseEvent) {
                // Events tagged "DiscoverSquareFragment" came from this fragment, whose praised
                // and unPraised already changed the row; for others, every row with the same trend
                // id is updated.
                if (!"DiscoverSquareFragment".equals(praiseEvent.getFrom())) {
                        for (int i = 0; i < trendss.size(); i++) {
                                if (("" + trendss.get(i).getId()).equals(praiseEvent.getTrendsId())) {
                                        if (praiseEvent.isPraised())
                                                adapter.praise(i);
                                        else
                                                adapter.unPraise(i);
                                }
                        }
                }
        }

        @Subscribe
        public void onEvent(FollowChangedEvent followChangedEvent) {
                Log.d("discover", "FollowChangedEvent" + followChangedEvent.getUserId());
                // No source filter: the event posted by followed also lands here, and that is how
                // this list shows a new follow. Every row by the same user changes, since one user
                // can have several trends in the feed.
                for (int i = 0; i < trendss.size(); i++) {
                        if (("" + trendss.get(i).getUserId()).equals(followChangedEvent.getUserId())) {
                                Log.d("discover", "Position" + i);
                                if (followChangedEvent.isFollowed())
                                        adapter.follow(i);
                                else
                                        adapter.unFollow(i);
                        }
                }
        }

        @Override
        public void showTrends(Response<List<TrendsResponse>> trendsResponse) {
                stopLoading();
                if (trendsResponse.isSuccess()) {
                        // On page 1 the server's ext replaces time, so later pages send the
                        // server's value.
                        if (trendsResponse.getPage().getPageNo() == 1) {
                                time = trendsResponse.getPage().getExt();
                        }
                        // Both counters take the page number the server returns, which lets scroll
                        // loading run again.
                        returnPage = trendsResponse.getPage().getPageNo();
                        page = returnPage;
                        total = trendsResponse.getPage().getTotalCount();
                        pageSize = trendsResponse.getPage().getPageSize();

                        // Page 1 replaces the rows and later pages append; the adapter always gets
                        // the whole list.
                        if (page == 1)
                                trendss.clear();
                        trendss.addAll(trendsResponse.getPage().getResult());
                        adapter.setData(trendss);
                } else {
                        // After a failure page falls back to the last loaded page, so the next
                        // scroll requests the same page again.
                        page = returnPage;
                }
                if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void praised(Response<String> stringResponse) {
                isPraising = false;
                if (stringResponse.isSuccess()) {
                        // The trend is looked up again with indexOf, so after a refresh it may be
                        // gone; then the row is left alone but the event is still posted.
                        int index = trendss.indexOf(praisingTrends);
                        if (index != -1)
                                adapter.praise(index);
                        // Tagged with this fragment's name so its own PraiseEvent handler skips
                        // it.
                        EventBus.getDefault().post(new PraiseEvent("" + praisingTrends.getId(), true, "DiscoverSquareFragment"));
                }
        }

        @Override
        public void unPraised(Response<String> stringResponse) {
                // Mirrors praised, with the row marked not praised and the event carrying false.
                isPraising = false;
                if (stringResponse.isSuccess()) {
                        int index = trendss.indexOf(praisingTrends);
                        if (index != -1)
                                adapter.unPraise(index);
                        EventBus.getDefault().post(new PraiseEvent("" + praisingTrends.getId(), false, "DiscoverSquareFragment"));
                }
        }

        @Override
        public void followed(Response<String> stringResponse) {
                // The row is not changed here; the FollowChangedEvent posted below is what updates
                // it, through this fragment's own handler.
                isFollowing = false;
                if (stringResponse.isSuccess()) {
                        Log.d("discover", "followed" + followingTrends.getUserId());
                        EventBus.getDefault().post(new FollowChangedEvent(true, "" + followingTrends.getUserId()));

                }
        }

        @Override
        public void showTalentsOfTrends(Response<TalentOfTrendsResponse> listResponse) {
                // Applied only on success; a failed response leaves the row unchanged.
                if (listResponse.isSuccess())
                        adapter.showTalent(position, listResponse);
        }

        @Override
        public void setPresenter(SquareContract.Presenter presenter) {
                mPresenter = presenter;
        }
}
