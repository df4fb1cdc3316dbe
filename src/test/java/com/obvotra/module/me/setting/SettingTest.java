/*
 * Drives the settings activity under Robolectric against the test backend, clicking its views and
 * checking labels, started activities, dialogs and toasts. Before each test, the @Before hook
 * resets AppSettings.constants and waits until they are set again. The tests cover the entry rows
 * and version text, logging out through a confirm dialog, emptying the cache folder, and the
 * manual update check. The update check's outcome is steered by the versionCode patched into the
 * package manager shadow. waitFor guards every assertion whose result appears asynchronously, such
 * as the update dialog or a toast.
 */
package com.obvotra.module.me.setting;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenlaro.library.util.FileUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.CustomDialog;
import com.fenlaro.library.view.UpdateDialog;
import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.setting.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: its entries, logging out, clearing the cache and the manual update check.
 */
public class SettingTest extends BackendTest {

    /**
     * The Robolectric application, used to reach the cache folders and the package manager shadow.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void constantsOfThisStart() {
        // the start's own answer (and its UpdateConstantEvent) comes before any screen opens
        AppSettings.constants = null;
        // Without the null reset, the wait would pass at once on constants left over from an
        // earlier test.
        waitFor(() -> AppSettings.constants != null);
    }

    private SettingActivity_ open() {
        // setup() runs create, start and resume, so the views are bound and their click handlers
        // are ready when the activity is returned.
        return Robolectric.buildActivity(SettingActivity_.class).setup().get();
    }

    @Test
    public void theScreenOpensItsEntries() {
        loginAs("13800000003", "123456");
        SettingActivity_ setting = open();
        // The label must match exactly, trailing space included; logged out it reads "立即登录 "
        // instead.
        assertEquals("退出登录 ", text(setting, R.id.textView_setting_logout));
        assertEquals("1.0.3", text(setting, R.id.textView_setting_version));

        setting.findViewById(R.id.textView_setting_account).performClick();
        // getNextStartedActivity consumes the recorded intent, so each click is matched against
        // the one screen it started, in order.
        assertEquals(AccountNumberActivity_.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.textView_setting_notice).performClick();
        assertEquals(NoticeSettingActivity_.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.textView_setting_about).performClick();
        assertEquals(AboutActivity_.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // Built straight from its class; the version name appears behind the "版本: " prefix.
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        assertEquals("版本: 1.0.3", ((TextView) about.findViewById(R.id.textView_me_about_version)).getText().toString());
    }

    @Test
    public void logoutClearsTheSessionAndTheLabelOffersLogin() {
        loginAs("13800000003", "123456");
        SettingActivity_ setting = open();
        setting.findViewById(R.id.textView_setting_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CustomDialog && confirm.isShowing());
        // The session is cleared only once the positive button is clicked: isLogin turns false and
        // the stored token becomes the empty string.
        confirm.findViewById(R.id.textView_custom_dialog_positive).performClick();

        assertFalse(LoginUtils.isLogin());
        assertEquals("", WgUtils.getSettingsString("token"));
        assertEquals("立即登录 ", text(setting, R.id.textView_setting_logout));
        // logged out, the same entries ask for a login
        setting.findViewById(R.id.textView_setting_account).performClick();
        // Logged out, the account entry shows a LoginDialog instead of starting
        // AccountNumberActivity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
        // This folder's total size is measured after clearing, while the test file is written
        // under the "temp" cache folder, so clearing must remove it too.
        File cache = FileUtils.getCacheDir(context, null);
        try (RandomAccessFile file = new RandomAccessFile(new File(FileUtils.getCacheDir(context, "temp"), "a.bin"), "rw")) {
            // setLength gives the file 3 * 1024 * 1024 = 3145728 bytes without writing any data,
            // enough for the label to read at least 3.0.
            file.setLength(3 * 1024 * 1024);
        }
        SettingActivity_ setting = open();
        // The label reads like "3.00M"; the M is stripped before parsing, and >= allows for other
        // cache contents adding to the size.
        assertTrue(Double.parseDouble(text(setting, R.id.textView_setting_cache).replace("M", "")) >= 3.0);

        setting.findViewById(R.id.textView_setting_cache).performClick();
        assertEquals("0.00M", text(setting, R.id.textView_setting_cache));
        assertEquals(0.0, FileUtils.getFileDirSize(cache), 0.0);
        assertEquals("成功清除", ShadowToast.getTextOfLatestToast());
    }

    /** The stand-in offers version 1 ("1.0.0"); the installed version decides what the check shows. */
    private void installedVersion(int code) {
        // The version the app reads comes from this shadowed package info, so setting versionCode
        // here decides the check's outcome.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = code;
    }

    @Test
    public void anOlderInstallGetsTheUpdateDialog() {
        // Installed 0 is below the offered 1, so the check shows the UpdateDialog.
        installedVersion(0);
        SettingActivity_ setting = open();
        setting.findViewById(R.id.layout_setting_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The version name is shown behind a "v" prefix, and the content text comes from the
        // backend's answer.
        assertEquals("v1.0.0", ((TextView) update.findViewById(R.id.textView_update_version)).getText().toString());
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.textView_update_content)).getText().toString());
    }

    @Test
    public void theUpdateCheckTellsTheLatestOrOffersADownloadedPackage() throws Exception {
        // Installed 4 is not below the offered 1, so only the "当前已是最新版本" toast appears.
        installedVersion(4);
        SettingActivity_ setting = open();
        setting.findViewById(R.id.layout_setting_update).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        installedVersion(0);
        // createNewFile returns true only if the package was absent. With it present, the check
        // offers to install it in a CustomDialog instead of showing the UpdateDialog.
        assertTrue(new File(FileUtils.getCacheDir(context, "apk"), "yming_1.apk").createNewFile());
        setting.findViewById(R.id.layout_setting_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已准备好新版本安装包是否立即安装?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_custom_dialog_title)).getText().toString());
    }
}
