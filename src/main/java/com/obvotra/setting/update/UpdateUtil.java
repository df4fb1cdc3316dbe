/*
 * Downloads a newer APK and offers it for installation. download enqueues a DownloadManager
 * request when the system download provider is usable or downloading is already set and no
 * download id is stored. It checks the stored download's status when an id exists, and otherwise
 * opens the APK URL in an outside app. queryDownloadStatus, also run from DownloadReceiver,
 * installs the file after a successful download or discards a failed one, clearing the stored id
 * either way. The singleton keeps the first context and the DownloadManager in static fields that
 * the static helpers rely on.
 */
package com.obvotra.setting.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.fenlaro.library.util.FileUtils;
import com.fenlaro.library.util.WgUtils;
import com.obvotra.setting.AppSettings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public class UpdateUtil {
    private static DownloadManager downloadManager;
    private static Context mContext;

    private static UpdateUtil instance;

    /**
     * Only the first context passed to getDefalut is ever stored, and it lives as long as the
     * singleton.
     */
    private UpdateUtil(Context context) {
        mContext = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static UpdateUtil getDefalut(Context context) {
        if (instance == null) {
            instance = new UpdateUtil(context);
        }
        return instance;
    }

    /**
     * Set when a download starts or the URL is opened, and cleared only when queryDownloadStatus
     * finds a successful download.
     */
    public static boolean downloading;

    public void download() {
        // Once downloading is true, this branch is taken whatever the provider's state.
        if (downloading || isDownloadManagerAvailable()) {
            // A stored id means a request is already queued, so its status is checked instead of
            // enqueuing a duplicate.
            boolean b = WgUtils.contains("DownloadId");
            if (!b) {
                WgUtils.showToast("\u5f00\u59cb\u5728\u540e\u53f0\u4e0b\u8f7d\u2026");
                downloading = true;

                //URI of APK file which will be downloaded
                Uri uri = Uri.parse(AppSettings.constants.getYapkUrl());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                Log.d("down", "**************3  Url: " + AppSettings.constants.getYapkUrl());
                //Only download over Wi-Fi
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                //Here we can set whether Download manager service is roaming or not.
                request.setAllowedOverRoaming(false);
                //We can also set title of the notification here.
                request.setNotificationVisibility(0);
                request.setVisibleInDownloadsUi(true);
                request.setTitle("\u4e00\u9e23");

                // The target is the cache's apk folder, e.g. version "2.1" gives
                // .../apk/yming_2.1.apk, so each version gets its own file.
                Uri ApkPathUri = Uri.fromFile(new File(FileUtils.getCacheDir(mContext, "apk").getAbsolutePath()
                        + File.separator + "yming_" + AppSettings.constants.getYapkVersion() + ".apk"));
                Log.d("DownloadManager", "update  ApkPathUri: " + ApkPathUri);
                request.setDestinationUri(ApkPathUri);
                // download request added to download manager queue
                long downloadId = downloadManager.enqueue(request);
                // The id is saved so later calls and the broadcast receiver can find this
                // download.
                WgUtils.setLong("DownloadId", downloadId);
            } else {
                Log.d("down", "************query");
                queryDownloadStatus();
            }
        } else {
            // Without a usable provider, the URL goes to whatever app views it, and the flag is
            // set because no id will track this download.
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(AppSettings.constants.getYapkUrl()));
            mContext.startActivity(intent);
            downloading = true;
        }
    }

    /**
     * The download provider package must be in none of the three disabled states; any exception,
     * including the one thrown when the package is absent or when mContext is still null before
     * getDefalut, yields false.
     */
    public static boolean isDownloadManagerAvailable() {
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                return (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static String encodeGB(String string) {
        String[] split = string.split("/");
        for (int i = 1; i < split.length; i++) {
            try {
                split[i] = URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        split[0] = split[0].replaceAll("\\+", "%20");
        return split[0];
    }

    /*create a Query object*/
    /*create a Cursor object and using query() method of DownloadManager*/
    /*get column index of status from cursor object*/
    /*get the status using getInt() method of Cursor*/
    /*use switch statement on the status*/
    public int queryDownloadStatus() {
        // -7 matches no DownloadManager status, so it is what gets returned when no row exists for
        // the stored id.
        int status = -7;
        DownloadManager.Query query1 = new DownloadManager.Query();
        query1.setFilterById(WgUtils.getLong("DownloadId"));
        Cursor c1 = downloadManager.query(query1);
        if (c1.moveToFirst()) {
            status = c1.getInt(c1.getColumnIndex(DownloadManager.COLUMN_STATUS));
            Log.e("DownloadStatus", "status: " + status);
            // Paused and pending fall through to running, so these cases only log and leave the
            // stored id in place.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.d("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.d("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    Log.d("down", "STATUS_RUNNING");
            /*download is in progress so we can get information
		    	from columns TOTAL_SIZE_BYTES and BYTES_DOWNLOADED_SO_FAR*/
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.d("down", "\u4e0b\u8f7d\u5b8c\u6210");
                  /*download is successful
                    get the downloaded apk from local uri and install it*/
                    downloading = false;
                    // This column holds a plain file path, which installAPK wraps with
                    // Uri.fromFile.
                    int uriIndex = c1.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    String downloadedPackageUriString = c1.getString(uriIndex);
                    installAPK(downloadedPackageUriString, mContext);
                    WgUtils.clearDownloadId();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("down", "STATUS_FAILED");
                /*download has failed
                    remove the download and forget its id*/
                    downloadManager.remove(WgUtils.getLong("DownloadId"));
                    WgUtils.clearDownloadId();
                    break;
            }
        }
        c1.close();
        return status;
    }

    public void installAPK(String downloadedPackageUriString, Context context) {
        if (!isSignedLikeThisApp(downloadedPackageUriString, context)) {
            Log.w("down", "package signature mismatch: " + downloadedPackageUriString);
            return;
        }
        Intent promptInstallIntent = new Intent();
        //create the intent
        promptInstallIntent.setAction(Intent.ACTION_VIEW);
        promptInstallIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the context may be the application's or a receiver's rather
        // than an Activity.
        promptInstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The package-archive MIME type routes this view intent to the system installer.
        promptInstallIntent.setDataAndType(Uri.fromFile(new File(downloadedPackageUriString)),
                "application/vnd.android.package-archive");
        context.startActivity(promptInstallIntent);
    }

    private static boolean isSignedLikeThisApp(String archivePath, Context context) {
        if (archivePath == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An archive that cannot be parsed, or missing signatures on either side, counts as a
            // mismatch.
            if (archive == null || archive.signatures == null || installed.signatures == null) {
                return false;
            }
            // Arrays.equals compares the signatures position by position, so both their contents
            // and their order must match.
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
