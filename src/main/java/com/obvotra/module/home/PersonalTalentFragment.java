/*
 * Shows one user's talents as a paged list, taking the user id from the arguments set by
 * newInstance. initViews sets up pull-to-refresh and scroll paging and requests page 1 on first
 * creation. showTalents appends or replaces rows, and FollowEvent posts from the adapter open the
 * detail screen or the share menu. page is the page asked for and returnPage the last page
 * answered, so a new page is requested only once the previous one has arrived.
 */
package com.obvotra.module.home;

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
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.data.model.PersonalTalentRequest;
import com.obvotra.module.home.data.model.PersonalTalentResponse;
import com.obvotra.module.home.data.model.ScrollState;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.home_personal_list_fragment)
public class PersonalTalentFragment extends BaseFragment implements PersonalTalentContract.View {

    @ViewById(R.id.recyclerView_personal)
    RecyclerView recyclerView;

    @ViewById(R.id.swipeRefresh_personal)
    SwipeRefreshLayout swipeRefreshLayout;

    private List<PersonalTalentResponse> mData = new ArrayList<>();

    private PersonalTalentAdapter adapter;

    private LinearLayoutManager layoutManager;

    private PersonalTalentContract.Presenter mPresenter;

    /**
     * page is the page most recently requested and returnPage the page of the last successful
     * response; they match only when no request is outstanding.
     */
    private int lastVisibleItem, page = 1, total, pageSize, returnPage = 0;

    /**
     * Timestamp sent with every request; refresh and first load set it locally, and the first
     * page's response replaces it with the server's value.
     */
    private String time;

    /**
     * True until the first successful response; while true, a recreated view loads page 1 again
     * instead of reusing mData.
     */
    private boolean isInit = true;

    public static PersonalTalentFragment_ newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        PersonalTalentFragment_ personalTalentFragment_ = new PersonalTalentFragment_();
        personalTalentFragment_.setArguments(bundle);
        return personalTalentFragment_;
    }

    @AfterViews
    void initViews() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(),
                R.color.colorButtonBackgroundBlue));
        swipeRefreshLayout.setEnabled(true);
        // Refresh restarts from page 1 with a fresh timestamp; rows are replaced only when that
        // page returns.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                time = AppSettings.format.format(System.currentTimeMillis());
                mPresenter.getTalents(new PersonalTalentRequest(page + "", AppSettings.pageSize
                        , "2", getArguments().getString("userId"),
                        time, null));
            }
        });
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The last row gets extra bottom space only when the argument user id differs from
        // AppSettings.userId.
        adapter = new PersonalTalentAdapter(getActivity(), !AppSettings.userId.equals(
                getArguments().getString("userId")));
        // After a successful load, a recreated view shows the kept rows instead of fetching again.
        if (!isInit) {
            adapter.setData(mData);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is broadcast as a ScrollState event for other
                // subscribers.
                EventBus.getDefault().post(new ScrollState(newState));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //第几个索引
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Loads more when the last visible row is within two of the end, the list moves
                // down, and the previous page has returned. Example: with 20 rows and last visible
                // index 18, 18 + 2 >= 20, so page 1 becomes 2; further scrolls wait until
                // returnPage is 2.
                if ((lastVisibleItem + 2) >= adapter.getItemCount() && dy > 0 && page == returnPage) {
                    page++;
                    mPresenter.getTalents(new PersonalTalentRequest(page + "", AppSettings.pageSize
                            , "2", getArguments().getString("userId"),
                            time, null));
                }
            }
        });
        if (isInit) {
            time = AppSettings.format.format(System.currentTimeMillis());
            mPresenter.getTalents(new PersonalTalentRequest(page + "", AppSettings.pageSize
                    , "2", getArguments().getString("userId"),
                    time, null));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy so events keep arriving across view
        // recreation.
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
        // mPresenter must have been set through setPresenter by now, or this call fails.
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(FollowEvent event) {
        // A row click belongs to the list on screen, not to one left open under it.
        if (!isResumed()) return;
        // event.position indexes mData, which holds the same rows as the adapter because every
        // setData call receives it.
        if (!mData.isEmpty()) {
            PersonalTalentResponse productResponse = mData.get(event.position);
            String id = productResponse.getId() + "";
            switch (event.clickId) {
                // Row, gallery and detail clicks all open the detail screen with the talent id.
                case R.id.layout_personal_talent:
                case R.id.recyclerView_personal_talent_gallery:
                case R.id.textView_personal_talent_detail:
                    Intent intent = new Intent(getActivity(), TalentDetailActivity_.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    break;
                case R.id.textView_personal_talent_share:
                    StringBuffer stringBuffer = new StringBuffer();
                    // Unit 9 gets the placeholder text, matching the adapter's price display.
                    if (productResponse.getUnit() == 9) {
                        stringBuffer.append("(价格待定)");
                    } else {
                        stringBuffer.append("(" + productResponse.getPrice() + StringUtils.transformUnit(productResponse.getUnit()) + ")");
                    }
                    // Title is the talent name, description the bracketed price, image the cover
                    // URL, and link SHARE_TALENT with the id appended.
                    ShareUtils.showShareMenu(getActivity(), productResponse.getName()
                            , stringBuffer.toString(),
                            Utils.getImgUrl(productResponse.getWorksCover(), "@128h_128w.png")
                            , Constant.SHARE_TALENT + id);
                    break;
            }
        }
    }

    @Override
    public void showTalents(Response<List<PersonalTalentResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            isInit = false;
            // Only the first page's ext replaces time, so later pages are requested with the value
            // that came with page 1.
            if (response.getPage().getPageNo() == 1) {
                time = response.getPage().getExt();
            }
            // Setting page equal to returnPage reopens scroll loading for the next page.
            returnPage = response.getPage().getPageNo();
            page = returnPage;

            total = response.getPage().getTotalCount();
            pageSize = response.getPage().getPageSize();
            // Page 1 replaces the rows, as on refresh; other pages append.
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(response.getPage().getResult());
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
    public void setPresenter(PersonalTalentContract.Presenter presenter) {
        mPresenter = presenter;
    }


}
