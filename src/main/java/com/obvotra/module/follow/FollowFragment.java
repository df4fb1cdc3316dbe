/*
 * Shows the logged-in user's paged list of trends from followed users, with pull-to-refresh,
 * loading more on scroll, praise toggling, sharing, and opening of detail or profile screens. Row
 * taps arrive as FollowEvent on EventBus and become activity starts or presenter calls. The
 * presenter's replies come back through showTrends, praised, unPraised and showTalentsOfTrends,
 * which update mData and the adapter. Login, logout, PraiseEvent from other screens and visibility
 * changes keep the list in step with account state. Paging relies on page, returnPage and time:
 * time fixes one snapshot for every page after the first, and page runs one ahead of returnPage
 * while a request is pending.
 */
package com.obvotra.module.follow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.main.TurnEvent;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.account.data.model.LoginEvent;
import com.obvotra.module.follow.data.model.FollowRequest;
import com.obvotra.module.follow.data.source.FollowSource;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.PraiseEvent;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.release.picture.data.model.TrendsReleaseEvent;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.follow_fragment)
public class FollowFragment extends BaseFragment implements FollowContract.View {
    /**
     * One shared FollowFragment_ is kept here, so newInstance() hands back the same object on
     * every call until that fragment is destroyed.
     */
    private static FollowFragment_ instance = null;

    @ViewById
    View statusBar;

    @ViewById
    TextView textViewTitle;

    @StringRes(R.string.follow)
    String title;

    @ViewById(R.id.swipeRefresh_follow)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById(R.id.recyclerView_follow)
    RecyclerView recyclerView;

    @ViewById(R.id.layout_follow_empty)
    LinearLayout emptyLayout;

    private FollowContract.Presenter mPresenter;

    private LinearLayoutManager layoutManager;

    private FollowAdapter adapter;

    /**
     * True while one praise or unpraise request is pending. It is set in the FollowEvent handler
     * and reset in praised/unPraised whether the reply succeeds or not, so taps in between are
     * ignored.
     */
    private boolean isPraising;

    // 正在点赞的条目
    private TrendsResponse praisingTrends;

    /**
     * Backs the adapter, and the same list object is handed to setData each time. Pages are
     * appended to it, and it is emptied on a page-1 reply or by clearData.
     */
    private List<TrendsResponse> mData = new ArrayList<>();

    private int lastVisibleItem;

    /**
     * Timestamp sent with every page request. It is set to now on a fresh load, then replaced by
     * the ext value of the page-1 reply, so later pages query the same snapshot.
     */
    private String time;

    // 初始页码为1
    private int page = 1;

    private int total;

    private int position;

    /**
     * Page number of the last successful reply, 0 until one arrives; while page equals it, no page
     * request is pending.
     */
    private int returnPage = 0;

    private int pageSize;

    /**
     * Set by showEmpty and cleared by a successful load; tells setUserVisibleHint to reload or
     * clear the list when the page is shown.
     */
    private boolean isNeedRefresh;

    /**
     * Reuses the shared instance, creating one only when none exists yet or after onDestroy has
     * cleared it.
     */
    public static FollowFragment_ newInstance() {
        if (instance == null) {
            instance = new FollowFragment_();
        }
        return instance;
    }

    /**
     * True between onStart and onStop; the FollowEvent handler acts only then.
     */
    private boolean isStart;

    /**
     * Reset to true in onCreate and set false after the first successful load, so initViews does
     * not reload when the views of an existing instance are rebuilt.
     */
    private boolean isInit = true;

    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
    }

    @Override
    public void onStop(){
        super.onStop();
        isStart = false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @AfterViews
    void initViews() {
        // The presenter outlives view rebuilds, and its constructor also calls setPresenter on
        // this fragment.
        if (mPresenter == null) {
            mPresenter = new FollowPresenter(new FollowSource(), new HomeSource(), this);
        }
        textViewTitle.setText(title);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 with a fresh timestamp; when logged out it
                // only stops the spinner.
                if (LoginUtils.isLogin()) {
                    page = 1;
                    time = AppSettings.format.format(System.currentTimeMillis());
                    mPresenter.getTrends(new FollowRequest(page + "", AppSettings.pageSize, AppSettings.userId, time));
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new FollowAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Passing the existing mData lets rows loaded before a view rebuild show at once.
        adapter.setData(mData);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Releases all players once the playing row lies below the last visible row or
                    // above the first visible one. With no playing row (-1), the second test holds
                    // whenever row 0 or later is first visible, so the release runs on each idle
                    // state then.
                    if ((adapter.getPlayingPosition() != -1 && adapter.getPlayingPosition() > layoutManager.findLastVisibleItemPosition()) ||
                            (adapter.getPlayingPosition() < layoutManager.findFirstVisibleItemPosition())) {
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Loads the next page when scrolling down within two rows of the end, and only if
                // no request is pending. For example, with returnPage 3 and page 3, page becomes 4
                // and is requested; further scrolls do nothing until a reply sets returnPage to 4.
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0) {
                    if (page == returnPage) {
                        page++;
                        mPresenter.getTrends(new FollowRequest(page + "", AppSettings.pageSize, AppSettings.userId, time));
                    }
                }
            }
        });
        // The first load happens only when logged in and no load has succeeded yet. A logged-out
        // user gets the empty layout with pull-to-refresh off; a logged-in user with isInit false
        // gets no request here.
        if (LoginUtils.isLogin() && isInit) {
            showLoading();
            swipeRefreshLayout.setEnabled(true);
            time = AppSettings.format.format(System.currentTimeMillis());
            mPresenter.getTrends(new FollowRequest(page + "", AppSettings.pageSize, AppSettings.userId, time));
        } else if (!LoginUtils.isLogin()) {
            showEmpty();
            swipeRefreshLayout.setEnabled(false);
        }
    }

    private void showEmpty() {
        isNeedRefresh = true;
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only when the page becomes visible after showEmpty() and has its views (initViews
        // does the same for views still to come): a logged-in user gets a reload, otherwise the
        // list is cleared.
        if (isVisibleToUser && isNeedRefresh && swipeRefreshLayout != null) {
            if (LoginUtils.isLogin()) {
                refreshData();
                swipeRefreshLayout.setRefreshing(true);
            } else {
                clearData();
                if(swipeRefreshLayout!=null){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }


    @Click(R.id.textView_follow_discover)
    void click(View view) {
        switch (view.getId()) {
            case R.id.textView_follow_discover:
                // A logged-out tap starts login; otherwise a TurnEvent carrying the home radio
                // button id is posted.
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                } else {
                    EventBus.getDefault().post(new TurnEvent(R.id.radioButton_main_home));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
        // Registered for the whole fragment lifetime, not just while visible, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unsubscribes pending requests so their replies are not delivered to this destroyed
        // fragment.
        mPresenter.unSubscribe();
        // Clears the shared reference only if it is this fragment, so a later newInstance builds a
        // fresh one.
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe
    public void onEvent(FollowEvent event) {
        if (getUserVisibleHint()&&isStart) {
            Bundle bundle;
            Intent intent;
            // Kept in a field because the talent callback reads it later, when the
            // response arrives, to find the row in mData.
            position = event.position;
            // event.position must be a valid index into mData, or get throws.
            TrendsResponse trends = mData.get(position);
            switch (event.clickId) {
                case R.id.img_follow_avatar:
                    intent = new Intent(getActivity(), PersonalPageActivity_.class);
                    intent.putExtra("userId", mData.get(event.position).getUserId() + "");
                    startActivity(intent);
                    break;
                case R.id.img_follow_picture:
                case R.id.textView_follow_content:
                case R.id.textView_follow_comment:
                    bundle = new Bundle();
                    bundle.putString("userId", trends.getUserId() + "");
                    bundle.putString("trendsId", trends.getId() + "");
                    bundle.putString("isPraised", trends.getIsLike() + "");
                    intent = new Intent(getActivity(), TrendsDetailActivity_.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.textView_square_share:
                case R.id.textView_follow_share:
                    ShareUtils.showShareMenu(getActivity(), trends.getText(),
                            "分享自“" + trends.getName() + "”的一鸣作品，一起来看~",
                            Utils.getImgUrl(trends.getCover(), "@128h_128w.png"), Constant.SHARE_TRENDS + trends.getId());
                    break;
                case R.id.textView_follow_praise:
                    // A tap while a praise request is pending is ignored. A getIsLike() of 1 means
                    // the row is already liked, so the tap sends unPraise; otherwise it sends
                    // praise.
                    if (!isPraising) {
                        isPraising = true;
                        praisingTrends = trends;
                        if (trends.getIsLike() == 1) {
                            mPresenter.unPraise(new PraiseRequest(AppSettings.userId, trends.getId() + ""));
                        } else {
                            mPresenter.praise(new PraiseRequest(AppSettings.userId, trends.getId() + ""));
                        }
                    }
                    break;
                case 0://发现人才
                    // The reply is shown at the index held in position, which a later FollowEvent
                    // can overwrite before the reply arrives.
                    mPresenter.getTalentOfTrends(new DetailRequest(trends.getId() + ""));
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        // Login reloads from page 1 and turns pull-to-refresh on; logout empties the list and
        // turns it off.
        if (event.isLogin()) {
            refreshData();
            swipeRefreshLayout.setEnabled(true);
        } else {
            clearData();
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Subscribe
    public void onEvent(PraiseEvent event) {
        // Events this fragment posted carry the "FollowFragment" tag and are skipped, since
        // praised/unPraised already updated that row. Any other event updates every row whose id,
        // as a string, matches.
        if(!"FollowFragment".equals(event.getFrom())){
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

    @Subscribe
    public void onEvent(TrendsReleaseEvent event) {
    }


    public void refreshData() {
        // Restarts at page 1 with a fresh timestamp, discarding the old snapshot.
        showLoading();
        page = 1;
        time = AppSettings.format.format(System.currentTimeMillis());
        mPresenter.getTrends(new FollowRequest(page + "", AppSettings.pageSize, AppSettings.userId, time));
    }

    public void clearData() {
        // Resetting page means the next load starts at 1; showEmpty then marks the list for reload
        // when it is shown.
        page = 1;
        mData.clear();
        adapter.setData(mData);
        showEmpty();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the whole view while the menu is not visible and shows it again otherwise; does
        // nothing before the view exists.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showTrends(Response<List<TrendsResponse>> response) {
        // The loading indicator stops whether or not the request succeeded.
        stopLoading();
        if (response.isSuccess()) {
            isInit = false;
            isNeedRefresh = false;
            emptyLayout.setVisibility(View.GONE);
            // Only the first page's reply sets the snapshot time used for the pages after it.
            if (response.getPage().getPageNo() == 1) {
                time = response.getPage().getExt();
            }
            // Syncing page to the returned page number marks the request as done, which re-enables
            // loading more on scroll.
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            if (page == 1) {
                mData.clear();
            }
            // When AppSettings.hasVideo is false, only items whose getIsVideo() is 1 are kept from
            // this page.
            if(AppSettings.hasVideo){
                mData.addAll(response.getPage().getResult());
            }else{
                for(TrendsResponse trends : response.getPage().getResult()){
                    if(trends.getIsVideo() == 1){
                        mData.add(trends);
                    }
                }
            }

            // An empty list, even after filtering, shows the empty layout and sets isNeedRefresh.
            if (mData.isEmpty()) {
                adapter.setData(mData);
                showEmpty();
            } else {
                adapter.setData(mData);
            }
        } else if (returnPage > 0) {
            page = returnPage;
        }

        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void praised(Response<String> response) {
        // Cleared before the success check, so a failed request also frees the praise button.
        isPraising = false;
        if (response.isSuccess()) {
            // Looks the row up again, since the list may have changed while waiting; -1 means it
            // is gone and only the event is posted.
            int index = mData.indexOf(praisingTrends);
            if (index != -1) {
                adapter.praise(index);
            }
            EventBus.getDefault().post(new PraiseEvent(praisingTrends.getId() + "", true,"FollowFragment"));
        }
    }

    @Override
    public void unPraised(Response<String> response) {
        // Mirrors praised: frees the button, updates the row if still found, and tells other
        // screens the row is no longer liked.
        isPraising = false;
        if (response.isSuccess()) {
            int index = mData.indexOf(praisingTrends);
            if (index != -1) {
                adapter.unPraise(index);
            }
            EventBus.getDefault().post(new PraiseEvent(praisingTrends.getId() + "", false,"FollowFragment"));
        }
    }

    @Override
    public void showTalentsOfTrends(Response<TalentOfTrendsResponse> response) {
        if (response.isSuccess()) {
            // Applies the talent data to the row at the stored position.
            adapter.showTalent(position,response);
        }
    }

    @Override
    public void setPresenter(FollowContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
