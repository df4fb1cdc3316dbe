/*
 * Shows a paged, pull-to-refresh list of the users one user follows, and lets the viewer open a
 * row's profile or follow that user. initViews compares the argument user id with
 * AppSettings.userId and picks the own-list or other-user presenter call from that. Every page
 * request comes back through showFollows, which sets the page counters that gate further loading.
 * Row clicks arrive as FollowEvent on EventBus. Follow results update the adapter and post
 * FollowChangedEvent, which this fragment also receives and uses to reload its own list on the
 * next resume.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.FollowsRequest;
import com.obvotra.module.home.data.model.FollowsResponse;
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
public class PersonalFollowsFragment extends BaseFragment implements PersonalFollowsContract.View {

    /**
     * Set by the presenter's constructor through setPresenter. It must be set before initViews
     * runs, since initViews calls it at once.
     */
    private PersonalFollowsContract.Presenter mPresenter;
    /**
     * Rows of every page loaded so far. showFollows clears it on page 1 and appends later pages,
     * and the click and result handlers index it by row position.
     */
    private List<FollowsResponse> mData = new ArrayList<>();
    private PersonalFollowsAdapter adapter;
    /**
     * page is the page last asked for, and returnPage is the page the last successful response
     * reported. They start unequal, at 1 and 0, so scroll paging stays off until the first
     * response arrives.
     */
    private int page = 1;
    private int returnPage = 0;
    private int pageSize;
    private int total;
    private String userId;
    /**
     * Stays true while a follow request is in flight, so repeated taps send one request. Both
     * result handlers clear it.
     */
    private boolean isFollowing;
    private boolean isSelf;
    private boolean isFollowChanged;

    @ViewById(R.id.swipeRefresh_personal)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.recyclerView_personal)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private int lastVisibleItem;
    /**
     * Row of the latest click. The result handlers read it again when the reply arrives, so they
     * act on whichever row was clicked last.
     */
    private int position;

    /**
     * Returns the generated subclass, so the annotation-bound views and hooks exist. The user id
     * travels in the arguments, which are kept when the fragment is recreated.
     */
    public static PersonalFollowsFragment_ newInstance(String userId) {
        Bundle arguments = new Bundle();
        arguments.putString("userId", userId);
        PersonalFollowsFragment_ fragment = new PersonalFollowsFragment_();
        fragment.setArguments(arguments);
        return fragment;
    }

    @AfterViews
    void initViews() {
        // isSelf decides, for the fragment's whole life, which presenter call is used and whether
        // onResume reloads.
        userId = getArguments().getString("userId");
        isSelf = AppSettings.userId.equals(userId);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes showFollows clear the list before adding rows.
                // returnPage keeps its old value, so scroll paging waits until this response
                // arrives.
                page = 1;
                if (isSelf) {
                    mPresenter.getFollows(new FollowsRequest("" + page, AppSettings.pageSize, userId, null));
                } else {
                    mPresenter.getOtherFollows(new FollowsRequest("" + page, AppSettings.pageSize, userId, null));
                }
            }
        });

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new PersonalFollowsAdapter(getActivity());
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
                // Asks for the next page when the last visible position is within two of the item
                // count. For example, with 20 items and last visible 18, 18 + 2 >= 20. It fires
                // only on downward scroll and only when page equals returnPage. After page += 1
                // the two differ until a response sets them equal, which blocks
                // duplicate requests.
                if (lastVisibleItem + 1 + 1 >= adapter.getItemCount() && dy > 0 && page == returnPage) {
                    page += 1;
                    if (isSelf) {
                        mPresenter.getFollows(new FollowsRequest("" + page, AppSettings.pageSize, userId, null));
                    } else {
                        mPresenter.getOtherFollows(new FollowsRequest("" + page, AppSettings.pageSize, userId, null));
                    }
                }

            }
        });
        if (isSelf) {
            mPresenter.getFollows(new FollowsRequest("" + page, AppSettings.pageSize, userId, null));
        } else {
            mPresenter.getOtherFollows(new FollowsRequest("" + page, AppSettings.pageSize, userId, null));
        }

        showLoading();
    }

    @Subscribe
    public void onEvent(FollowChangedEvent followRequest) {
        // Only marks the list stale. The reload happens in onResume, so changes while the fragment
        // is paused cost no request.
        isFollowChanged = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the viewer's own list reloads. Another user's list keeps its rows after a follow
        // change.
        if (isSelf){
            if (isFollowChanged) {
                isFollowChanged = false;
                page = 1;
                mPresenter.getFollows(new FollowsRequest("" + page, AppSettings.pageSize, userId, null));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroy. Returning null lets the
        // AndroidAnnotations subclass inflate the layout named in @EFragment.
        EventBus.getDefault().register(this);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the presenter's pending requests, so no result reaches this fragment after it is
        // destroyed.
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(FollowEvent followEvent) {
        // A row click belongs to the list on screen, not to one left open under it.
        if (!isResumed()) return;
        position = followEvent.position;
        Intent it;
        switch (followEvent.clickId) {
            case R.id.imageView_personal_follows_avatar:
                it = new Intent(getActivity(), PersonalPageActivity_.class);
                // This local userId shadows the field, which still holds the list owner's id.
                String userId = "" + mData.get(position).getFollowUserId();
                it.putExtra("userId", userId);
                startActivity(it);
                break;
            case R.id.textView_personal_follow_follow:
                // A viewer who is not logged in is sent to log in, and no request is made.
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                if (!isFollowing){
                    mPresenter.follow(new FollowRequest(AppSettings.userId, mData.get(position).getFollowUserId() + ""));
                    isFollowing = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showFollows(Response<List<FollowsResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            // The counters follow the server's page number, which makes page equal returnPage
            // again and turns scroll paging back on. For example, after asking for page 3, a reply
            // for page 3 sets both to 3.
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(response.getPage().getResult());
            adapter.setData(mData, isSelf);
        } else {
            // On failure, page falls back to the last good page so the next scroll retries it. If
            // page 3 fails while returnPage is 2, page returns to 2 and a later scroll asks for 3
            // again.
            page = returnPage;
        }
        // Stops the pull-refresh spinner. The null check covers a result that arrives when the
        // view is not bound.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showFollowResult(Response<String> response) {
        isFollowing = false;
        if (response.isSuccess()) {
            // Marks the row as followed in the adapter, then tells every EventBus subscriber, this
            // fragment included, which user was followed.
            adapter.follow(position);
            EventBus.getDefault().post(new FollowChangedEvent(true, "" + mData.get(position).getFollowUserId()));
        }
    }

    @Override
    public void showUnFollowResult(Response<String> response) {
        isFollowing = false;
        if (response.isSuccess()) {
            adapter.unFollow(position);
            EventBus.getDefault().post(new FollowChangedEvent(false, "" + mData.get(position).getFollowUserId()));
            // The adapter holds a copy of the list, so the row goes from both.
            mData.remove(position);
        }
    }

    @Override
    public void setPresenter(PersonalFollowsContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
