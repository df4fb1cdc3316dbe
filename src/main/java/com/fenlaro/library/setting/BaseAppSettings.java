package com.fenlaro.library.setting;

import android.content.Context;

import okhttp3.Cookie;

/**
 * Global state of the library. applicationContext must be set before any util runs.
 */
public class BaseAppSettings {

    public static Context applicationContext;

    /**
     * Turns on LogUtils output and OkHttp body logging.
     */
    public static boolean isLoggable = false;

    /**
     * The X-X-U cookie of the last login-type response, sent on every request while it is valid.
     */
    public static Cookie userCookie;

    /**
     * Signs the next login-type request (X-X-A), then is cleared.
     */
    public static String loginHeaderParam;

    /**
     * When the last no-network or timeout toast showed, for the 5 s throttle.
     */
    public static long lastNoNetworkToastTime = 0;
}
