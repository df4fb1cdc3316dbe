/*
 * Static helpers that answer questions about the running app: package version code and name, label
 * and icon, manifest meta-data, and heap figures read from the Java Runtime, each heap figure
 * offered in bytes, whole megabytes and a string formatted by StringUtils.formatFileSize. The
 * overloads without a Context read BaseAppSettings.applicationContext, so that field must be set
 * before they or printAppInfo are called. printAppInfo gathers most of these values, plus SD-card
 * and directory details from SystemUtils and FileUtils, and logs each one through print. No method
 * keeps state of its own; each call queries the system afresh.
 */
package com.fenlaro.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenlaro.library.setting.BaseAppSettings;

/**
 * 应用的工具类，主要放一些与应用本身相关的方法
 *
 */
public class AppUtils {

    /**
     * 获取应用的版本号
     */
    public static int getVersionCode() {
        return getVersionCode(BaseAppSettings.applicationContext);
    }


    /**
     * Asks PackageManager for this package's own info with no flags; if the package cannot be
     * found the exception is swallowed and 0 is returned, so callers cannot tell a failed lookup
     * from a real version code of 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }


    /**
     * 获取应用的版本名称
     */
    public static String getVersionName() {
        return getVersionName(BaseAppSettings.applicationContext);
    }

    /**
     * Starts from "1.0", which is returned only when the package lookup throws; a successful
     * lookup returns whatever versionName holds, null included. getAppVersionName below does the
     * same lookup but logs the error and falls back to an empty string instead.
     */
    public static String getVersionName(Context context) {
        String versionName = "1.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }


    /**
     * 查询App最大可用内存 (以 MB 为单位)
     */
    public static int getMaxMemory2() {
        // Integer division truncates toward zero: a limit of 268,435,456 bytes becomes 256, while
        // 1,572,863 bytes (just under 1.5 MB) becomes 1.
        return (int) (getMaxMemory() / 1024 / 1024);
    }

    /**
     * 查询App最大可用内存 (以 String 为单位)
     */
    public static String getMaxMemoryString(Context context) {
        return StringUtils.formatFileSize(context, getMaxMemory());
    }

    /**
     * 查询App最大可用内存  (以byte为单位)
     */
    public static long getMaxMemory() {
        // maxMemory is the ceiling the heap may grow to; totalMemory is what the heap currently
        // holds from the system, and freeMemory is the unused part of that total.
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * App当前已占用内存(以 MB 为单位)
     */
    public static int getTotalMemory2() {
        return (int) (getTotalMemory() / 1024 / 1024);
    }

    /**
     * App当前已占用内存 (以 String 为单位)
     */
    public static String getTotalMemoryString(Context context) {
        return StringUtils.formatFileSize(context, getTotalMemory());
    }

    /**
     * App当前已占用内存 (以 byte 为单位)
     */
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * App当前已占用内存 (以 MB 为单位)
     */
    public static int getUsedMemory2() {
        return (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024);
    }

    /**
     * App当前已占用内存 (以 String 为单位)
     */
    public static String getUsedMemoryString(Context context) {
        return StringUtils.formatFileSize(context, getUsedMemory());
    }

    /**
     * App当前已占用内存 (以 byte 为单位)
     */
    public static long getUsedMemory() {
        // Used heap is the allocated total minus its free part, e.g. 64 MB total with 16 MB free
        // gives 48 MB; total and free are read in two calls, so the two figures can come from
        // slightly different moments.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /**
     * App当前还可用内存(以 MB 为单位)
     */
    public static int getReallyFreeMemory2() {
        return (int) (getReallyFreeMemory() / 1024 / 1024);
    }

    /**
     * App当前还可用内存 (以 String 为单位)
     */
    public static String getReallyFreeMemoryString(Context context) {
        return StringUtils.formatFileSize(context, getReallyFreeMemory());
    }

    /**
     * App当前还可用内存 (以 byte 为单位)
     */
    public static long getReallyFreeMemory() {
        // Room left before reaching the ceiling, counting both the free part of the current heap
        // and the part not yet claimed: with max 256 MB, total 64 MB and free 16 MB, used is 48 MB
        // and this returns 208 MB.
        return Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
    }


    /**
     * App 申请的内存还剩多少可用 (以 MB 为单位)
     */
    public static int getFreeMemory2() {
        // Unlike getReallyFreeMemory2, this counts only free space inside the currently allocated
        // heap, so with the figures above it gives 16, not 208.
        return (int) (Runtime.getRuntime().freeMemory() / 1024 / 1024);
    }

    /**
     * App 申请的内存还剩多少可用 (以 String 为单位)
     */
    public static String getFreeMemoryString(Context context) {
        return StringUtils.formatFileSize(context, getFreeMemory());
    }

    /**
     * App 申请的内存还剩多少可用 (以 byte 为单位)
     */
    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }


    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        // Resolves the label through its resource id, so it depends on the manifest label being
        // given as a string resource.
        return context.getResources().getString(context.getApplicationInfo().labelRes);
    }

    /**
     * 获取应用程序ico的resid
     */
    public static int getAppIcoResId(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * getPackageName
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * getAppVersionCode
     */
    public static int getAppVersionCode(Context context) {
        // Same result as getVersionCode(Context), 0 on failure, but the lookup error is logged and
        // a null PackageInfo is also guarded against.
        int versioncode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo pkgInfo = manager.getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null)
                versioncode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        return versioncode;
    }

    /**
     * getAppVersionName
     */
    public static String getAppVersionName(Context context) {
        // PackageManager 处理类，用于查询应用的包信息
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo pkgInfo = manager.getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null)
                return pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        return "";
    }

    /**
     * getRunTime
     */
    public static String getRunTime() {
        // Process.getElapsedCpuTime gives milliseconds, which formatDiffDateTime turns into a unit
        // string; parts below one second are dropped, so a process under one second old yields an
        // empty string.
        return DatetimeUtils.formatDiffDateTime(android.os.Process.getElapsedCpuTime());
    }

    /**
     * getMemoryClass
     */
    public static int getMemoryClass() {
        // ActivityManager.getMemoryClass reports the per-app heap budget in megabytes, a
        // device-level figure that can differ from Runtime.maxMemory.
        ActivityManager activityManager = (ActivityManager) BaseAppSettings.applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getMemoryClass();
    }

    /**
     * Determine whether the meta data exists
     */
    public static boolean existMetaData(Context context, String strMetaDataName) {
        String strMetaName = getMetaData(context, strMetaDataName);

        // Meta-data counts as present only when it is a non-null string that is not blank after
        // trimming, so a value of spaces and a missing key both give false.
        return (strMetaName != null) && !strMetaName.trim().equals("");
    }

    /**
     * get metadata
     */
    public static String getMetaData(Context context, String strMetaDataName) {
        // null is the result whenever the context is null, the package lookup fails, the app has
        // no meta-data, or the key is absent; Bundle.getString also yields null when the key holds
        // a non-String value such as an integer.
        String metaValue = null;
        if (context == null) {
            LogUtils.e("context is null");
        } else {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo;
            try {
                // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; without it
                // the bundle is null.
                appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    Bundle bundle = appInfo.metaData;
                    if (bundle != null) {
                        metaValue = bundle.getString(strMetaDataName);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(e);
            }
        }

        return metaValue;
    }

    /**
     * 保证Object的内容不会空指针异常
     */
    private static void print(String name, Object info) {
        // String concatenation renders a null info as "null", which is why any value, including a
        // failed lookup result, can be logged without a null check.
        LogUtils.i("appInfo>>>" + name + " : " + info);
    }

    /**
     * 打印App运行时的信息
     */
    public static void printAppInfo() {
        // Values are fetched one after another, so the memory lines are separate snapshots and
        // need not add up exactly.
        print("Process.myPid", android.os.Process.myPid());
        print("RunTime", getRunTime());
        print("AppName", getAppName(BaseAppSettings.applicationContext));
        print("PackageName", getPackageName(BaseAppSettings.applicationContext));
        print("AppVersionCode", getAppVersionCode(BaseAppSettings.applicationContext));
        print("AppVersionName", getAppVersionName(BaseAppSettings.applicationContext));
        print("MemoryClass", getMemoryClass());
        print("MaxMemory", getMaxMemoryString(BaseAppSettings.applicationContext));
        print("TotalMemory", getTotalMemoryString(BaseAppSettings.applicationContext));
        print("UsedMemory", getUsedMemoryString(BaseAppSettings.applicationContext));
        print("ReallyFreeMemory", getReallyFreeMemoryString(BaseAppSettings.applicationContext));
        print("FreeMemory", getFreeMemoryString(BaseAppSettings.applicationContext));
        print("IsSDCardReady", SystemUtils.isSDCardReady());
        print("isSDWriteable", SystemUtils.isSDWriteable());
        print("SDCardRoot", FileUtils.getSDCardRoot());
        print("ExternalAppDir", FileUtils.getAppDir(BaseAppSettings.applicationContext, null));
        print("ExternalFilesDir", FileUtils.getExternalFilesDir(BaseAppSettings.applicationContext, null));
    }
}
