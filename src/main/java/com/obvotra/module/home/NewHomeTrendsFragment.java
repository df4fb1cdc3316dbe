/*
 * Shows a paged two-column staggered grid of trend posts, loaded either for one label, when a
 * labelId argument of 0 or more is given, or for the home feed by hottest or newest type. It also
 * posts HomeExpandEvent messages so a host screen can expand or collapse as the list is dragged at
 * its top. initViews reads the arguments, builds the presenter (whose constructor hands itself
 * back through setPresenter), wires the grid and listeners, then picks the query filters. refresh
 * and the scroll listener send requests, and showHomeTrends receives the replies from both
 * sources. The page and returnPage counters keep the scroll listener from asking for another page
 * until the last one has been answered.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.LogUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.home.data.model.HomeExpandEvent;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.label.data.model.LabelTrendsEvent;
import com.obvotra.module.label.data.model.LabelTrendsRequest;
import com.obvotra.module.label.data.source.LabelSource;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.label_trends_fragment)
public class NewHomeTrendsFragment extends BaseFragment implements NewHomeTrendsContract.View {

    @ViewById(R.id.recyclerView_label_trends)
    RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Updated on every scroll: lastVisibleItem drives loading more, and firstVisibleItem is the
     * first fully visible position in the first column, which scroll2Top uses to tell whether the
     * list is already at the top; both stay 0 before any scroll.
     */
    private int lastVisibleItem;
    private int firstVisibleItem;

    private NewHomeTrendsAdapter adapter;
    /**
     * Kept in the same order as the adapter's items, so a click position from LabelTrendsEvent can
     * be mapped back to a trend.
     */
    private List<TrendsResponse> mData = new ArrayList<>();

    private NewHomeTrendsContract.Presenter mPresenter;
    /**
     * page is the page last requested and returnPage the page last answered, and they are equal
     * only while nothing is pending. Example: after page 1 returns both are 1; scrolling near the
     * end makes page 2, which blocks further loads until showHomeTrends sets both to 2, or on
     * failure sets page back to 1.
     */
    private int page = 1;
    private int returnPage = 0;

    private String pageSize = "16";
    /**
     * Set by refresh from the clock, replaced by the ext value of a page-1 reply, and then sent
     * unchanged with later page requests.
     */
    private String time;
    private int total;
    /**
     * Exactly one of these two filters is set by the type switch in initViews: HOTTEST sets
     * isRecommend to "2" and NEWEST sets square to "1"; any other type leaves both null.
     */
    private String isRecommend;
    private String square;
    /**
     * -1 means no home query: refresh only requests home trends when type is something else.
     */
    private int type = -1;
    public static final int HOTTEST = 0;
    public static final int NEWEST = 1;
    /**
     * Any value of 0 or more switches every request to label trends.
     */
    private int labelId = -1;
    private int source;

    /**
     * Puts only Type in the arguments, so labelId reads as -1 and source as 0, and the fragment
     * loads home trends.
     */
    public static NewHomeTrendsFragment_ newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("Type", type);
        NewHomeTrendsFragment_ fragment = new NewHomeTrendsFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets a caller pass its own bundle; initViews reads the keys Type, source and labelId from
     * it.
     */
    public static NewHomeTrendsFragment_ newInstance(Bundle args) {
        NewHomeTrendsFragment_ fragment = new NewHomeTrendsFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @AfterViews
    void initViews() {
        type = getArguments().getInt("Type", -1);
        source = getArguments().getInt("source");
        labelId = getArguments().getInt("labelId", -1);
        // The presenter's constructor calls setPresenter on this view, so no assignment is needed
        // here, and the null check stops a later view pass from building a second one.
        if (mPresenter == null) {
            new NewHomeTrendsPresenter(new HomeSource(), new LabelSource(), this);
        }
        // Next-page requests use the same page size as refresh, so the server's page offsets
        // line up.
        pageSize = AppSettings.pageSize;
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new NewHomeTrendsAdapter(getActivity());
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
                // A staggered grid reports one last-visible position per span, and passing null
                // lets it allocate the array. The larger of the two columns is the real last item
                // on screen; only indices 0 and 1 exist because the span count is 2.
                lastVisibleItem = Math.max(layoutManager.findLastVisibleItemPositions(null)[0], layoutManager.findLastVisibleItemPositions(null)[1]);
                firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPositions(null)[0];
                //加载更多数据
                if (lastVisibleItem + 2 >= adapter.getItemCount() && dy > 0 && page == returnPage) {
                    // Reached when the last visible item is within two of the end, the user
                    // scrolled downward, and no request is pending. For example, with 16 items a
                    // last visible position of 14 gives 14 + 2 >= 16 and asks for page 2.
                    page++;
                    // Uses the same branch that refresh chose, so a label list keeps getting label
                    // pages.
                    if (labelId > -1) {
                        mPresenter.getLabelTrends(new LabelTrendsRequest(page + "", pageSize, 0, labelId + "", time, source, 1));
                    } else {
                        mPresenter.getHomeTrends(new HomeTrendsRequest(page + "", pageSize, "2", isRecommend, square, AppSettings.userId, time));
                    }
                }
                //根据滚动位置判断界面展开折叠状态
                if (firstVisibleItem == 0) {
                    // Posted on every scroll event that leaves position 0 fully visible, so the
                    // host may receive the same expand request many times.
                    EventBus.getDefault().post(new HomeExpandEvent(true));
                }
            }
        });
        //recyclerView滑动误差
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // yLast works as a small state: 0 means no move has been seen in this gesture, 1 means
            // one move was skipped, and any other value is the raw Y of the second move, used as
            // the gesture's start point. hasCollapsed lets a collapse be posted only once until a
            // release expands again.
            float yLast = 0;
            float curY = 0;
            boolean hasCollapsed;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The first move only marks yLast and the second records the start, so the
                        // reference point is the second move's Y, not the touch-down position.
                        if (yLast == 0) {
                            yLast = 1;
                        } else if (yLast == 1) {
                            yLast = event.getRawY();
                        }
                        curY = event.getRawY();
                        LogUtils.i("yLast:" + yLast + "|curY:" + curY);
                        //只有位于顶部才执行折叠
                        if (!hasCollapsed && yLast != 1 && !recyclerView.canScrollVertically(-1) && yLast - curY > 20) {
                            // Collapse fires when the list can't scroll further up and the finger
                            // has moved more than 20 pixels upward from the start, e.g. start 500
                            // and current 470.
                            LogUtils.i("折叠**********");
                            EventBus.getDefault().post(new HomeExpandEvent(false));
                            hasCollapsed = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        curY = event.getRawY();
                        LogUtils.i("yLast:" + yLast + "|curY:" + curY);
                        // On release at the top, a downward drag of more than 20 pixels from the
                        // start expands the host and allows a later collapse.
                        if (yLast != 1 && !recyclerView.canScrollVertically(-1) && curY - yLast > 20) {
                            LogUtils.i("展开*********");
                            EventBus.getDefault().post(new HomeExpandEvent(true));
                            hasCollapsed = false;
                        }
                        // Resetting lets the next gesture record a fresh start point.
                        yLast = 0;
                        break;


                }
                // Returning false leaves the event to the RecyclerView, so it still scrolls
                // normally.
                return false;
            }
        });
        // HOTTEST loads at once. NEWEST only sets its filter, so its first load comes from a later
        // refresh call, such as the one in setUserVisibleHint.
        switch (type) {
            case HOTTEST:
                isRecommend = "2";
                square = null;
                refresh();
                break;
            case NEWEST:
                square = "1";
                isRecommend = null;
                break;
        }
    }

    /**
     * Stays true until a successful reply arrives, so becoming visible triggers a load only while
     * nothing has loaded yet; onCreate sets it back.
     */
    private boolean isInit = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isInit) {
            refresh();
        }
    }

    /**
     * If the list is already at the top or empty, this only asks the host to expand. Otherwise it
     * smooth-scrolls to position 0, and onScrolled then posts the expand event when that item
     * comes into view.
     */
    public void scroll2Top() {
        if (firstVisibleItem == 0 || mData.isEmpty()){
            EventBus.getDefault().post(new HomeExpandEvent(true));
        } else {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Does nothing until the presenter exists. It sets returnPage to 0 and page to 1, so the two
     * differ and scroll loads stay blocked until page 1 returns. With neither labelId nor type
     * set, no request goes out.
     */
    public void refresh() {
        if (mPresenter != null) {
            returnPage = 0;
            page = 1;
            time = AppSettings.format.format(System.currentTimeMillis());
            if (labelId > -1) {
                mPresenter.getLabelTrends(new LabelTrendsRequest(page + "", AppSettings.pageSize, 0, labelId + "", time, source, 1));
            } else if (type != -1) {
                mPresenter.getHomeTrends(new HomeTrendsRequest(page + "", AppSettings.pageSize, "2", isRecommend, square, AppSettings.userId, time));
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null because the generated subclass built by newInstance inflates the layout
        // named in the EFragment annotation.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is kept between onStart and onStop, so click events are handled only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending requests so their replies no longer reach this fragment.
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(LabelTrendsEvent event) {
        // Every registered instance receives the same LabelTrendsEvent, so only the one the user
        // sees acts on it; position indexes mData.
        if (getUserVisibleHint()) {
            switch (event.clickId) {
                case R.id.layout_label_trends:
                    Intent intent = new Intent(getActivity(), TrendsDetailActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("trendsId", mData.get(event.position).getId() + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.imageView_label_trends_avatar:
                    Intent person = new Intent(getActivity(), PersonalPageActivity_.class);
                    person.putExtra("userId", mData.get(event.position).getUserId() + "");
                    startActivity(person);
                    break;
            }
        }
    }

    @Override
    public void showHomeTrends(Response<List<TrendsResponse>> response) {
        stopLoading();
        if (response.isSuccess()) {
            isInit = false;
            if (response.getPage().getPageNo() == 1) {
                // Only a page-1 reply supplies the time that later pages send.
                time = response.getPage().getExt();
            }
            // Both counters take the page number the server confirms, which reopens scroll
            // loading.
            returnPage = response.getPage().getPageNo();
            page = returnPage;
            total = response.getPage().getTotalCount();

            List<TrendsResponse> tempList = new ArrayList<>();

            // When hasVideo is false, only items whose isVideo is 1 are kept.
            if(AppSettings.hasVideo) {
                tempList.addAll(response.getPage().getResult());
            } else {
                for (TrendsResponse trends : response.getPage().getResult()) {
                    if (trends.getIsVideo() == 1) {
                        tempList.add(trends);
                    }
                }
            }

            // Page 1 replaces both the adapter's items and mData, and later pages are appended to
            // both, which keeps positions aligned.
            if (page == 1) {
                mData.clear();
                adapter.setData(tempList);
            } else {
                adapter.addData(tempList);
            }

            mData.addAll(tempList);
        } else {
            // Rolls the request counter back so the scroll listener can ask for the same page
            // again.
            page = returnPage;
        }
    }

    @Override
    public void setPresenter(NewHomeTrendsContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
