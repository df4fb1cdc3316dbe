/*
 * Checks the update dialog the main screen shows from the server constants. startWithPackage
 * publishes a package on the test backend, fetches the constants again, waits until they carry
 * that version, then opens the main screen and returns the first showing dialog that is not a
 * LoadingDialog. Versions are set relative to the installed version code, so the cases hold for
 * any build.
 */
package com.obvotra.main;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenlaro.library.util.AppUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.LoadingDialog;
import com.fenlaro.library.view.UpdateDialog;
import com.obvotra.R;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The update prompt of the main screen, from the constants the server gives at start.
 */
public class UpdatePromptTest extends MainScreen {

    private static int versionCode() {
        return AppUtils.getAppVersionCode(RuntimeEnvironment.getApplication());
    }

    /**
     * The server publishes the package; the app gets the constants again (as at its start) and
     * opens the main screen. Returns the dialog shown (a tab's loading aside), or null.
     */
    private Dialog startWithPackage(int version, boolean forced) {
        // The version name is 1.0.<version>; the dialog shows it with a leading v.
        backend.publishApk(version, "1.0." + version, "更新内容 " + version, forced);
        AppSettings.getConstants();
        // getConstants answers on other threads; the wait ends only when the published version is
        // visible, so openMain reads it.
        waitFor(() -> AppSettings.constants != null && AppSettings.constants.getYapkVersion() == version);
        openMain();
        // A tab may show a LoadingDialog while it loads, so those are skipped; null means no
        // prompt.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof LoadingDialog)) return dialog;
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionOnTheServerIsOffered() {
        int version = versionCode() + 1;
        Dialog dialog = startWithPackage(version, false);
        assertTrue(dialog instanceof UpdateDialog);
        assertEquals("v1.0." + version, text(dialog, R.id.textView_update_version));
        assertEquals("更新内容 " + version, text(dialog, R.id.textView_update_content));
        // A normal update keeps its cancel button, and a click on it closes the dialog.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image_update_cancel).getVisibility());
        dialog.findViewById(R.id.image_update_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeClosed() {
        Dialog dialog = startWithPackage(versionCode() + 2, true);
        assertTrue(dialog instanceof UpdateDialog);
        // A forced update hides the cancel button and stays open on back.
        assertEquals(View.GONE, dialog.findViewById(R.id.image_update_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noPromptWhenUpToDateOrDownloading() {
        // An equal version prompts nothing.
        assertNull(startWithPackage(versionCode(), false));

        // A stored DownloadId suppresses the prompt even for a newer forced package.
        WgUtils.setLong("DownloadId", 7);
        assertNull(startWithPackage(versionCode() + 1, true));
    }
}
