/*
 * Drives the main screen under Robolectric, opened anew before each test and closed after it by
 * MainScreen. It checks how a tab gets chosen in three ways: clicks on the tab views, a TurnEvent
 * posted on the default EventBus, and a new intent carrying the "module" extra. Each check
 * compares the shown state of all four tab fragments. The back-key test reads the wall clock and
 * Robolectric's process shadow to see whether the app kills its own process.
 */
package com.obvotra.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.obvotra.module.discover.DiscoverFragment_;
import com.obvotra.module.follow.FollowFragment_;
import com.obvotra.module.home.NewHomeFragment_;
import com.obvotra.module.me.MeFragment_;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: its four tabs, tab switches from elsewhere, and the double back that exits.
 */
public class MainActivityTest extends MainScreen {

    @Before
    public void open() {
        // openMain closes any main screen still open, so each test starts on a fresh one showing
        // the home tab.
        openMain();
    }

    /** The tab's fragment is in the container and shown, and the other tabs' are hidden. */
    private static void assertShown(Fragment tab) {
        // The identity check below only passes when these repeated newInstance calls return the
        // very fragments the main screen holds.
        Fragment[] tabs = {NewHomeFragment_.newInstance(), DiscoverFragment_.newInstance(),
                FollowFragment_.newInstance(), MeFragment_.newInstance()};
        for (Fragment f : tabs) {
            // A fragment counts as shown only if it is added, has a view, and that view is
            // VISIBLE; a hidden tab fails the last test.
            boolean shown = f.isAdded() && f.getView() != null && f.getView().getVisibility() == View.VISIBLE;
            // The class name labels the assertion, so a failure names the wrong tab.
            assertEquals(f.getClass().getSimpleName(), f == tab, shown);
        }
    }

    private void tap(int id) {
        main.get().findViewById(id).performClick();
        // In PAUSED looper mode nothing the click posts runs until the main looper is idled, so
        // the next assertion would see the old tab without this.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsShowTheirFragments() {
        assertShown(NewHomeFragment_.newInstance());
        // Walks every tab in turn and back to home; each step checks that exactly one of the four
        // fragments is shown.
        tap(MainActivity.MAIN_DISCOVER);
        assertShown(DiscoverFragment_.newInstance());
        tap(MainActivity.MAIN_FOLLOW);
        assertShown(FollowFragment_.newInstance());
        tap(MainActivity.MAIN_ME);
        assertShown(MeFragment_.newInstance());
        tap(MainActivity.MAIN_HOME);
        assertShown(NewHomeFragment_.newInstance());
        tap(MainActivity.MAIN_HOME); // a re-tap of home scrolls it up and stays there
        assertShown(NewHomeFragment_.newInstance());
    }

    @Test
    public void otherScreensChooseTheTab() throws Exception {
        // Idling the looper lets the main screen handle the posted event before the check.
        EventBus.getDefault().post(new TurnEvent(MainActivity.MAIN_FOLLOW));
        ShadowLooper.idleMainLooper();
        assertShown(FollowFragment_.newInstance());

        // a screen that starts the main screen reaches the one open (its launch mode), naming the tab
        ActivityInfo info = main.get().getPackageManager().getActivityInfo(main.get().getComponentName(), 0);
        // singleTask means a start from elsewhere reaches the running instance through onNewIntent
        // instead of a new activity, which newIntent imitates next.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        main.newIntent(new Intent().putExtra("module", MainActivity.MAIN_ME));
        ShadowLooper.idleMainLooper();
        assertShown(MeFragment_.newInstance());

        main.newIntent(new Intent()); // no tab named: it stays
        ShadowLooper.idleMainLooper();
        assertShown(MeFragment_.newInstance());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        // Clears the shadow's record of killed processes, so wasKilled below reflects only this
        // test.
        ShadowProcess.clearKilledProcesses();
        MainActivity activity = main.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (true) and shows the exit hint instead of leaving.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再点一次返回键退出", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Thread.sleep(2100); // too late (the app reads the wall clock): the hint again
        // After 2.1 s the earlier press no longer counts, so this one is a new first press: the
        // hint again, no kill, no finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再点一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(activity.isFinishing());

        ShadowToast.reset();
        // Right after the previous press, well inside two seconds: the process is killed and no
        // hint is shown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
