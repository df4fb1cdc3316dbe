/*
 * Shows one user's talents in a paged, pull-to-refresh list, and routes item clicks that arrive
 * over EventBus to the detail screen, the edit screen or a delete popup. initViews requests the
 * first page, and the scroll listener requests each later page. showTalents applies every result:
 * it clears mData when page 1 returns and appends any other page. page and returnPage together
 * keep at most one next-page request in flight. mPresenter must be set through setPresenter before
 * the views are bound, because initViews uses it at once.
 */
package com.obvotra.module.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.PersonalTalentContract;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.home.data.model.PersonalTalentRequest;
import com.obvotra.module.home.data.model.PersonalTalentResponse;
import com.obvotra.module.release.talent.EditTalentActivity_;
import com.obvotra.module.release.talent.UploadTalentPopup;
import com.obvotra.module.release.talent.data.model.EditTalentEvent;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.me_talent_fragment)
public class MyTalentFragment extends BaseFragment implements PersonalTalentContract.View {
    @ViewById(R.id.recyclerView_me_talent)
    RecyclerView recyclerView;
    @ViewById(R.id.swipeRefresh_me_talent)
    SwipeRefreshLayout swipeRefreshLayout;

    private MyTalentAdapter adapter;

    /**
     * Every loaded page in order. FollowEvent positions index into this list, so a position must
     * be below its size.
     */
    private List<PersonalTalentResponse> mData = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private int lastVisibleItem;//当前RecyclerView显示出来的最后一个的item的position

    /**
     * Page number of the most recent request; it starts at 1 for the first load.
     */
    private int page = 1;
    /**
     * Page number of the last successful response. Starting at 0 means scrolling cannot ask for
     * page 2 before page 1 arrives, since page (1) differs from returnPage (0).
     */
    private int returnPage = 0;
    private int total;
    private int pageSize;
    /**
     * Timestamp sent with every request. A refresh sets it from the clock, and a page-1 response
     * replaces it with the server's ext value, so later pages are requested with that value.
     */
    private String time;

    private PersonalTalentContract.Presenter mPresenter;

    private UploadTalentPopup popup;

    /**
     * Returns the generated subclass with the user id in its arguments. Every request reads the id
     * back from there, so a fragment built another way has no "userId" argument.
     */
    public static MyTalentFragment_ newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        MyTalentFragment_ myTalentFragment_ = new MyTalentFragment_();
        myTalentFragment_.setArguments(bundle);
        return myTalentFragment_;
    }

    @AfterViews
    void initViews() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with a fresh timestamp; the old rows stay on screen
                // until showTalents clears them when page 1 returns.
                page = 1;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getTalents(new PersonalTalentRequest("" + page, AppSettings.pageSize, "1", getArguments().getString("userId"), time, null));
            }
        });
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new MyTalentAdapter(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滚动状态改变时调用
             *
             * @param recyclerView
             * @param newState
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             * 滚动时触发。此时已经滚动完成。
             *
             * @param recyclerView
             * @param dx           水平方向滚动距离
             * @param dy           垂直方向滚动距离
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Loads once the list is within two rows of its end while moving down. With 10
                // items, that is when position 8 is the last visible one; dy > 0 keeps upward
                // scrolls from triggering.
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0) {
                    // After the increment, page runs one ahead of returnPage until a response
                    // sets them equal again.
                    if (page == returnPage) {
                        page++;
                        mPresenter.getTalents(new PersonalTalentRequest("" + page, AppSettings.pageSize, "1", getArguments().getString("userId"), time, null));
                    }
                }
            }
        });

        // The first page is requested as soon as the views exist; stopLoading in showTalents ends
        // the indicator whether the request succeeds or fails.
        showLoading();
        time = AppSettings.format.format(System.currentTimeMillis());
        mPresenter.getTalents(new PersonalTalentRequest("" + page, AppSettings.pageSize, "1", getArguments().getString("userId"), time, null));

        popup = new UploadTalentPopup(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus delivery spans onCreate to onDestroy, and the presenter is released in
        // onDestroy as well.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }

    /**
     * Dispatches on the clicked view's id and ignores any other id. mData is read before the
     * switch, so an out-of-range position throws even for an ignored id.
     */
    @Subscribe
    public void onEvent(FollowEvent event) {
        String id = "" + mData.get(event.position).getId();
        switch (event.clickId) {
            case R.id.textView_me_talent_detail:
                Intent detail = new Intent(getActivity(), TalentDetailActivity_.class);
                detail.putExtra("id", id);
                startActivity(detail);
                break;
            case R.id.textView_me_talent_edit:
                Intent intent = new Intent(getActivity(), EditTalentActivity_.class);
                intent.putExtra("talentId", id);
                startActivity(intent);
                break;
            case R.id.textView_me_talent_delete:
                // Shows the delete popup centred over the list and gives it the talent id as a
                // string.
                popup.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
                popup.showButton(id);
                break;

        }
    }

    /**
     * Any edit reloads from page 1 with a new timestamp, without the loading indicator used on the
     * first load.
     */
    @Subscribe
    public void onEvent(EditTalentEvent event) {
        page = 1;
        time = AppSettings.format.format(System.currentTimeMillis());
        mPresenter.getTalents(new PersonalTalentRequest("" + page, AppSettings.pageSize, "1", getArguments().getString("userId"), time, null));
    }

    @Override
    public void showTalents(Response<List<PersonalTalentResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            // Only a first-page response supplies the timestamp used for later pages; other
            // responses leave time as it is.
            if (response.getPage().getPageNo() == 1) {
                time = response.getPage().getExt();
            }
            // Setting page to the returned number makes it equal returnPage again, which
            // re-enables scroll loading. For example, page 2 requested and page 2 returned leaves
            // both at 2.
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();

            // Page 1 replaces the list and any other page is appended after it; the whole list
            // then goes to the adapter.
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(response.getPage().getResult());
            adapter.setData(mData);
        } else {
            // A failed request resets page, so scroll loading can ask for it again.
            page = returnPage;
        }

        // The null check covers a response that arrives when the view field is unset. Refreshing
        // is stopped after both success and failure.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setPresenter(PersonalTalentContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
