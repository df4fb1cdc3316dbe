/*
 * Shows a label's trends in a two-column staggered grid and loads more entries as the user scrolls
 * down. When its views are created it builds a LabelTrendsPresenter, which hands itself back
 * through setPresenter, and on first creation it requests page 1. Each response arrives in
 * showLabelTrends, which replaces or appends entries in both the adapter and mData. The page and
 * returnPage counters together let only one next-page request run at a time, while time fixes the
 * snapshot all pages are read from. Click events arrive over EventBus while the fragment is
 * started.
 */
package com.obvotra.module.label;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.label.data.model.LabelScrollEvent;
import com.obvotra.module.label.data.model.LabelTrendsEvent;
import com.obvotra.module.label.data.model.LabelTrendsRequest;
import com.obvotra.module.label.data.source.LabelSource;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.label_trends_fragment)
public class LabelTrendsFragment extends BaseFragment implements LabelTrendsContract.View {

    @ViewById(R.id.recyclerView_label_trends)
    RecyclerView recyclerView;
    private LabelTrendsAdapter adapter;

    public static final int HOTTEST = 0;
    public static final int NEWEST = 1;

    private LabelTrendsContract.Presenter mPresenter;

    private List<TrendsResponse> mData = new ArrayList<>();
    /**
     * Page most recently requested; it runs one ahead of returnPage while a next-page request is
     * outstanding.
     */
    private int page = 1;
    /**
     * Page number of the last successful response; page equal to returnPage means no load is
     * pending.
     */
    private int returnPage = 0;
    private String labelId;
    /**
     * Stays true until a successful response arrives, so a recreated view either starts the first
     * load or refills the adapter from mData.
     */
    private boolean isInit = true;
    private int square;

    /**
     * Timestamp sent with every request; set to the current time for a page-1 load, then replaced
     * by the ext value of the page-1 response.
     */
    private String time;
    private int total;
    private int pageSize;

    /**
     * Arguments survive recreation, so initViews reads labelId and square from them rather than
     * from fields.
     */
    public static LabelTrendsFragment_ newInstance(String labelId, int square) {
        Bundle args = new Bundle();
        args.putString("labelId", labelId);
        args.putInt("square", square);
        LabelTrendsFragment_ fragment = new LabelTrendsFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @AfterViews
    void initViews() {
        // The presenter's constructor calls setPresenter, which assigns mPresenter, so the new
        // instance need not be stored here.
        if (mPresenter == null) {
            new LabelTrendsPresenter(new LabelSource(), this);
        }
        labelId = getArguments().getString("labelId");
        square = getArguments().getInt("square");
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        adapter = new LabelTrendsAdapter(getActivity());
        // When the view is rebuilt after data has loaded, the new adapter is seeded with a copy of
        // mData instead of fetching again.
        if (!isInit) {
            adapter.setData(new ArrayList<>(mData));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                EventBus.getDefault().post(new LabelScrollEvent(newState));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each of the two spans reports its own last visible position; the larger one is
                // taken as the end of the visible range.
                lastVisibleItem = Math.max(layoutManager.findLastVisibleItemPositions(null)[0], layoutManager.findLastVisibleItemPositions(null)[1]);
                // Example: with 20 items loaded and lastVisibleItem 18, 18 + 2 >= 20 requests the
                // next page, but only while scrolling down and once the previous response has made
                // returnPage equal to page.
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0
                        && page == returnPage) {
                    // Incrementing before the request makes page differ from returnPage, which
                    // blocks further loads until showLabelTrends sets them equal again.
                    page++;
                    mPresenter.getLabelTrends(new LabelTrendsRequest(
                            page + "", AppSettings.pageSize, square, labelId, time, 1 - square, 0));
                }
            }
        });
        // Only the first creation loads; later view rebuilds use the data restored above.
        if (isInit){
            showLoading();
            time = AppSettings.format.format(System.currentTimeMillis());
            mPresenter.getLabelTrends(new LabelTrendsRequest(page + "", AppSettings.pageSize, square, labelId, time, 1 - square, 0));
        }
    }

    private StaggeredGridLayoutManager layoutManager;

    /**
     * 用于判断是否滑到底部
     */
    private int lastVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // @EFragment supplies the layout named in its annotation, so no view is built here.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so click events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void refresh() {
        if (mPresenter != null) {
            // Resetting page while returnPage still holds the old value, say 3, stops scroll
            // loading until the page-1 response sets both back to 1.
            page = 1;
            time =AppSettings.format.format(System.currentTimeMillis());
            mPresenter.getLabelTrends(new LabelTrendsRequest(page + "", AppSettings.pageSize, square, labelId, time, 1 - square, 0));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending requests so no response reaches this fragment after it is destroyed.
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(LabelTrendsEvent event) {
        // Only the fragment the user currently sees acts on the click; other receivers of the same
        // event ignore it.
        if (getUserVisibleHint()) {
            Intent intent;
            Bundle bundle;
            switch (event.clickId) {
                case R.id.layout_label_trends:
                    intent = new Intent(getActivity(), TrendsDetailActivity_.class);
                    bundle = new Bundle();
                    // event.position indexes mData, which holds the same filtered entries in the
                    // same order as the adapter.
                    bundle.putString("trendsId", "" + mData.get(event.position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.imageView_label_trends_avatar:
                    intent = new Intent(getActivity(), PersonalPageActivity_.class);
                    intent.putExtra("userId", "" + mData.get(event.position).getUserId());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showLabelTrends(Response<List<TrendsResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            isInit = false;
            // Only the page-1 response supplies the time used for later pages, so every page of
            // one load shares that snapshot.
            if (response.getPage().getPageNo() == 1){
                time = response.getPage().getExt();
            }
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();

            List<TrendsResponse> list = new ArrayList<>();
            // With hasVideo set every result is kept; otherwise only entries whose isVideo is 1
            // are kept.
            if (AppSettings.hasVideo){
                list.addAll((Collection) response.getPage().getResult());
            }else {
                for (TrendsResponse temp : (List<TrendsResponse>) (List) response.getPage().getResult()){
                    if (temp.getIsVideo() == 1){
                        list.add(temp);
                    }
                }
            }

            // Page 1 replaces both the adapter contents and mData; later pages append to both,
            // keeping positions aligned.
            if (page == 1) {
                mData.clear();
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
            mData.addAll(list);
        } else {
            // Rolls back the increment made in onScrolled so the same page is requested again on
            // the next scroll.
            page = returnPage;
        }
    }

    @Override
    public void setPresenter(LabelTrendsContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
