/*
 * Shows a paged, pull-to-refresh list of a user's fans and lets the viewer open a fan's page or
 * follow a fan. Requests go through the presenter, and its answers come back as showFans,
 * showFollowResult or showUnFollowResult. The fields page and returnPage work together so that
 * scrolling requests each next page only once. Row clicks reach onEvent through the default
 * EventBus while the fragment is resumed, and isFollowing holds follow requests to one at a time.
 * A successful follow updates the adapter row and posts a FollowChangedEvent for other
 * subscribers.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.FansRequest;
import com.obvotra.module.home.data.model.FansResponse;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.me.data.model.FollowChangedEvent;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.home_personal_list_fragment)
public class PersonalFansFragment extends BaseFragment implements PersonalFansContract.View {
    private PersonalFansContract.Presenter mPresenter;
    private LinearLayoutManager layoutManager;
    private PersonalFansAdapter adapter;
    /**
     * Every loaded row, in order. Page 1 replaces it and later pages append to it, and setData
     * copies it into the adapter after each load.
     */
    private List<FansResponse> mData = new ArrayList<>();
    private int lastVisibleItem,total,pageSize;

    @ViewById(R.id.recyclerView_personal)
    RecyclerView recyclerView;

    @ViewById(R.id.swipeRefresh_personal)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * page is the page last asked for and returnPage the page last received. They start unequal,
     * so scrolling loads nothing until the first page arrives.
     */
    private int page = 1;
    private int returnPage = 0;
    private String userId;
    private boolean isSelf;
    /**
     * True while a follow request awaits its answer. showFollowResult and showUnFollowResult clear
     * it whether or not the request succeeded.
     */
    private boolean isFollowing;
    private int position;
    private int followPosition;

    /**
     * Puts userId in the arguments under the key that initViews reads back.
     */
    public static PersonalFansFragment_ newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        PersonalFansFragment_ fragment = new PersonalFansFragment_();
        fragment.setArguments(args);
        return fragment;
    }
    @AfterViews
    void initViews() {
        // mPresenter must already be set through setPresenter by this point, since this method
        // calls it directly. isSelf picks between the own-list and other-user requests for every
        // load, and it also changes how the adapter draws rows.
        userId = getArguments().getString("userId");
        isSelf = AppSettings.userId.equals(userId);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1. When page 1 comes back, showFans clears mData, so
                // the list is replaced rather than extended.
                page = 1;
                if(isSelf) {
                    mPresenter.getFans(new FansRequest(""+page, AppSettings.pageSize, userId));
                } else {
                    mPresenter.getOtherFans(new FansRequest(""+page, AppSettings.pageSize, userId));
                }
            }
        });

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new PersonalFansAdapter(getActivity());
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
                // Loads the next page when scrolling down to within two rows of the end. Example:
                // after page 1 returns, page = returnPage = 1. The first qualifying scroll sets
                // page to 2 and requests it, and later scrolls send nothing until the response
                // sets returnPage to 2. A failed response sets page back to returnPage.
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0) {
                        if (page == returnPage) {
                            page = page + 1;
                            if(isSelf) {
                                mPresenter.getFans(new FansRequest(""+page, AppSettings.pageSize, userId));
                            } else {
                                mPresenter.getOtherFans(new FansRequest(""+page, AppSettings.pageSize, userId));
                            }
                        }
                 }
            }
        });

        if(isSelf) {
            mPresenter.getFans(new FansRequest(""+page, AppSettings.pageSize, userId));
        } else {
            mPresenter.getOtherFans(new FansRequest(""+page, AppSettings.pageSize, userId));
        }
        showLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's subscriptions stops pending requests from delivering answers to
        // this fragment once it is destroyed.
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(FollowEvent event) {
        Log.e("PersonFans", event.position + "*********");
        // Row of the latest click. Every FollowEvent overwrites it, even one whose id matches no
        // case below.
        position = event.position;
        switch (event.clickId) {
            case R.id.imageView_personal_fans_avatar:
                // Opens the fan's personal page, passing the fan's user id as a string extra.
                Log.e("PersonFans", "*****avatar****" + mData.get(this.position).getUserId());
                Intent intent = new Intent(getActivity(), PersonalPageActivity_.class);
                intent.putExtra("userId", "" + mData.get(this.position).getUserId());
                startActivity(intent);
                break;
            case R.id.textView_personal_fans_follow:
                // A signed-out viewer is sent to sign in, and this click requests nothing.
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                // A second follow click while one is pending is dropped, even on another row.
                if (!isFollowing) {
                    // Kept for showFollowResult, which updates this row when the answer arrives.
                    followPosition = this.position;
                    mPresenter.follow(new FollowRequest(AppSettings.userId, "" + mData.get(this.position).getUserId()));
                    isFollowing = true;
                }
                break;
            case R.id.textView_personal_fans_mutual:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered from onResume to onPause so that row clicks posted by the adapter arrive
        // here only while this list is showing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPresenter(PersonalFansContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showFans(Response<List<FansResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            // The server's page number becomes both counters, so the next scroll past the end may
            // request returnPage plus 1. Example: page 2 arrives with 20 rows after 20 rows from
            // page 1, and mData then holds 40.
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(response.getPage().getResult());
            // Passes the whole list, not just the new page, because setData replaces all of the
            // adapter's rows.
            adapter.setData(mData, isSelf);
        } else {
            // A failed request resets page, so scroll loading can ask for it again.
            page = returnPage;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showFollowResult(Response<String> response) {
        // Cleared before checking success, so a failed follow allows another attempt.
        isFollowing = false;
        if (response.isSuccess()) {
            adapter.follow(followPosition);
            // Uses followPosition, the row saved when the request was sent, since later clicks may
            // have changed position.
            EventBus.getDefault().post(new FollowChangedEvent(true, "" + mData.get(followPosition).getUserId()));
        }
    }

    @Override
    public void showUnFollowResult(Response<String> response) {
        isFollowing = false;
        if (response.isSuccess()) {
            // Removes the follow mark from the row of the most recent click and posts a
            // FollowChangedEvent carrying false.
            adapter.unFollow(position);
            EventBus.getDefault().post(new FollowChangedEvent(false, "" + mData.get(position).getUserId()));
        }
    }


}
