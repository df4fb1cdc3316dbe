package com.obvotra.module.release.talent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.release.picture.ReleaseBase;
import com.obvotra.setting.AppSettings;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the notice and talent tests share: a login with the city list, picked files, the category
 * screen, the pickers, and the screens that a screen opens.
 */
public abstract class TalentBase extends ReleaseBase {

    /** Logs in as the seed user and waits for the constants and the city list that the forms' city pickers read. */
    protected static void login(String mobile) {
        LoginUtils.logout();
        loginAs(mobile, "123456");
        waitFor(() -> AppSettings.constants != null && AppSettings.applicationContext.getFileStreamPath("City").exists());
    }

    /** Opens the screen of this class that the activity started, past the pickers it started before. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> {
            Intent started;
            while ((started = shadowOf(from).peekNextStartedActivity()) != null
                    && !type.getName().equals(started.getComponent().getClassName())) {
                shadowOf(from).getNextStartedActivity();
            }
            return started != null;
        });
        return Robolectric.buildActivity(type, delivered(shadowOf(from).getNextStartedActivity())).setup().get();
    }

    /** Opens the category screen the activity started, waits for its groups and taps the category with this name. */
    protected static TalentTagSelectActivity_ chooseCategory(Intent started, String name) {
        ActivityController<TalentTagSelectActivity_> controller = Robolectric.buildActivity(TalentTagSelectActivity_.class, started).setup();
        TalentTagSelectActivity_ select = controller.get();
        RecyclerView groups = select.findViewById(R.id.recyclerView_talent_select);
        waitFor(() -> groups.getAdapter().getItemCount() > 0);
        layOut(groups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            TagFlowLayout tags = groups.getChildAt(i).findViewById(R.id.tags_talent_select);
            for (int j = 0; j < tags.getChildCount(); j++) {
                if (name.contentEquals(((TextView) tags.getChildAt(j)).getText())) tags.getChildAt(j).performClick();
            }
        }
        assertTrue("no category " + name, select.isFinishing());
        controller.pause().stop(); // as the system does with a finished screen
        return select;
    }

    /** Lays the list out tall enough for all its rows to be there. */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
    }

    /** Answers the photo (or video) picker the activity started last with these files. */
    protected static void pickFiles(Activity activity, int requestCode, String... paths) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Arrays.asList(paths))));
    }

    /** Opens the talent's detail that the activity started, and checks that it shows these texts. */
    protected static void detailShows(Activity from, String... texts) {
        RecyclerView rows = next(from, TalentDetailActivity_.class).findViewById(R.id.recyclerView_talent_detail);
        waitFor(() -> shows(rows, texts[texts.length - 1]));
        for (String text : texts) {
            assertTrue(text, shows(rows, text));
        }
    }

    /** Whether a row of the list, made and bound afresh, shows this text. */
    protected static boolean shows(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            row(rows, i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return true;
        }
        return false;
    }

    /** Turns the columns of the picker dialog to these rows and confirms. */
    protected static void choose(Dialog picker, int... rows) {
        assertTrue(picker.isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.length; i++) {
            ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(i)).setValue(rows[i]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
    }
}
