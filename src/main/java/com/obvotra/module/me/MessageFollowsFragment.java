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
import com.obvotra.module.home.data.model.FansRequest;
import com.obvotra.module.home.data.model.FansResponse;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.me.data.model.FollowChangedEvent;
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
public class MessageFollowsFragment extends BaseFragment implements MessageFollowsContract.View {

    @ViewById(R.id.swipeRefresh_personal)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById(R.id.recyclerView_personal)
    RecyclerView recyclerView;

    private MessageFollowsContract.Presenter mPresenter;

    private MessageFollowsAdapter adapter;

    private List<FansResponse> mData = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    private int lastVisibleItem, page = 1, returnPage = 0, pageSize, total, position;

    private boolean isFollowing;

    public static MessageFollowsFragment_ newInstance() {
        MessageFollowsFragment_ fragment = new MessageFollowsFragment_();
        return fragment;
    }

    @AfterViews
    void initViews() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mPresenter.getFans(new FansRequest("" + page, AppSettings.pageSize, AppSettings.userId));
            }
        });

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new MessageFollowsAdapter(getActivity());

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
                if ((lastVisibleItem + 2 >= adapter.getItemCount()) && (dy > 0) && (page == returnPage)) {
                    page++;
                    mPresenter.getFans(new FansRequest("" + page, AppSettings.pageSize, AppSettings.userId));
                }
            }
        });

        showLoading();
        mPresenter.getFans(new FansRequest("" + page, AppSettings.pageSize, AppSettings.userId));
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
        if (!isFollowing) position = event.position;
        switch (event.clickId) {
            case R.id.imageView_message_follow_avatar:
                Intent intent = new Intent(getActivity(), PersonalPageActivity_.class);
                intent.putExtra("userId", "" + mData.get(event.position).getUserId());
                startActivity(intent);
                break;
            case R.id.textView_message_follow_mutual:
                if (!isFollowing) {
                    mPresenter.unFollow(new FollowRequest(AppSettings.userId, "" + mData.get(position).getUserId()));
                    isFollowing = true;
                }
                break;
            case R.id.textView_message_follow_follow:
                if (!isFollowing) {
                    mPresenter.follow(new FollowRequest(AppSettings.userId, "" + mData.get(position).getUserId()));
                    isFollowing = true;
                }
                break;
        }
    }

    @Override
    public void showFans(Response<List<FansResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();

            if (page == 1) mData.clear();
            mData.addAll((Collection) response.getPage().getResult());
            adapter.setData(mData);

            mPresenter.setRead(new UserIdRequest(AppSettings.userId));
        } else {
            page = returnPage;
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showReadResult(Response<String> response) {
        EventBus.getDefault().post(new MessageCountEvent(2));
    }

    @Override
    public void showFollowResult(Response<String> response) {
        isFollowing = false;
        if (response.isSuccess()) {
            adapter.follow(position);
            EventBus.getDefault().post(new FollowChangedEvent(true,""+mData.get(position).getUserId()));
        }
    }

    @Override
    public void showUnFollowResult(Response<String> response) {
        isFollowing = false;
        if (response.isSuccess()) {
            adapter.unFollow(position);
            EventBus.getDefault().post(new FollowChangedEvent(false,""+mData.get(position).getUserId()));
        }
    }

    @Override
    public void setPresenter(MessageFollowsContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
