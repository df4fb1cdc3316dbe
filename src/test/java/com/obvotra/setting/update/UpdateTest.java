/*
 * Robolectric tests of the app's update path against the backend, which announces version 5 once
 * for the whole class. Before each test, UpdateTest clears UpdateUtil's singleton and download
 * flag, waits for constants to load afresh and grants storage permission. Each test then drives
 * the update dialog or UpdateUtil directly. Helpers act as the device: a download-providers
 * package makes the download service present, fetch copies the package as the download service
 * would, and signed sets the signatures the package manager reports. The queued download is found
 * through the "DownloadId" value kept in WgUtils, and its removal marks a finished or failed
 * download.
 */
package com.obvotra.setting.update;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.CustomDialog;
import com.fenlaro.library.view.UpdateDialog;
import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.setting.AppSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in announces version 5 (the app is version 4) and serves its package at yapkUrl; the
 * prompt itself is MainActivity's (main/UpdatePromptTest).
 */
public class UpdateTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void publishNewVersion() {
        // Not forced, since the last argument sets apkForced false, so the constants report
        // yapkForceUpdate "0" and the dialog offers the update rather than requiring it.
        backend.publishApk(5, "1.0.4", "修复了上传", false);
    }

    @Before
    public void newProcess() throws Exception {
        // UpdateUtil keeps its first context and the download flag for the process
        Field instance = UpdateUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UpdateUtil.downloading = false;
        // Cleared so the wait below only ends once constants are loaded again; the tests compare
        // URLs against getYapkUrl, which needs them non-null.
        AppSettings.constants = null;
        waitFor(() -> AppSettings.constants != null);
        // Granted so the update flow does not stop at a permission request before the download
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The last dialog of that kind shown (the home tab may show its loading dialog after it). */
    private static Dialog shown(Class<? extends Dialog> kind) {
        // Keeps the last match, so null comes back when no dialog of that kind was shown, and the
        // callers' findViewById would then throw.
        Dialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(dialog)) last = dialog;
        }
        return last;
    }

    private void deviceHasDownloadService() {
        // Registers a package under the download providers' name; tests that skip this expect the
        // browser to open instead of a DownloadManager request.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(app.getPackageManager()).installPackage(downloads);
    }

    private static void fetch(Uri uri, File to) throws Exception {
        to.getParentFile().mkdirs();
        // Copies until read gives 0 or -1; the parent directories are created first because the
        // download destination may not exist yet.
        try (InputStream in = new URL(uri.toString()).openStream(); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** What the device reports: the installed app and the archive at path, signed by these signers. */
    private void signed(String appSigner, File archive, String archivePackage, String archiveSigner) {
        // Sets the installed app's signers in the shadow's mutable package info, while
        // setPackageArchiveInfo decides what reading the archive at that path reports.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(appSigner)};
        PackageInfo info = new PackageInfo();
        info.packageName = archivePackage;
        info.signatures = new Signature[]{new Signature(archiveSigner)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(archive.getPath(), info);
    }

    private static ShadowDownloadManager.ShadowRequest lastDownload(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Finds the queued request by the id stored under "DownloadId", so this only works after a
        // download has been started.
        return shadowOf(shadowOf(manager).getRequest(WgUtils.getLong("DownloadId")));
    }

    @Test
    public void downloadFetchesTheServedPackageAndTheNextStartInstallsIt() throws Exception {
        deviceHasDownloadService();
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shown(UpdateDialog.class).findViewById(R.id.imageView_update_update).performClick();

        ShadowDownloadManager.ShadowRequest download = lastDownload(main);
        assertEquals(AppSettings.constants.getYapkUrl(), download.getUri().toString());
        File apk = new File(download.getDestination().getPath());
        // The name carries the announced version code 5.
        assertEquals("yming_5.apk", apk.getName());
        // the download service's part: fetch, then tell the app
        fetch(download.getUri(), apk);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The completion broadcast is handled off the test thread, so the test polls until the
        // stored id is gone.
        waitFor(() -> !WgUtils.contains("DownloadId"));
        assertFalse(UpdateUtil.downloading);

        // Same signer and same package name, the one case where installAPK may open the installer.
        signed("0a0b", apk, app.getPackageName(), "0a0b");
        Activity next = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The next start offers the downloaded package in a CustomDialog; its positive button
        // starts the install.
        shown(CustomDialog.class).findViewById(R.id.textView_custom_dialog_positive).performClick();

        Intent installer = shadowOf(next).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // A second fetch of the same URL gives the bytes the server serves, proving the installer
        // gets exactly the served package.
        fetch(Uri.parse(AppSettings.constants.getYapkUrl()), new File(apk.getPath() + ".served"));
        assertArrayEquals(Files.readAllBytes(new File(apk.getPath() + ".served").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void installerOpensOnlyForThisAppSignedLikeIt() throws Exception {
        // A plain Activity shows no update dialog, so installAPK is the only thing that could
        // start an activity here.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(main.getCacheDir(), "yming_5.apk");
        fetch(Uri.parse(AppSettings.constants.getYapkUrl()), apk);
        UpdateUtil update = UpdateUtil.getDefalut(main);

        update.installAPK(apk.getPath(), main); // the platform reads no package from it
        // Right package, different signer.
        signed("0a0b", apk, app.getPackageName(), "0c0d");
        update.installAPK(apk.getPath(), main);
        // Same signer, but another package name.
        signed("0a0b", apk, "com.other.app", "0a0b");
        update.installAPK(apk.getPath(), main);
        // None of the three calls may have started the installer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutDownloadServiceTheBrowserFetchesThePackage() {
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shown(UpdateDialog.class).findViewById(R.id.imageView_update_update).performClick();

        // Without the download service the package URL is handed to a VIEW intent, and the flag
        // stays set as if a download were running.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppSettings.constants.getYapkUrl(), browser.getDataString());
        assertTrue(UpdateUtil.downloading);
    }

    @Test
    public void failedDownloadIsForgottenAndTheNextTapStartsAnew() {
        deviceHasDownloadService();
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        UpdateUtil update = UpdateUtil.getDefalut(main);
        update.download();
        long first = WgUtils.getLong("DownloadId");
        update.download(); // still on its way: only its state is read
        assertEquals(first, WgUtils.getLong("DownloadId"));

        // Once the request is marked failed, querying its status returns that failure and forgets
        // the stored id.
        lastDownload(main).setStatus(DownloadManager.STATUS_FAILED);
        assertEquals(DownloadManager.STATUS_FAILED, update.queryDownloadStatus());
        assertFalse(WgUtils.contains("DownloadId"));
        update.download();
        // A fresh request gets a new, larger id from the shadow DownloadManager.
        assertTrue(WgUtils.getLong("DownloadId") > first);
    }
}
