/*
 * Screen shown after a release. It lists recommended announcements below a header with two actions
 * and loads them page by page through the presenter. initViews reads the talent id, wires
 * pull-to-refresh, the header, item clicks and scroll loading, then requests page 1 with a
 * timestamp. showRecommends merges each reply into mData and updates page, returnPage, total and
 * time, which the refresh and scroll paths also read and change. While the fragment is started it
 * listens on the default EventBus for a talent tag and passes that tag on to
 * ReleaseTalentActivity_.
 */
package com.obvotra.module.release.talent;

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
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.home.AnnunciateDetailActivity_;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.me.MyTalentActivity_;
import com.obvotra.module.release.talent.data.model.TalentTagResponse;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.release_talent_success_fragment)
public class ReleaseTalentSuccessFragment extends BaseFragment
        implements ReleaseTalentSuccessContract.View {
    @ViewById(R.id.listView_talent_success)
    ListView listView;
    @ViewById(R.id.swipeRefresh_talent_success)
    SwipeRefreshLayout swipeRefreshLayout;
    private ReleaseTalentSuccessContract.Presenter mPresenter;
    private ReleaseTalentSuccessAdapter adapter;
    private List<AnnunciateResponse> mData = new ArrayList<>();
    /**
     * Page most recently requested. Scroll loading may ask for the next page only while this
     * equals returnPage.
     */
    private int page = 1;
    /**
     * Last page number confirmed by a reply. Starting at 0 keeps page 1 counted as pending until
     * its reply arrives.
     */
    private int returnPage = 0;
    /**
     * Total item count from the server; scroll loading stops once mData holds this many rows.
     */
    private int total;
    /**
     * Timestamp sent with every request. Each page 1 reply replaces it with the server's ext
     * value, which later pages then reuse.
     */
    private String time;
    private int pageSize;
    private View header;
    private String talentId;

    /**
     * Puts the id under the key id for initViews to read back. forResult is never put here, so
     * onEvent reads false for fragments made this way.
     */
    public static ReleaseTalentSuccessFragment_ newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ReleaseTalentSuccessFragment_ fragment = new ReleaseTalentSuccessFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        talentId = getArguments().getString("id");
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with a new timestamp, and showRecommends clears
                // mData when the page 1 reply arrives.
                page = 1;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getRecommends(new AnnunciateRequest(page + "", AppSettings.pageSize, "2", null, time, talentId));
            }
        });
        header = LayoutInflater.from(getActivity()).inflate(R.layout.release_talent_success_header, null);
        // Both header actions share the listener field below, which is assigned when the fragment
        // is constructed, well before this runs.
        header.findViewById(R.id.textView_talent_success_detail).setOnClickListener(listener);
        header.findViewById(R.id.textView_talent_success_return).setOnClickListener(listener);
        adapter = new ReleaseTalentSuccessAdapter(getActivity());
        // The header is added before setAdapter, and it shifts list positions by one: position 0
        // is the header, and position n maps to mData index n - 1.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    Intent intent = new Intent(getActivity(), AnnunciateDetailActivity_.class);
                    intent.putExtra("id", "" + mData.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is within two of the end. For example, first 10,
                // visible 8 and total 20 gives 10 + 8 + 2 = 20 >= 20. totalItemCount includes the
                // header.
                if (firstVisibleItem + visibleItemCount + 2 >= totalItemCount) {
                    // onScroll fires repeatedly, and this check blocks duplicate requests. A
                    // failed response sets page back to returnPage.
                    if (page == returnPage && mData.size() < total) {
                        page++;
                        mPresenter.getRecommends(new AnnunciateRequest(page + "", AppSettings.pageSize, "2", null, time, talentId));
                    }
                }
            }
        });
        // Initial load of page 1. returnPage is still 0, so scroll loading stays blocked until
        // this reply arrives.
        showLoading();
        time = AppSettings.format.format(System.currentTimeMillis());
        mPresenter.getRecommends(new AnnunciateRequest(page + "", AppSettings.pageSize, "2", null, time, talentId));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showRecommends(Response<List<AnnunciateResponse>> response) {
        // The loading indicator stops on success and failure alike.
        stopLoading();
        if (response.isSuccess()) {
            // Only a page 1 reply updates time, so every later page keeps the ext value of the
            // first reply.
            if (response.getPage().getPageNo() == 1) {
                time = response.getPage().getExt();
            }
            // Both counters take the server's page number, which reopens scroll loading; a reply
            // for page 3, for example, sets page = returnPage = 3.
            page = returnPage = response.getPage().getPageNo();
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            // Page 1, whether from the first load or a refresh, replaces the rows, while any other
            // page is appended. The whole mData list is then copied into the adapter.
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(response.getPage().getResult());
            adapter.setData(mData);
        } else {
            // A failed request resets page, so scroll loading can ask for it again.
            page = returnPage;
        }
        // The refresh spinner is stopped after every reply, whether it succeeded or not.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setPresenter(ReleaseTalentSuccessContract.Presenter presenter) {
        mPresenter = presenter;
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Detail opens the talent's detail screen with talentId. Return opens the current
            // user's talent list and finishes this activity, so going back does not land here.
            switch (v.getId()) {
                case R.id.textView_talent_success_detail:
                    Intent intent = new Intent(getActivity(), TalentDetailActivity_.class);
                    intent.putExtra("id", talentId);
                    startActivity(intent);
                    break;
                case R.id.textView_talent_success_return:
                    Intent personal = new Intent(getActivity(), MyTalentActivity_.class);
                    personal.putExtra("userId", AppSettings.userId);
                    startActivity(personal);
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * Receives a TalentTag posted on the default bus while the fragment is started. The tag's id
     * and name go into an intent for ReleaseTalentActivity_. With forResult true in the arguments
     * the intent becomes the activity result; otherwise it is started directly. The activity
     * finishes in both cases.
     */
    @Subscribe
    public void onEvent(TalentTagResponse.TalentTag event) {
        Bundle bundle = new Bundle();
        bundle.putString("id", event.getId() + "");
        bundle.putString("name", event.getName() + "");
        Intent intent = new Intent(getActivity(), ReleaseTalentActivity_.class);
        intent.putExtras(bundle);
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
        // Cancels recommendation requests still pending, so no reply calls showRecommends after
        // the fragment is destroyed.
        mPresenter.unSubscribe();
    }
}
