/*
 * Shows the square feed as a fragment with pull-to-refresh and load-more on scroll, and opens a
 * detail screen when a row is tapped. initViews builds the presenter, which hands itself back
 * through setPresenter, then requests page 1 with a timestamp; showSquare swaps that timestamp for
 * the server's page-1 value so later pages share one snapshot. A next page is requested only when
 * page equals returnPage, meaning the last request has come back. Results build up in mData, which
 * the adapter copies on each update. Row taps arrive as NewSquareEvent through the EventBus
 * registered in onCreateView and removed in onDestroy.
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
import com.obvotra.main.EventDetailActivity_;
import com.obvotra.module.discover.data.model.NewSquareEvent;
import com.obvotra.module.discover.data.model.NewSquareRequest;
import com.obvotra.module.discover.data.model.NewSquareResponse;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.home.AnnunciateDetailActivity_;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.label.LabelSetActivity_;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.discover_list_fragment)
public class NewSquareFragment extends BaseFragment implements NewSquareContract.View {

    @ViewById(R.id.recyclerView_discover)
    RecyclerView recyclerView;
    @ViewById(R.id.swipeRefresh_discover)
    SwipeRefreshLayout swipeRefreshLayout;

    private NewSquareAdapter adapter;
    private int lastVisibleItem;
    private LinearLayoutManager layoutManager;
    /**
     * The fragment's own list of shown items in adapter order; onEvent indexes into it, which
     * works because the adapter is always given a copy of it.
     */
    private List<NewSquareResponse> mData = new ArrayList<>();
    private NewSquareContract.Presenter mPresenter;
    // prepare paging data
    private String time;
    /**
     * Page most recently requested; raised before a load-more request and set back to returnPage
     * on failure.
     */
    private int page = 1;
    private int total;
    private int pageSize;
    /**
     * Last page number the server confirmed; while a load-more is pending page is one ahead of it,
     * which blocks further requests.
     */
    private int returnPage = 0;

    public static NewSquareFragment_ newInstance(){
        NewSquareFragment_ mNewSquareFragment = new NewSquareFragment_();
        return mNewSquareFragment;
    }

    @AfterViews
    void initViews() {
        // The result is not stored here: the presenter's constructor calls setPresenter, which
        // fills mPresenter before it is used below.
        if (mPresenter == null) {
            new NewSquarePresenter(new DiscoverSource(), this);
        }
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 with a new timestamp; the list is cleared only
                // when the page-1 response arrives.
                page = 1;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getSquare(new NewSquareRequest("" + page, AppSettings.pageSize, time));
            }
        });

        adapter=new NewSquareAdapter(getContext());
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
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
                // Loads more when the last visible row is within two of the end, the user scrolls
                // down and no request is pending; for example 20 rows with row 18 visible gives 20
                // >= 20 and asks for page returnPage + 1.
                if ((lastVisibleItem + 2) >= adapter.getItemCount() && dy > 0 && page == returnPage) {
                    //加载更多功能的代码
                    page++;
                    // Reuses the page-1 timestamp so every page comes from the same snapshot.
                    mPresenter.getSquare(new NewSquareRequest("" + page, AppSettings.pageSize, time));
                }

            }
        });
        showLoading();
        time = AppSettings.format.format(System.currentTimeMillis());
        mPresenter.getSquare(new NewSquareRequest("" + page, AppSettings.pageSize, time));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps a second onCreateView, for example after the view is recreated, from
        // registering this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Returning null lets the AndroidAnnotations subclass inflate the @EFragment layout.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the presenter's subscriptions stops events and late responses
        // from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }

    /**
     * Receives every NewSquareEvent posted on the default bus; positions outside mData are
     * ignored.
     */
    @Subscribe
    public void onEvent(NewSquareEvent event) {
        if (event.position<mData.size()) {
            NewSquareResponse square = mData.get(event.position);
            // Type picks the screen: 0 a web page with title and url, 1 a personal page, 2 trends
            // detail through a Bundle, 3 talent detail, 4 announcement detail, 5 label settings;
            // other types do nothing, and relationId is passed as a string.
            switch (square.getType()) {
                case 0:
                    Intent intent = new Intent(getActivity(), EventDetailActivity_.class);
                    intent.putExtra("title", square.getName());
                    intent.putExtra("url", square.getUrl());
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent(getActivity(), PersonalPageActivity_.class);
                    intent1.putExtra("userId", "" + square.getRelationId());
                    startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(getActivity(), TrendsDetailActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("trendsId", "" + square.getRelationId());
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                    break;
                case 3:
                    Intent intent3 = new Intent(getActivity(), TalentDetailActivity_.class);
                    intent3.putExtra("id", "" + square.getRelationId());
                    startActivity(intent3);
                    break;
                case 4:
                    Intent intent4 = new Intent(getActivity(), AnnunciateDetailActivity_.class);
                    intent4.putExtra("id", "" + square.getRelationId());
                    startActivity(intent4);
                    break;
                case 5:
                    Intent intent5 = new Intent(getActivity(), LabelSetActivity_.class);
                    intent5.putExtra("id", "" + square.getRelationId());
                    startActivity(intent5);
                    break;
            }
        }
    }

    @Override
    public void showSquare(Response<List<NewSquareResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            if (response.getPage().getPageNo() == 1) {
                time = response.getPage().getExt();
            }
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            if (page == 1) {
                mData.clear();
            }
            // The filter runs per page, so a page made only of types 3 and 4 adds no rows while
            // the page counters still move on.
            if(AppSettings.hasTalent){
                mData.addAll(response.getPage().getResult());
            }else{
                // without talent content, talent (3) and annunciate (4) entries are hidden
                for(NewSquareResponse square : response.getPage().getResult()){
                    if(square.getType() != 3 && square.getType() != 4){
                        mData.add(square);
                    }
                }
            }
            adapter.setData(mData);
        }else{
            page = returnPage;
        }
        // Ends the refresh spinner for both results.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setPresenter(NewSquareContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
