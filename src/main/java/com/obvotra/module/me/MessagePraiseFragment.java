/*
 * Shows the current user's praise messages in a pull-to-refresh list that loads further pages as
 * the user scrolls near its end. Each page request goes through the presenter, and its reply comes
 * back in showPraises. showPraises syncs the page numbers, rebuilds or extends the list, and then
 * asks the presenter to mark praises read. showReadResult then posts a MessageCountEvent on the
 * EventBus. Taps in list rows arrive as FollowEvent posts and open either the praising user's page
 * or the praised item's detail screen. The presenter must be set through setPresenter before the
 * views are bound, because initViews calls it at once.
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
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.home.data.model.PraiseListRequest;
import com.obvotra.module.home.data.model.PraiseListResponse;
import com.obvotra.module.me.data.model.MessageCountEvent;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description: 赞
 */
@EFragment(R.layout.home_personal_list_fragment)
public class MessagePraiseFragment extends BaseFragment implements MessagePraiseContract.View {

    @ViewById(R.id.recyclerView_personal)
    RecyclerView recyclerView;
    @ViewById(R.id.swipeRefresh_personal)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Supplied by setPresenter; used for every load and released in onDestroy.
     */
    MessagePraiseContract.Presenter mPresenter;

    /**
     * Holds every loaded page in display order. Tap positions index into it, so it must match what
     * the adapter shows.
     */
    private List<PraiseListResponse> mData = new ArrayList<PraiseListResponse>();
    private MessagePraiseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int lastVisibleItem;
    // 页码（用于下拉刷新）
    private int page = 1;
    //返回的页码
    private int returnPage = 0;
    // 数据总数
    private int total;
    // 每页数据量
    private int pageSize;

    public static MessagePraiseFragment_ newInstance() {
        return new MessagePraiseFragment_();
    }

    @AfterViews
    void initViews() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, so showPraises clears the list when that
                // page arrives.
                page = 1;
                mPresenter.getPraises(new PraiseListRequest(AppSettings.userId, "0", "" + page, AppSettings.pageSize));
            }
        });

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new MessagePraiseAdapter(getActivity());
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
                // Loads the next page only when the last visible row is within two of the end, the
                // user is scrolling down, and no request is pending; page equals returnPage only
                // after the previous reply. E.g. with 20 rows, last visible 18, page 1 and
                // returnPage 1, page becomes 2 and a request goes out. Until it returns, page 2
                // differs from returnPage 1, so further scrolling sends nothing. Before the first
                // reply returnPage is 0, so scrolling cannot load yet.
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0 && page == returnPage) {
                    page++;
                    mPresenter.getPraises(new PraiseListRequest(AppSettings.userId, "0", "" + page, AppSettings.pageSize));
                }
            }
        });
        // The first page is requested once the views exist; the spinner stops in showPraises.
        showLoading();
        mPresenter.getPraises(new PraiseListRequest(AppSettings.userId, "0", "" + page, AppSettings.pageSize));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime so FollowEvent taps from list rows reach
        // onEvent; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels pending requests so their replies no longer reach this fragment.
        mPresenter.unSubscribe();
    }

    /**
     * 处理点击事件
     */
    @Subscribe
    public void onEvent(FollowEvent event) {
        int position = event.position;
        // The tapped view id chooses the target screen, and event.position indexes mData.
        switch (event.clickId) {
            case R.id.imageView_message_praise_avatar:
                Intent intent = new Intent(getActivity(), PersonalPageActivity_.class);
                intent.putExtra("userId", "" + mData.get(position).getUserId());
                startActivity(intent);
                break;
            case R.id.imageView_message_praise_trends:
                Bundle bundle = new Bundle();
                bundle.putString("userId", AppSettings.userId);
                bundle.putString("trendsId", "" + mData.get(event.position).getDynamicId());
                bundle.putString("isPraised", "0");
                Intent trends = new Intent(getActivity(), TrendsDetailActivity_.class);
                trends.putExtras(bundle);
                startActivity(trends);
                break;
        }
    }

    /**
     * 更新点赞数据
     *
     * @param response
     */
    @Override
    public void showPraises(Response<List<PraiseListResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            returnPage = response.getPage().getPageNo();
            // page follows the page number the server returned, so page == returnPage again and
            // scrolling can load more.
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            // Page 1 replaces the list, which covers both the first load and pull-to-refresh;
            // later pages append.
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(response.getPage().getResult());
            adapter.setData(mData);
            // Each successful load also marks praises read; the reply arrives in showReadResult.
            mPresenter.setRead(new UserIdRequest(AppSettings.userId));
        } else {
            // A failed request resets page, so scroll loading can ask for it again.
            page = returnPage;
        }
        // Skipped when the view field is not bound.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 通知消息中心状态更新
     *
     * @param response
     */
    @Override
    public void showReadResult(Response<String> response) {
        //通知消息中心更新未读消息数
        MessageCountEvent event = new MessageCountEvent(1);
        // Sent for every reply to setRead, without looking at the response.
        EventBus.getDefault().post(event);
    }

    @Override
    public void setPresenter(MessagePraiseContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
