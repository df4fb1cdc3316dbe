package com.obvotra.module.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvotra.BackendTest;
import com.obvotra.main.MainActivity_;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tests that open the main screen's tabs.
 */
public abstract class MainTabs extends BackendTest {

    private static ActivityController<MainActivity_> started;

    @Before
    public void noMainScreenYet() {
        started = null;
    }

    /** The main screen on one of its tabs; a main screen still open is closed first, as on a new start. */
    public static MainActivity_ main(int tab) {
        if (started != null && !started.get().isDestroyed()) started.pause().stop().destroy();
        started = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = started.get();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A page of the Discover tab. */
    static <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : DiscoverFragment_.newInstance().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    static RecyclerView list(Fragment page, int id) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The text each row shows in the view of this id. */
    public static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The next screen the activity has opened (the permission request at start aside). */
    public static String next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName() + " " + intent.getExtras();
    }
}
