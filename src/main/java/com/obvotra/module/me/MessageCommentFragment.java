/*
 * Shows the user's comment messages in a pull-to-refresh list that loads more pages as the user
 * scrolls, and opens a profile or a post when a row's avatar or cover is tapped. Requests go
 * through the presenter, which answers on showComments. Each successful page is merged into mData,
 * copied into the adapter and followed by a setRead call, whose answer posts a MessageCountEvent.
 * Row clicks arrive as FollowEvent objects on the default EventBus. The fragment registers for
 * them in onCreate and unregisters in onDestroy, where it also cancels the presenter's pending
 * requests.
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
import com.obvotra.module.home.data.model.CommentListRequest;
import com.obvotra.module.home.data.model.CommentListResponse;
import com.obvotra.module.me.data.model.MessageCountEvent;
import com.obvotra.module.me.data.model.UserIdRequest;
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
public class MessageCommentFragment extends BaseFragment implements MessageCommentContract.View {
    /**
     * Set by the presenter's constructor through setPresenter; initViews calls it straight away,
     * so the presenter must be attached before the views are bound.
     */
    MessageCommentContract.Presenter mPresenter;
    @ViewById(R.id.recyclerView_personal)
    RecyclerView recyclerView;
    @ViewById(R.id.swipeRefresh_personal)
    SwipeRefreshLayout swipeRefreshLayout;

    private MessageCommentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<CommentListResponse> mData = new ArrayList<>();
    /**
     * page is the page requested last and returnPage the page the server last confirmed. A scroll
     * load starts only while the two are equal, which keeps one page request in flight at a time.
     * Because returnPage starts at 0, no scroll load runs before the first response.
     */
    private int page = 1;
    private int returnPage = 0;
    private int total;
    private int pageSize;
    private int lastVisibleItem;

    public static MessageCommentFragment_ newInstance() {
        MessageCommentFragment_ fragment = new MessageCommentFragment_();
        return fragment;
    }

    @AfterViews
    void initViews() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page; showComments clears mData when the response reports
                // page 1, so a refresh replaces the list instead of appending to it.
                page = 1;
                mPresenter.getComments(new CommentListRequest(AppSettings.userId, "0", "" + page, AppSettings.pageSize));
            }
        });

        //设置layoutManager
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new MessageCommentAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();//最后一个显示的position
                // Loads the next page when the last visible row is within two of the end and dy is
                // positive, meaning a scroll toward the end. Example: with 20 rows and returnPage
                // 1, reaching row 18 sets page to 2 and sends the request. Page 2 no longer equals
                // returnPage 1, so further scrolling sends nothing until the answer arrives.
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0 && page == returnPage) {//上滑加载更多
                    page++;
                    mPresenter.getComments(new CommentListRequest(AppSettings.userId, "0", "" + page, AppSettings.pageSize));
                }
            }
        });
        showLoading();
        mPresenter.getComments(new CommentListRequest(AppSettings.userId, "0", "" + page, AppSettings.pageSize));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(FollowEvent event) {
        int position = event.position;
        // Both adapters post FollowEvent, so only the comment-row ids are matched here. The
        // position indexes mData, which holds the same entries in the same order as the adapter's
        // copy.
        switch (event.clickId) {
            case R.id.imageView_message_comment_avatar:
                Intent intent = new Intent(getActivity(), PersonalPageActivity_.class);
                intent.putExtra("userId", mData.get(position).getUserId() + "");
                startActivity(intent);
                break;
            case R.id.imageView_message_comment_trends:
                Bundle bundle = new Bundle();
                bundle.putString("userId", mData.get(event.position).getDynamicUserId() + "");
                bundle.putString("trendsId", mData.get(event.position).getDynamicId() + "");
                bundle.putString("isPraised", "0");
                Intent trends = new Intent(getActivity(), TrendsDetailActivity_.class);
                trends.putExtras(bundle);
                startActivity(trends);
                break;
            default:
                break;
        }
    }

    @Override
    public void showComments(Response<List<CommentListResponse>> response) {
        stopLoading();
        if(response.isSuccess()) {
            returnPage = response.getPage().getPageNo();
            // Adopting the server's page number makes page and returnPage equal again, which
            // re-enables scroll loading.
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            if (page == 1) mData.clear();
            mData.addAll((Collection) response.getPage().getResult());
            adapter.setData(mData);
            mPresenter.setRead(new UserIdRequest(AppSettings.userId));
        } else {
            // On failure the requested page rolls back to the last confirmed one, for example from
            // 3 to 2, so the next scroll near the end asks for page 3 again.
            page = returnPage;
        }
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showReadResult(Response<String> response) {
        EventBus.getDefault().post(new MessageCountEvent(3));
    }

    @Override
    public void setPresenter(MessageCommentContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
