/*
 * Runs the home tab of the main screen against the shared backend. openHome builds MainActivity_,
 * takes the fragment from NewHomeFragment_.newInstance(), and waits until the label tabs, the
 * banner and the recommended list have loaded. It then clears the activities started during setup,
 * so each test reads only intents from its own taps. Tests read rows through texts, trigger a
 * refresh by reflection, and open a tab's feed through feed. Intents are inspected instead of
 * followed, except where a detail or event screen is built from one to check what it loads.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.main.EventDetailActivity_;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.label.LabelSetActivity_;
import com.obvotra.setting.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Main tab's banners, recommended reds and label tabs, and its feeds.
 */
public class HomePageTest extends BackendTest {

    private ActivityController<MainActivity_> opened;
    private MainActivity_ main;
    private NewHomeFragment home;

    @Before
    public void openHome() throws Exception {
        opened = Robolectric.buildActivity(MainActivity_.class).setup();
        main = opened.get();
        home = NewHomeFragment_.newInstance();
        // More than one tab is required because the label tabs arrive asynchronously. The 100 ms
        // idle that follows lets the views lay out before view holders are read.
        waitFor(() -> home.tabs.getTabCount() > 1 && home.banner.getChildAt(0) != null
                && home.recyclerView.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Intents started during loading are dropped, so redId and the tests read only the intents
        // their own taps start.
        shadowOf(main).clearNextStartedActivities();
    }

    private void pullToRefresh() throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it runs the same refresh a pull does without simulating a touch. A renamed field
        // would make getDeclaredField throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefreshLayout)).onRefresh();
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Stops at the first position without a view holder, so it returns the laid-out rows from
        // position 0 onward. A list with no laid-out rows gives an empty result.
        for (int i = 0; list.findViewHolderForAdapterPosition(i) != null; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            texts.add(((TextView) item.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private NewHomeTrendsFragment feed(int tab) {
        home.tabs.getTabAt(tab).select();
        // instantiateItem hands back the fragment the pager's adapter keeps for that position,
        // which gives the test the feed of the tab it just selected.
        NewHomeTrendsFragment feed = (NewHomeTrendsFragment) home.viewPager.getAdapter()
                .instantiateItem(home.viewPager, tab);
        waitFor(() -> feed.recyclerView.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return feed;
    }

    @Test
    public void homePageShowsBannersRedsAndATabPerHomeLabel() throws Exception {
        assertEquals(4, ((ViewPager) home.banner.getChildAt(0)).getAdapter().getCount());
        List<CharSequence> tabs = new ArrayList<>();
        for (int i = 0; i < home.tabs.getTabCount(); i++) {
            tabs.add(home.tabs.getTabAt(i).getText());
        }
        assertEquals(List.of("最热", "街舞", "旅行", "最新"), tabs);

        // reds are the verified artists, most followed first: a new fan of 摄影师老周 shows on a pull to refresh
        assertEquals(List.of("林小鹿", "摄影师老周"), texts(home.recyclerView, R.id.textView_home_new_reds_name));
        // The login happens after the first order check, so the follow below is made as
        // 13800000002.
        loginAs("13800000002", "123456");
        String zhou = ((TextView) home.recyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.textView_home_new_reds_name)).getText().toString();
        assertEquals("摄影师老周", zhou);
        // The follow goes straight through HomeSource for the logged-in user and the user the
        // second red opens. The shown order changes only after pullToRefresh, when 摄影师老周 moves to
        // the front.
        new HomeSource().follow(new FollowRequest(AppSettings.userId, redId(1))).toBlocking().first();
        pullToRefresh();
        waitFor(() -> texts(home.recyclerView, R.id.textView_home_new_reds_name).equals(List.of("摄影师老周", "林小鹿")));
    }

    @Test
    public void aPullBeforeTheLabelsArriveRefreshesTheRest() throws Exception {
        // The setup activity is torn down and a new one is only created and started. This way the
        // refresh below runs before the label request has been answered.
        opened.pause().stop().destroy();
        opened = Robolectric.buildActivity(MainActivity_.class).create().start();
        home = NewHomeFragment_.newInstance();
        pullToRefresh(); // the labels' answer is still queued
        // Completing the lifecycle lets the queued answers arrive. The wait then checks that the
        // tabs and the recommended list still load after the early refresh.
        opened.postCreate(null).resume().visible();
        waitFor(() -> home.tabs.getTabCount() > 1 && home.recyclerView.getAdapter().getItemCount() > 0);
    }

    /** The user id that a tap on the red at this position opens. */
    private String redId(int position) {
        // The tap's intent is consumed with getNextStartedActivity, so each call to redId leaves
        // nothing queued for later checks.
        home.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalPageActivity_.class.getName(), person.getComponent().getClassName());
        return person.getStringExtra("userId");
    }

    @Test
    public void bannersOpenTheirTargets() {
        ViewPager pages = (ViewPager) home.banner.getChildAt(0);
        // Raising the offscreen page limit to 4 makes the ViewPager create all four banner pages
        // as children, so indexes 0 to 3 can be clicked.
        pages.setOffscreenPageLimit(4);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        pages.getChildAt(0).performClick(); // "爵士舞结课": a post
        Intent trends = shadowOf(main).getNextStartedActivity();
        assertEquals(TrendsDetailActivity_.class.getName(), trends.getComponent().getClassName());
        // The post detail is built from the banner's own intent to confirm that it loads that
        // post's text.
        TrendsDetailActivity_ detail = Robolectric.buildActivity(TrendsDetailActivity_.class, trends).setup().get();
        TextView text = detail.findViewById(R.id.textView_trends_detail_introduce);
        waitFor(() -> text.getText().length() > 0);
        assertEquals("周末街舞课结课啦，谢谢大家！", text.getText().toString());

        pages.getChildAt(1).performClick(); // "达人推荐：林小鹿": a user's page
        assertEquals(PersonalPageActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pages.getChildAt(2).performClick(); // "夏日挑战": a label
        assertEquals(LabelSetActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        pages.getChildAt(3).performClick(); // "新人报名季": an event page
        Intent event = shadowOf(main).getNextStartedActivity();
        EventDetailActivity_ page = Robolectric.buildActivity(EventDetailActivity_.class, event).setup().get();
        assertEquals("新人报名季", ((TextView) page.findViewById(R.id.textViewTitle)).getText().toString());
        // The WebView shadow records the last loaded URL, and only its path suffix is compared.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView_agreement))
                .getLastLoadedUrl().endsWith("/files/html/event.html"));
    }

    @Test
    public void aRedOpensThatUsersPage() {
        String shown = ((TextView) home.recyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.textView_home_new_reds_name)).getText().toString();
        BaseInfoRequest who = new BaseInfoRequest(redId(1), "0");
        // The nickname fetched for the user id the tap opened must match the name shown in the
        // row. This ties each recommended row to its user.
        assertEquals(shown, new HomeSource().getBaseInfo(who).toBlocking().first().getResult().getNickname());
    }

    @Test
    public void feedsListTheHottestPostsAndALabelsPosts() {
        // Tab 0 is 最热, whose feed lists posts with the most likes and comments first.
        NewHomeTrendsFragment hottest = feed(0);
        // most liked and commented first
        List<String> posts = texts(hottest.recyclerView, R.id.textView_label_trends_content);
        assertEquals("周末街舞课结课啦，谢谢大家！", posts.get(0));
        assertEquals("海边人像，傍晚的光最温柔", posts.get(1));

        hottest.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent trends = shadowOf(main).getNextStartedActivity();
        assertEquals(TrendsDetailActivity_.class.getName(), trends.getComponent().getClassName());

        // Tab 2 is the 旅行 label, which holds one post in the seed.
        NewHomeTrendsFragment travel = feed(2);
        assertEquals(List.of("第一次去云南，风景太美了"), texts(travel.recyclerView, R.id.textView_label_trends_content));
        travel.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_label_trends_avatar).performClick();
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalPageActivity_.class.getName(), person.getComponent().getClassName());
    }
}
