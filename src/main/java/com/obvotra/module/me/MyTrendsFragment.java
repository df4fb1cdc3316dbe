/*
 * Shows one user's posted trends in a list with pull-to-refresh and endless scrolling, and passes
 * row actions to the presenter. The presenter arrives through setPresenter. Its replies come back
 * through showTrends, praised, unPraised and showTalentsOfTrends, which update mData and the
 * adapter. Row taps reach this fragment as FollowEvent on EventBus and are handled only between
 * onStart and onStop, while praise changes made on other screens arrive as PraiseEvent. The
 * refresh listener, the scroll listener and showTrends share the paging state held in page,
 * returnPage and time.
 */
package com.obvotra.module.me;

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
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.PersonalTrendsRequest;
import com.obvotra.module.home.data.model.PraiseEvent;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.ScrollState;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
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

@EFragment(R.layout.home_personal_list_fragment)
public class MyTrendsFragment extends BaseFragment implements MyTrendsContract.View {
    
    @ViewById(R.id.swipeRefresh_personal)
    SwipeRefreshLayout swipeRefreshLayout;
    
    @ViewById(R.id.recyclerView_personal)
    RecyclerView recyclerView;
    
    private MyTrendsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int lastVisibleItem;
    /**
     * True between onStart and onStop; onEvent(FollowEvent) ignores events while it is false.
     */
    private boolean isStart;
    
    /**
     * Builds the generated subclass with the profile owner's id under "userId"; every trends
     * request and the adapter's flag read it back from getArguments().
     */
    public static MyTrendsFragment_ newInstance(String userId) {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        MyTrendsFragment_ fragment = new MyTrendsFragment_();
        fragment.setArguments(b);
        return fragment;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events keep arriving while the
        // fragment is stopped, and a rebuilt view does not register it twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null lets the subclass generated from @EFragment inflate
        // home_personal_list_fragment.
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
        EventBus.getDefault().unregister(this);
        // Clearing the pending presenter requests stops their replies from reaching this fragment
        // after it is destroyed.
        mPresenter.unSubscribe();
    }
    
    @Subscribe
    public void onEvent(FollowEvent event) {
        if (isStart) {
            // The tapped row is stored in position, which praised, unPraised and
            // showTalentsOfTrends read later, so a reply acts on the row of the most recent
            // FollowEvent.
            position = event.position;
            TrendsResponse trends = mData.get(position);
            
            // Extras for TrendsDetailActivity_, with each value turned into a string by
            // concatenation with "".
            Bundle bundle = new Bundle();
            bundle.putString("userId", trends.getUserId() + "");
            bundle.putString("trendsId", trends.getId() + "");
            bundle.putString("isPraised", trends.getIsLike() + "");
            switch (event.clickId) {
                // A clickId of 0 asks for the row's talents; showTalentsOfTrends shows the reply.
                case 0:
                    mPresenter.getTalentOfTrends(new DetailRequest(trends.getId() + ""));
                    break;
                case R.id.textView_follow_praise:
                    if (!LoginUtils.isLogin()) {
                        LoginUtils.checkAndLogin(getActivity());
                    }
                    // isPraising blocks a second praise or unpraise request until praised or
                    // unPraised clears it, whatever the reply's outcome.
                    if (!isPraising) {
                        isPraising = true;
                        // A getIsLike() of 1 marks the row as already praised, so the tap sends
                        // unPraise instead.
                        if (trends.getIsLike() == 1) {
                            mPresenter.unPraise(new PraiseRequest(AppSettings.userId, trends.getId() + ""));
                        } else {
                            mPresenter.praise(new PraiseRequest(AppSettings.userId, trends.getId() + ""));
                        }
                    }
                    break;
                // Comment, picture and text taps all open the detail screen with the same extras.
                case R.id.textView_follow_comment:
                case R.id.img_my_trends_picture:
                case R.id.textView_my_trends_content:
                    Intent intent = new Intent(getActivity(), TrendsDetailActivity_.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.textView_follow_share:
                    // Shares the trend text, a message built from the author's name, the cover URL
                    // passed through Utils.getImgUrl with a size suffix, and a link ending in the
                    // trend id.
                    ShareUtils.showShareMenu(getActivity(),
                            trends.getText(),
                            "分享自“" + trends.getName() + "”的一鸣作品，一起来看~",
                            Utils.getImgUrl(trends.getCover(), "@128h_128w.png"),
                            Constant.SHARE_TRENDS + trends.getId());
                    break;
            }
        }
    }
    
    @Subscribe
    public void onEvent(PraiseEvent event) {
        // praised and unPraised post events tagged "MyTrendsFragment", and those are skipped here
        // because this fragment has already updated its own row; any other event updates every row
        // whose id string matches.
        if (!"MyTrendsFragment".equals(event.getFrom())) {
            for (int i = 0; i < mData.size(); i++) {
                if ((mData.get(i).getId() + "").equals(event.getTrendsId())) {
                    if (event.isPraised()) {
                        adapter.praise(i);
                    } else {
                        adapter.unPraise(i);
                    }
                }
            }
        }
    }
    
    @AfterViews
    void initViews() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 with the current time, and showTrends clears
                // mData when that first page returns.
                page = 1;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getTrends(new PersonalTrendsRequest(page + "", AppSettings.pageSize, "1", getArguments().getString("userId"), AppSettings.userId, time));
            }
        });
        
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter flag is true when the profile shown is not the logged-in user's.
        adapter = new MyTrendsAdapter(getActivity(), !AppSettings.userId.equals(getArguments().getString("userId")));
        // isInit becomes false after the first successful load, so when the view is rebuilt the
        // kept mData goes to the new adapter and is not loaded again.
        if (!isInit) {
            adapter.setData(mData);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Triggers when the last visible row is within two of the end and the list moves
                // down. Example: with 20 rows and last visible index 18, 18 + 2 >= 20 holds.
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0) {
                    // only request the next page once the previous one has come back
                    if (page == returnPage) {
                        // Example: page 1 has returned, so page and returnPage are both 1. page
                        // becomes 2, and further scrolls send nothing until showTrends sets
                        // returnPage to 2. Before the first reply, returnPage is 0, so scrolling
                        // loads nothing.
                        page++;
                        mPresenter.getTrends(new PersonalTrendsRequest(page + "", AppSettings.pageSize, "1", getArguments().getString("userId"), AppSettings.userId, time));
                    }
                }
            }
            
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is broadcast as ScrollState for other subscribers.
                EventBus.getDefault().post(new ScrollState(newState));
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, all videos are released if the adapter's playing
                    // position is past the last visible row or before the first visible row.
                    if (adapter.getPlayingPosition() != -1 &&
                            adapter.getPlayingPosition() > layoutManager.findLastVisibleItemPosition() ||
                            adapter.getPlayingPosition() < layoutManager.findFirstVisibleItemPosition()) {
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
        
        // On first creation only: shows the loading indicator and requests page 1 with the current
        // time.
        if (isInit) {
            showLoading();
            time = AppSettings.format.format(System.currentTimeMillis());
            mPresenter.getTrends(new PersonalTrendsRequest(page + "", AppSettings.pageSize, "1", getArguments().getString("userId"), AppSettings.userId, time));
        }
    }
    
    /**
     * The rows the adapter shows; the same list instance is passed to setData each time.
     */
    private List<TrendsResponse> mData = new ArrayList<>();
    /**
     * Page number of the last successful reply; it is 0 until the first one arrives.
     */
    private int returnPage;
    private int total;
    private int pageSize;
    private boolean isInit = true;
    private boolean isPraising;
    private MyTrendsContract.Presenter mPresenter;
    private int position;
    /**
     * The page most recently requested; it is one ahead of returnPage while a scroll load is
     * pending.
     */
    private int page = 1;
    private String time;
    
    /**
     * On failure the loading and refresh indicators are cleared and page goes back to returnPage.
     * The list is left unchanged.
     */
    @Override
    public void showTrends(Response<List<TrendsResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            isInit = false;
            if (response.getPage().getPageNo() == 1) {
                // Later pages send the ext value that page 1's reply returned, not a fresh time.
                time = response.getPage().getExt();
            }
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            // Page 1 replaces the list; any other page appends to it.
            if (page == 1) {
                mData.clear();
            }
            
            // When AppSettings.hasVideo is false, only rows whose getIsVideo() is 1 are kept.
            if (AppSettings.hasVideo) {
                mData.addAll(response.getPage().getResult());
            } else {
                for (TrendsResponse trends : response.getPage().getResult()) {
                    if (trends.getIsVideo() == 1) {
                        mData.add(trends);
                    }
                }
            }
            
            adapter.setData(mData);
        } else {
            // A failed request resets page, so scroll loading can ask for it again.
            page = returnPage;
        }
        
        // The refresh spinner is stopped on both outcomes; the null check guards against a view
        // that is not bound.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    
    @Override
    public void praised(Response<String> response) {
        // Cleared on any reply so the next tap can send a request; the row and the PraiseEvent
        // change only on success.
        isPraising = false;
        if (response.isSuccess()) {
            adapter.praise(position);
            // Other screens showing the same trend update from this event; its tag makes this
            // fragment's own onEvent(PraiseEvent) skip it.
            EventBus.getDefault().post(new PraiseEvent(mData.get(position).getId() + "", true, "MyTrendsFragment"));
        }
    }
    
    @Override
    public void unPraised(Response<String> response) {
        isPraising = false;
        if (response.isSuccess()) {
            adapter.unPraise(position);
            EventBus.getDefault().post(new PraiseEvent(mData.get(position).getId() + "", false, "MyTrendsFragment"));
        }
    }
    
    @Override
    public void showTalentsOfTrends(Response<TalentOfTrendsResponse> response) {
        // Hands the reply to the adapter for the row stored by the latest FollowEvent.
        adapter.showTalent(position, response);
    }
    
    @Override
    public void setPresenter(MyTrendsContract.Presenter presenter) {
        // MyTrendsPresenter's constructor calls this, which is how the two are linked.
        mPresenter = presenter;
    }
}
