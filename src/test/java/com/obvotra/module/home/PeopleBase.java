package com.obvotra.module.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.obvotra.BackendTest;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.setting.AppSettings;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests of users' pages, profiles, lists and detail screens: each test gets the
 * stand-in's seed afresh, since they follow, unfollow and delete.
 */
abstract class PeopleBase extends BackendTest {
    static final String LIN = "13800000001", XING = "13800000002", JIE = "13800000003", ZHOU = "13800000004";

    @After
    public void freshBackend() {
        stopBackend();
        startBackend();
    }

    /** The id of a seed user, learnt by logging in as that user (logged in after). */
    static String idOf(String mobile) {
        LoginUtils.logout();
        loginAs(mobile, "123456");
        return AppSettings.userId;
    }

    static <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view with this id and gives the screen it opens. */
    static Intent next(Activity screen, int clicked) {
        screen.findViewById(clicked).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The list row that shows this text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps the entry of the share board (the latest dialog) that shows this word. */
    static void tapShareEntry(String word) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (word.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no share entry " + word);
    }
}
