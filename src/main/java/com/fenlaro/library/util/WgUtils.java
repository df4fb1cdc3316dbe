/*
 * Collects app-wide helpers built on the shared BaseAppSettings.applicationContext:
 * SharedPreferences access, a network check, MD5 hex digests, toasts, the app version name and
 * manifest metadata. Preferences live in files named by the caller or derived from the package
 * name. A "_download" file serves contains, getLong, setLong and clearDownloadId, and a
 * "_preferences" file serves getBoolean, setBoolean and the settings strings. Readers swallow
 * exceptions and fall back to a default, while writers return the result of a synchronous commit.
 * Methods without a Context parameter, other than getMd5, need applicationContext set before they
 * run.
 */
package com.fenlaro.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.fenlaro.library.setting.BaseAppSettings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WgUtils {
    public static String defaultPrefName = "settings";

    public static boolean contains(String name) {
        boolean needRemove = false;
        Context ctx =BaseAppSettings.applicationContext;
        // ctx is not null-checked, but its use sits inside the try, so a missing context returns
        // false, just like a null name does.
        if (name != null) {
            try {
                SharedPreferences prefname = ctx.getSharedPreferences(
                        ctx.getPackageName() + "_download", Context.MODE_PRIVATE);
                needRemove=prefname.contains(name);
            } catch (Exception e) {
            }
        }
        return needRemove;
    }

    public static boolean getPrefBooleanByDef(String prefName, String name, boolean defaultValue) {
        Context ctx = BaseAppSettings.applicationContext;
        // Falls back to false, not to defaultValue, when the context, file name or key is null, or
        // when reading throws. A stored value that is not a boolean makes getBoolean throw a
        // ClassCastException, which is swallowed here. defaultValue applies only when the key is
        // absent.
        boolean needRemove = false;
        if (ctx != null && prefName != null && name != null) {
            try {
                SharedPreferences prefname = ctx.getSharedPreferences(prefName,
                        Context.MODE_PRIVATE);
                needRemove = prefname.getBoolean(name, defaultValue);
            } catch (Exception e) {
            }
        }
        return needRemove;
    }

    public static boolean setPrefBoolean(String prefName, String name, boolean value) {
        Context ctx = BaseAppSettings.applicationContext;
        boolean needRemove = false;
        if (ctx != null && prefName != null && name != null) {
            try {
                SharedPreferences prefname = ctx.getSharedPreferences(prefName,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefname.edit();
                editor.putBoolean(name, value);
                // commit writes synchronously and reports whether the write reached storage. False
                // is also returned for null arguments or an exception.
                needRemove = editor.commit();
            } catch (Exception e) {
            }
        }
        return needRemove;
    }

    public static boolean getBoolean(String name,boolean defaultValue){
        return getPrefBooleanByDef(BaseAppSettings.applicationContext.getPackageName() + "_preferences", name,defaultValue);
    }

    public static boolean setBoolean(String name,boolean value){
        return setPrefBoolean(BaseAppSettings.applicationContext.getPackageName() + "_preferences", name,value);
    }

    public static boolean setSettingsString(String key,String value){
        return setPrefString(BaseAppSettings.applicationContext.getPackageName() + "_preferences",key,value);
    }

    public static String getSettingsString(String name) {
        Context ctx =BaseAppSettings.applicationContext;
        String needRemove = null;
        if (ctx != null && name != null) {
            try {
                SharedPreferences prefname = ctx.getSharedPreferences(BaseAppSettings.applicationContext.getPackageName() + "_preferences",
                        Context.MODE_PRIVATE);
                // Null both when the key is absent and when the lookup fails.
                needRemove=prefname.getString(name, null);
            } catch (Exception e) {
            }
        }
        return needRemove;
    }

    public static boolean setPrefString(String prefName, String name, String value) {
        Context ctx =BaseAppSettings.applicationContext;
        boolean needRemove = false;
        if (ctx != null && prefName != null && name != null) {
            try {
                SharedPreferences prefname = ctx.getSharedPreferences(prefName,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefname.edit();
                // Passing a null value to putString removes the key when the edit is committed.
                editor.putString(name, value);
                needRemove = editor.commit();
            } catch (Exception e) {
            }
        }
        return needRemove;
    }

    public static void clearDownloadId(){
        SharedPreferences prefname = BaseAppSettings.applicationContext.getSharedPreferences(
                BaseAppSettings.applicationContext.getPackageName() + "_download", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefname.edit();
        // Empties the whole "_download" file, including every value written by setLong. This is
        // not inside a try, so a null context throws.
        editor.clear();
        editor.commit();
    }

    public static boolean setLong(String name, long value){
        return setPrefLong(BaseAppSettings.applicationContext.getPackageName() + "_download",name,value);
    }

    public static long getLong(String name) {
        Context ctx =BaseAppSettings.applicationContext;
        long m = 0;
        if (ctx != null && name != null) {
            try {
                SharedPreferences prefname = ctx.getSharedPreferences(
                        ctx.getPackageName() + "_download", Context.MODE_PRIVATE);
                // Returns 0 for an absent key, a null name or context, or a failed read, so a
                // stored 0 looks the same as these cases.
                m=prefname.getLong(name, 0);
            } catch (Exception e) {
            }
        }
        return m;
    }

    public static boolean setPrefLong(String prefName, String name, long value) {
        Context ctx =BaseAppSettings.applicationContext;
        boolean needRemove = false;
        if (ctx != null && prefName != null && name != null) {
            try {
                SharedPreferences prefname = ctx.getSharedPreferences(prefName,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefname.edit();
                editor.putLong(name, value);
                needRemove = editor.commit();
            } catch (Exception e) {
            }
        }
        return needRemove;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager conManager = (ConnectivityManager) BaseAppSettings.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 没有移动网络或WIFI模块的设备返回null
        boolean mobileConn = networkInfo != null && networkInfo.isConnected();
        boolean wifiConn = wifiInfo != null && wifiInfo.isConnected();
        // True if either transport reports connected; other network types, such as Ethernet, are
        // not checked.
        return mobileConn || wifiConn;
    }

    public static String getMd5(String key) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so digests of non-ASCII keys depend on
            // it. A null key throws NullPointerException.
            digest.update(key.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Each byte becomes two hex digits, high nibble first, with masking after the
                // shift to drop sign extension. For byte 0xA3 (-93), (-93 >> 4) & 0xf = 10 gives
                // "a", then -93 & 0xf = 3 gives "3". The 16 digest bytes yield 32 characters.
                hexString.append(Integer.toHexString((aMessageDigest >> 4) & 0xf));
                hexString.append(Integer.toHexString((aMessageDigest & 0xf)));
            }
            return hexString.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No MD5 algorithm.");
        }
    }


    public static void showToast(String text) {
        showToast(BaseAppSettings.applicationContext, text);
    }

    public static void showToast(Context ctx, String text) {
        // Toast.makeText needs a thread with a Looper, normally the main thread, so the
        // String-only overloads are meant for UI-thread callers.
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLength(String text) {
        showToastLength(BaseAppSettings.applicationContext, text);
    }

    public static void showToastLength(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取本程序的版本名
     *
     * @return 版本名
     */

    public static String getVersionName() {
        return getVersionName(BaseAppSettings.applicationContext);
    }
    public static String getVersionName(Context ctx) {
        // "1.0" is returned only when the package lookup fails; otherwise the manifest's
        // versionName is returned as it is.
        String vsn = "1.0";
        try {
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            vsn = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return vsn;
    }


    public static boolean existMetaData(Context context, String strMetaDataName)
    {
        String strMetaName = getMetaData(context, strMetaDataName);
        // True only for a non-null value containing non-whitespace characters; a value of only
        // spaces counts as absent.
        return(strMetaName != null && ! strMetaName.trim().equals(""));
    }

    public static String getMetaData(Context context, String strMetaDataName)
    {
        // Stays null when the context is null, the package lookup fails, the manifest has no
        // metadata bundle, or the key is missing or holds a non-String value, since
        // Bundle.getString yields null on a type mismatch.
        String strMetaValue = null;
        if (context != null)
        {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    Bundle bundle = ai.metaData;
                    if (bundle != null) {
                        strMetaValue = bundle.getString(strMetaDataName);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("wgutils>>", e.toString());
            }
        }
        return strMetaValue;
    }
}
