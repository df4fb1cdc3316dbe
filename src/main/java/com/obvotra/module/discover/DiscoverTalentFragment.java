/*
 * Shows a paged list of new talents for the userId passed to newInstance, in a pull-to-refresh
 * RecyclerView fed by a TalentPresenter that answers through showTalents. It loads page 1 on first
 * view, again with a fresh time on pull-to-refresh, and the next page when scrolling down near the
 * end, with page and returnPage allowing one request at a time. After a successful load, isInit
 * makes a rebuilt view reuse the rows already held instead of reloading. While started it takes
 * NewTalentEvent from EventBus to open a talent's detail screen, and it posts each scroll state
 * change as ScrollState.
 */
package com.obvotra.module.discover;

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
import com.obvotra.module.discover.data.model.NewTalentEvent;
import com.obvotra.module.discover.data.model.TalentRequest;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.home.data.model.ScrollState;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发现界面： 最新达人Fragment
 */
@EFragment(R.layout.home_personal_list_fragment)
public class DiscoverTalentFragment extends BaseFragment implements TalentContract.View {
        @ViewById(R.id.swipeRefresh_personal)
        SwipeRefreshLayout swipeRefreshLayout;
        @ViewById(R.id.recyclerView_personal)
        RecyclerView recyclerView;

        /**
         * Read from the arguments in initViews and sent with every talent request and to the
         * adapter.
         */
        private String userId;
        private LinearLayoutManager layoutManager;
        private int lastVisibleItem;
        private NewTalentAdapter adapter;
        private List<TalentResponse> mData = new ArrayList<>();
        /**
         * Paging rule: scroll loading runs only while page equals returnPage, the page last
         * confirmed by a successful response; returnPage starts at 0 so nothing loads by scrolling
         * before the first answer.
         */
        private int page = 1;
        private int returnPage = 0;
        private int total;
        private int pageSize;
        /**
         * Set when page 1 is requested, replaced by page 1's ext from the server, and reused for
         * later pages.
         */
        private String time;

        /**
         * True until a page loads; while true initViews shows loading and requests page 1,
         * otherwise it refills the new adapter from mData without a request.
         */
        private boolean isInit = true;

        private TalentContract.Presenter mPresenter;

        /**
         * userId goes into the arguments, where initViews reads it, so it stays with the fragment
         * when the system recreates it.
         */
        public static DiscoverTalentFragment_ newInstance(String userId) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                DiscoverTalentFragment_ instance = new DiscoverTalentFragment_();
                instance.setArguments(bundle);
                return instance;
        }

        @AfterViews
        void initViews() {
                if (mPresenter == null) {
                        // the presenter registers itself through setPresenter
                        new TalentPresenter(new DiscoverSource(), this);
                }

                // Needs the arguments that newInstance sets.
                userId = getArguments().getString("userId");

                swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                                page = 1;
                                time = AppSettings.format.format(System.currentTimeMillis());
                                mPresenter.getTalents(new TalentRequest("" + page, AppSettings.pageSize, "2", userId, time));
                        }
                });

                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                adapter = new NewTalentAdapter(getActivity(), userId);
                // A rebuilt view of a fragment that already loaded gets the rows held in mData.
                if (!isInit) {
                        adapter.setData(mData);
                }
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // Each scroll state change is broadcast as ScrollState for
                                // subscribers outside this fragment.
                                EventBus.getDefault().post(new ScrollState(newState));
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                // Example: 10 rows, row 8 last visible, list moving down, page and
                                // returnPage both 1: 8 + 2 >= 10, so page 2 is requested and
                                // further scrolls wait for its answer.
                                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0 && page == returnPage) {
                                        page++;
                                        mPresenter.getTalents(new TalentRequest("" + page, AppSettings.pageSize, "2", userId, time));
                                }
                        }
                });

                if (isInit) {
                        showLoading();
                        time = AppSettings.format.format(System.currentTimeMillis());
                        mPresenter.getTalents(new TalentRequest("" + page, AppSettings.pageSize, "2", userId, time));
                }

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // onCreate runs once per fragment instance, not when only the view is rebuilt, so
                // a new instance starts with a first load.
                isInit = true;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                return null;
        }

        @Override
        public void onStart() {
                super.onStart();
                // Registered only between onStart and onStop, so taps posted as NewTalentEvent are
                // handled only while the fragment is started.
                EventBus.getDefault().register(this);
        }

        @Override
        public void onStop() {
                super.onStop();
                EventBus.getDefault().unregister(this);
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                mPresenter.unSubscribe();
        }

        @Subscribe
        public void onEvent(NewTalentEvent talentEvent) {
                Intent intent = new Intent(getActivity(), TalentDetailActivity_.class);
                // event.position must index into mData; the talent's id goes to the detail screen
                // as the string extra "id".
                intent.putExtra("id", "" + mData.get(talentEvent.position).getId());
                startActivity(intent);
        }

        @Override
        public void showTalents(Response<List<TalentResponse>> listResponse) {
                stopLoading();
                if (listResponse.isSuccess()) {
                        // Success clears isInit, so a later view rebuild skips the first-load
                        // request.
                        isInit = false;
                        if (listResponse.getPage().getPageNo() == 1) {
                                time = listResponse.getPage().getExt();
                        }
                        returnPage = listResponse.getPage().getPageNo();
                        page = returnPage;
                        total = listResponse.getPage().getTotalCount();
                        pageSize = listResponse.getPage().getPageSize();

                        // Page 1 replaces the rows and later pages append; the adapter gets the
                        // whole list each time.
                        if (page == 1)
                                mData.clear();
                        mData.addAll(listResponse.getPage().getResult());
                        adapter.setData(mData);
                } else {
                        // A failed request resets page, so scroll loading can ask for it again.
                        page = returnPage;
                }
                // The refresh spinner is stopped after both success and failure.
                if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void setPresenter(TalentContract.Presenter presenter) {
                mPresenter = presenter;
        }
}
