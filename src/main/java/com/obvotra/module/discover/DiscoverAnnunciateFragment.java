/*
 * Shows a paged, pull-to-refresh list of announcements, optionally for one user given by the
 * userId argument. initViews builds the presenter, adapter and listeners, and loads page 1 on
 * first creation. Scrolling near the end asks for the next page, and showAnnunciate merges each
 * successful reply into mData and hands it to the adapter. The scroll listener only asks for more
 * while the requested and returned page numbers are equal, so one page is in flight at a time.
 * NewAnnunciateEvent events received while the fragment is started open the detail screen.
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
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.discover.data.model.NewAnnunciateEvent;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.home.AnnunciateDetailActivity_;
import com.obvotra.module.home.data.model.ScrollState;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.home_personal_list_fragment)
public class DiscoverAnnunciateFragment extends BaseFragment implements AnnunciateContract.View{

    private AnnunciateContract.Presenter mPresenter;

    @ViewById(R.id.recyclerView_personal)
    RecyclerView recyclerView;
    @ViewById(R.id.swipeRefresh_personal)
    SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayoutManager layoutManager;
    private NewAnnunciateAdapter adapter;

    private List<AnnunciateResponse> mData = new ArrayList<>();

    /**
     * page is the page last requested and returnPage the page last returned by a successful reply;
     * they start at 1 and 0, so no scroll load can fire before the first page arrives.
     */
    private int page = 1;
    private int total;
    private int pageSize;
    private int returnPage = 0;

    /**
     * Set in onCreate and cleared after the first successful reply; when the view is rebuilt for
     * the same instance it is false, so initViews shows mData instead of loading again.
     */
    private boolean isInit = true;
    private String userId;

    private int lastVisibleItem;
    /**
     * Time value sent with every request; a page 1 reply replaces it with the server's ext value,
     * so later pages send what the first page returned.
     */
    private String time;

    /**
     * The userId travels in the arguments Bundle, so it is still there when the framework
     * recreates the fragment.
     */
    public static DiscoverAnnunciateFragment_ newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        DiscoverAnnunciateFragment_ instance = new DiscoverAnnunciateFragment_();
        instance.setArguments(bundle);
        return instance;
    }
    @AfterViews
    void initViews() {
        // Keeps an existing presenter, so a rebuilt view reuses it and its pending subscriptions.
        if (mPresenter == null) {
            mPresenter = new AnnunciatePresenter(new DiscoverSource(), this);
        }
        userId = getArguments().getString("userId");
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with a new time; the reply then clears mData
                // because its page number is 1.
                page = 1;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getAnnunciate(new AnnunciateRequest("" + page, AppSettings.pageSize,"2",userId,time,null));
            }
        });
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter =new NewAnnunciateAdapter(getActivity(), userId);
        // After the first successful load the list is shown from memory rather than fetched again.
        if (!isInit) {
            adapter.setData(mData);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is broadcast as a ScrollState on the default EventBus
                // for other listeners.
                EventBus.getDefault().post(new ScrollState(newState));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // load the next page once the previous one has arrived and the list nears its end
                if (((lastVisibleItem + 2) >= adapter.getItemCount()) && (dy > 0) && page == returnPage) {
                    // Example: with 20 rows loaded and page 1 returned, reaching row 18 while
                    // scrolling down gives 18 + 2 >= 20, so page becomes 2. Until page 2 replies,
                    // page and returnPage differ, so further scrolling sends nothing.
                    page++;
                    mPresenter.getAnnunciate(new AnnunciateRequest("" + page, AppSettings.pageSize,"2",userId,time,null));
                }
            }
        });
        if (isInit) {
            // First load: record the current time and ask for page 1.
            time = AppSettings.format.format(System.currentTimeMillis());
            mPresenter.getAnnunciate(new AnnunciateRequest("" + page, AppSettings.pageSize, "2", userId, time, null));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves inflation to the generated subclass, which uses the layout named
        // in @EFragment.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(NewAnnunciateEvent event) {
        Intent intent = new Intent(getActivity(), AnnunciateDetailActivity_.class);
        // event.position indexes mData, so it must follow the row order last passed to the
        // adapter.
        intent.putExtra("id",""+mData.get(event.position).getId());
        startActivity(intent);
    }


    @Override
    public void showAnnunciate(Response<List<AnnunciateResponse>> data) {
        stopLoading();
        if(data.isSuccess()){
            isInit = false;
            // Only the first page's ext replaces time; later pages keep sending that value.
            if (data.getPage().getPageNo() == 1) {
                time = data.getPage().getExt();
            }
            returnPage = data.getPage().getPageNo();
            // page takes the returned page number, so it equals returnPage again and scroll
            // loading can resume.
            page = returnPage;
            total = data.getPage().getTotalCount();
            pageSize = data.getPage().getPageSize();
            // Page 1 replaces the list, and any later page is appended to it.
            if (page == 1) {
                mData.clear();
            }
            mData.addAll((Collection) data.getPage().getResult());
            adapter.setData(mData);
        } else {
            // A failed request resets page, so scroll loading can ask for it again.
            page = returnPage;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setPresenter(AnnunciateContract.Presenter presenter) {
        mPresenter = presenter;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request so that no reply reaches a destroyed fragment.
        mPresenter.unSubscribe();
    }
}
