/*
 * Reads the session cookie kept in BaseAppSettings.userCookie and decides whether it is stale, and
 * finds a cookie by name in an OkHttp cookie list.
 */
package com.fenlaro.library.util;

import android.text.TextUtils;

import com.fenlaro.library.setting.BaseAppSettings;

import java.util.List;

import okhttp3.Cookie;

/**
 * CookieUtils
 *
 */
public class CookieUtils {

    /**
     * isUserCookieExpired
     */
    public static boolean isUserCookieExpired() {
        // The value is expected as three '|'-separated fields with epoch milliseconds in the
        // middle; the limit of 3 keeps any further '|' inside the third field. Any other shape, an
        // empty value, or a middle field that is empty, not digits, or overflows a long counts as
        // expired. The cutoff is 85,800,000 ms, so a stamp taken 85,800,001 ms ago is expired.
        String[] values = getUserCookieValue().split("\\|", 3);
        if (values.length == 3) {
            String timemills = values[1];
            if (timemills != null) {
                if (TextUtils.isDigitsOnly(timemills)) {
                    long time;
                    try {
                        time = Long.parseLong(timemills);
                    } catch (NumberFormatException e) {
                        return true;
                    }
                    // 超过 23 小时 50 分钟视为过期
                    if (System.currentTimeMillis() - time > 23 * 60 * 60 * 1000 + 50 * 60 * 1000) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * getUserCookieValue
     */
    public static String getUserCookieValue() {
        return BaseAppSettings.userCookie != null ? BaseAppSettings.userCookie.value() : "";
    }

    /**
     * getCookieByName
     */
    public static Cookie getCookieByName(List<Cookie> cookies, String cookieName) {
        if (cookies != null) {
            for (Cookie item : cookies) {
                // Returns the first match; cookieName must be non-null whenever the list has
                // entries.
                if (cookieName.equals(item.name())) {
                    return item;
                }
            }
        }
        return null;
    }

}
