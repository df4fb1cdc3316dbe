/*
 * Shows a header with two navigation links above a paged list of recommended talents for a newly
 * released notice. Requests go through the presenter given to setPresenter, and each answer comes
 * back in showRecommends, which updates the page counters and the list. page is the last page
 * requested and returnPage the last page answered. A scroll loads the next page only when the two
 * match and fewer items than total are loaded. Pull-to-refresh restarts at page 1, and while
 * started the fragment also handles talent-tag events from EventBus.
 */
package com.obvotra.module.release.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.home.AnnunciateDetailActivity_;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.home.data.model.PersonalTalentRequest;
import com.obvotra.module.me.AnnunciateActivity_;
import com.obvotra.module.release.talent.ReleaseTalentActivity_;
import com.obvotra.module.release.talent.data.model.TalentTagResponse;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.release_talent_success_fragment)
public class ReleaseNoticeSuccessFragment extends BaseFragment implements ReleaseNoticeSuccessContract.View {
    @ViewById(R.id.swipeRefresh_talent_success)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.listView_talent_success)
    ListView listView;

    private View header;

    private ReleaseNoticeSuccessContract.Presenter mPresenter;
    private List<TalentResponse> mData = new ArrayList<>();
    private ReleaseNoticeSuccessAdapter adapter;
    /**
     * The notice id from the "id" argument, sent with every request and passed on to the detail
     * screen.
     */
    private String trendsId;

    private int page = 1;
    /**
     * Starts at 0 while page starts at 1, so no scroll load can begin before the first answer
     * arrives.
     */
    private int returnPage = 0;
    private int total;
    private int pageSize;
    /**
     * Timestamp sent with every request. It is taken from the clock when page 1 is requested and
     * then replaced by the ext value of the first page's answer, so later pages reuse that value.
     */
    private String time;


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;

            switch (v.getId()) {
                case R.id.textView_notice_success_detail:
                    intent = new Intent(getActivity(), AnnunciateDetailActivity_.class);
                    intent.putExtra("id", trendsId);
                    startActivity(intent);
                    break;

                case R.id.textView_notice_success_return:
                    // Opens the user's announcement list with curItem 1 for AppSettings.userId.
                    intent = new Intent(getActivity(), AnnunciateActivity_.class);
                    intent.putExtra("userId", AppSettings.userId);
                    intent.putExtra("curItem", 1);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * The id is kept in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static ReleaseNoticeSuccessFragment_ newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ReleaseNoticeSuccessFragment_ fragment = new ReleaseNoticeSuccessFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        trendsId = getArguments().getString("id");

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 with a new timestamp; showRecommends then clears the
                // old items when the page-1 answer arrives.
                page = 1;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getRecommends(new PersonalTalentRequest("1", AppSettings.pageSize, "2", null, time, trendsId));
            }
        });

        header = LayoutInflater.from(getActivity()).inflate(R.layout.release_notice_success_header, null);
        header.findViewById(R.id.textView_notice_success_detail).setOnClickListener(listener);
        header.findViewById(R.id.textView_notice_success_return).setOnClickListener(listener);

        adapter = new ReleaseNoticeSuccessAdapter(getActivity());

        // The header is added before setAdapter, so list positions are one ahead of indexes in
        // mData.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    Intent intent = new Intent(getActivity(), TalentDetailActivity_.class);
                    intent.putExtra("id", "" + mData.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the previous one has arrived
                if (((firstVisibleItem + visibleItemCount + 2) >= totalItemCount) && page == returnPage && mData.size() < total) {
                    page++;
                    mPresenter.getRecommends(new PersonalTalentRequest(String.valueOf(page), AppSettings.pageSize, "2", null, time, trendsId));
                }
            }
        });

        showLoading();
        time = AppSettings.format.format(System.currentTimeMillis());
        mPresenter.getRecommends(new PersonalTalentRequest("1", AppSettings.pageSize, "2", null, time, trendsId));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null leaves view creation to the generated subclass, which inflates the layout
        // named in @EFragment.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so tag events posted while the fragment is
        // stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showRecommends(Response<List<TalentResponse>> response) {
        stopLoading();

        if (response.isSuccess()) {
            // Only the first page's answer sets time, so every later page is requested against
            // that same value.
            if (response.getPage().getPageNo() == 1) {
                time = response.getPage().getExt();
            }
            returnPage = response.getPage().getPageNo();
            // Syncing page to the answered page makes page == returnPage true again, which lets
            // the scroll listener request the next page.
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();

            // A page-1 answer replaces the items; any later page is appended.
            if (page == 1) {
                mData.clear();
            }

            mData.addAll((Collection) response.getPage().getResult());
            adapter.setData(mData);
        } else {
            // On failure page falls back to the last answered page, so the next scroll can ask for
            // the same page again.
            page = returnPage;
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setPresenter(ReleaseNoticeSuccessContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Subscribe
    public void onEvent(TalentTagResponse.TalentTag event) {
        Bundle bundle = new Bundle();
        bundle.putString("id", "" + event.getId());
        bundle.putString("name", "" + event.getName());
        Intent intent = new Intent(getActivity(), ReleaseTalentActivity_.class);
        intent.putExtras(bundle);

        // getBoolean gives false when "forResult" is absent, so the release screen is started.
        // Otherwise the intent is returned as an RESULT_OK result, and the host finishes in both
        // cases.
        if (getArguments().getBoolean("forResult")) {
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            startActivity(intent);
        }

        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's pending requests, so no answer reaches this fragment after it is
        // destroyed.
        mPresenter.unSubscribe();
    }
}
