/*
 * Shows the current user's published announcements in a paged, pull-to-refresh list and lets the
 * user edit or view each one, or stop and restart its recruiting. The presenter fetches data and
 * calls back into showAnnunciate, stopResult and reStartResult. Row clicks arrive as FollowEvent
 * objects through EventBus rather than through direct listeners. Paging state (page, returnPage,
 * time) is shared by the refresh listener, the scroll listener and showAnnunciate. The position
 * field links a recruit click to its later result and to the expired-recruitment dialog.
 */
package com.obvotra.module.me;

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

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.AnnunciateDetailActivity_;
import com.obvotra.module.me.data.model.StopRecruitRequest;
import com.obvotra.module.release.notice.ReleaseNoticeActivity_;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.me_annunciate_fragment)
public class AnnunciateReleaseFragment extends BaseFragment implements AnnunciateReleaseContract.View {

    @ViewById(R.id.swipeRefresh_me_annunciate)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById(R.id.recyclerView_me_annunciate)
    RecyclerView recyclerView;

    private AnnunciateReleaseContract.Presenter mPresenter;

    /**
     * Rows shown by the adapter; a page 1 response replaces its contents and later pages append,
     * and FollowEvent positions index into it.
     */
    private List<AnnunciateResponse> mData = new ArrayList<>();
    private AnnunciateReleaseAdapter adapter;

    /**
     * page only runs ahead of returnPage while a load-more request is in flight; the scroll
     * listener sends a new request only when the two are equal.
     */
    private int page = 1, total, pageSize;           //请求的页
    private int returnPage = 0;       //返回的页
    private int lastVisibleItem;    //最后一个可见item索引
    /**
     * Timestamp sent with every page request; taken from the clock on refresh, then replaced by
     * the server's ext value from the first page, so later pages are requested against the same
     * snapshot.
     */
    private String time;

    /**
     * Row index of the last recruit-button click; read by the expired dialog's confirm button and
     * by stopResult and reStartResult when their responses arrive, so those update whichever row
     * it holds at that moment.
     */
    private int position = 0;

    private LinearLayoutManager layoutManager;

    private CustomDialog dialog;

    public static AnnunciateReleaseFragment_ newInstance() {
        AnnunciateReleaseFragment_ fragment = new AnnunciateReleaseFragment_();
        return fragment;
    }

    /**
     * Runs once views are bound; mPresenter must already be set through setPresenter, since the
     * last step here requests page 1.
     */
    @AfterViews
    void initViews() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh takes a fresh timestamp and restarts at page 1; while that response is
                // pending, page differs from returnPage, which blocks load-more.
                time = AppSettings.format.format(System.currentTimeMillis());
                page = 1;
                mPresenter.getAnnunciate(new AnnunciateRequest(page + "", AppSettings.pageSize, "1", AppSettings.userId,
                        time, null));
            }
        });
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new AnnunciateReleaseAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Loads more when the last visible row is within two of the end while scrolling
                // down; with 10 rows, a last visible index of 8 gives 8 + 2 >= 10 and triggers.
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0) {
                    // Equal values mean no load-more is pending: after page 2 arrives both are 2,
                    // the increment makes page 3, and further scroll events are ignored until the
                    // response sets both to 3.
                    if (page == returnPage) {
                        page++;
                        mPresenter.getAnnunciate(new AnnunciateRequest(page + "", AppSettings.pageSize, "1",
                                AppSettings.userId, time, null));
                    }
                }
            }
        });

        // Prompt for a recruit click on an expired announcement; confirming opens the release
        // editor for the row saved in position, which onEvent sets before showing it.
        dialog = new CustomDialog(getActivity(), 3, null,
                new CustomDialog.ConfirmButtonOnClickListener() {
                    @Override
                    public void confirmButtonOnClick() {
                        Intent intent = new Intent(getActivity(), ReleaseNoticeActivity_.class);
                        intent.putExtra("id", mData.get(position).getId() + "");
                        startActivity(intent);
                    }
                });
        dialog.setTitle("招募已过期，请编辑时间后重新发布");
        dialog.setPositiveText("编辑");
        dialog.setNegativeText("取消");

        // The initial load shows the loading indicator, which showAnnunciate stops, and requests
        // page 1 with the current time.
        showLoading();
        time = AppSettings.format.format(System.currentTimeMillis());
        mPresenter.getAnnunciate(new AnnunciateRequest(page + "", AppSettings.pageSize, "1",
                AppSettings.userId, time, null));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // re-created view from failing; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the presenter's subscriptions stops pending requests from calling back into
        // this fragment after it is destroyed.
        mPresenter.unSubscribe();
    }


    @Subscribe
    public void onEvent(FollowEvent event) {
        // event.position indexes mData and event.clickId names the tapped view; any click id not
        // listed falls through with no action.
        AnnunciateResponse data = mData.get(event.position);
        String id = data.getId() + "";
        switch (event.clickId) {
            case R.id.textView_me_annunciate_release_edit:
                Intent intent = new Intent(getActivity(), ReleaseNoticeActivity_.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.textView_me_annunciate_release_recruit:
                position = event.position;
                String now = AppSettings.format.format(System.currentTimeMillis());
                // The current time is formatted and parsed back into a Date so it can be compared
                // with the parsed registration deadline; a deadline already passed shows the edit
                // dialog instead of changing state.
                Date nowDate = StringUtils.dateString2Date("yyyy-MM-dd HH:mm:ss", now);
                Date register = StringUtils.dateString2Date(data.getRegister());
                if (nowDate.after(register)) {
                    dialog.show();
                } else if (data.getIsRun() == 1) {
                    mPresenter.reStartRecruit(new StopRecruitRequest(id, AppSettings.userId));
                } else {
                    mPresenter.stopRecruit(new StopRecruitRequest(id, AppSettings.userId));
                }
                break;
            case R.id.textView_me_annunciate_release_detail:
                Intent detailIntent = new Intent(getActivity(), AnnunciateDetailActivity_.class);
                detailIntent.putExtra("id", id);
                startActivity(detailIntent);
                break;
        }
    }

    @Override
    public void showAnnunciate(Response<List<AnnunciateResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            // Only the first page carries the timestamp that the following pages must reuse.
            if (response.getPage().getPageNo() == 1) {
                time = response.getPage().getExt();
            }
            // Syncing page to the returned page number reopens load-more in the scroll listener.
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            // Page 1 replaces the list, so a refresh drops earlier pages instead of duplicating
            // them.
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(response.getPage().getResult());
            adapter.setData(mData);
        } else {
            // A failed request rolls page back so the next scroll can request it again.
            page = returnPage;
        }
        // Ends the refresh spinner whether the request succeeded or failed.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void stopResult(Response<String> response) {
        if (response.isSuccess()) {
            // A successful stop marks the row with isRun 1 and redraws it, so its next recruit
            // click goes to reStartRecruit.
            mData.get(position).setIsRun(1);
            adapter.setData(mData, position);
        }
    }

    @Override
    public void reStartResult(Response<String> response) {
        if (response.isSuccess()) {
            // Setting isRun back to 0 sends the row's next recruit click to stopRecruit.
            mData.get(position).setIsRun(0);
            adapter.setData(mData, position);
        }
    }

    @Override
    public void setPresenter(AnnunciateReleaseContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
