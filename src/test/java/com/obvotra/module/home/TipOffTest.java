/*
 * Checks the report form and the popup that leads to it against the in-process BackendServer. The
 * form helper builds TipOffActivity_ with fixed person extras. The reports helper reaches into the
 * server by reflection, so a test can read the fields a submit actually stored. Tests log in first
 * with loginAs, because a report is only sent while logged in. One test reads the stored list
 * after a submit; the other checks the popup's started intent, then logs out and expects the login
 * dialog instead.
 */
package com.obvotra.module.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report form's rule (one reason across both rows, confirm only once one is chosen) and the report entry of
 * the profile sheets' popup. The report from a post's menu is in TrendsDetailTest.
 */
public class TipOffTest extends BackendTest {

    /** The reports the stand-in keeps, oldest first (it has no screen that lists them). */
    @SuppressWarnings("unchecked")
    static List<JsonObject> reports(BackendServer server) throws Exception {
        // Reflection reads the server's private db field, then the reports field of whatever
        // object db holds. Renaming either field makes getDeclaredField throw
        // NoSuchFieldException.
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(server);
        Field reports = store.getClass().getDeclaredField("reports");
        reports.setAccessible(true);
        // The list object itself is returned, so reports added later show up in it, newest last.
        return (List<JsonObject>) reports.get(store);
    }

    private static TipOffActivity_ form() {
        // The extras match what the popup sends for a person: the same user id as both id and
        // userId, plus the person type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipOffActivity_.class)
                .putExtra("userId", "4").putExtra("id", "4").putExtra("type", TipOffActivity.TYPE_PERSON);
        return Robolectric.buildActivity(TipOffActivity_.class, intent).setup().get();
    }

    @Test
    public void oneReasonIsChosenAcrossBothRowsAndSent() throws Exception {
        // The submit below is only sent while logged in.
        loginAs("13800000001", "123456");
        TipOffActivity_ tipOff = form();
        TextView confirm = tipOff.findViewById(R.id.textView_tip_off_confirm);
        RadioButton first = tipOff.findViewById(R.id.radioButton_tip_off_1);
        // Confirm starts disabled and is enabled by the first choice.
        assertFalse(confirm.isEnabled());

        first.performClick();
        assertTrue(confirm.isEnabled());
        // Radio button 6 sits in the other row, yet checking it unchecks button 1.
        tipOff.findViewById(R.id.radioButton_tip_off_6).performClick();
        assertFalse(first.isChecked());

        confirm.performClick();
        waitFor(tipOff::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> stored = reports(backend);
        // The newest report is last in the list; its reason is 6, the one left checked, not 1.
        assertEquals("6", stored.get(stored.size() - 1).get("reportType").getAsString());
        // A report made from the person type is stored with type "1".
        assertEquals("1", stored.get(stored.size() - 1).get("type").getAsString());
    }

    @Test
    public void thePopupOpensAPersonReportOrAsksToLogIn() {
        loginAs("13800000001", "123456");
        // A bare Activity hosts the popup, so the intent it starts can be read from that host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TipOffPopup popup = new TipOffPopup(host);
        // The user id given here comes back as both id and userId of the report intent.
        popup.showButton("4");
        popup.getContentView().findViewById(R.id.textView_tip_off).performClick();
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(TipOffActivity_.class.getName(), report.getComponent().getClassName());
        assertEquals("4", report.getStringExtra("id"));
        assertEquals("4", report.getStringExtra("userId"));
        assertEquals(TipOffActivity.TYPE_PERSON, report.getStringExtra("type"));

        LoginUtils.logout();
        // Resetting the dialog record means any LoginDialog found below must come from this second
        // tap.
        ShadowDialog.reset();
        popup.getContentView().findViewById(R.id.textView_tip_off).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
