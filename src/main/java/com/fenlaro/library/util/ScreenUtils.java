/*
 * Reads display size and density from the context's resources and converts between dip and px,
 * rounding to the nearest whole value. System bar heights come from the platform's named dimension
 * resources. The last method changes the activity's window so its content can reach the top edge.
 * Each method stands alone and can be called in any order.
 */
package com.fenlaro.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes in px unless the name says dip.
 */
public class ScreenUtils {

    /**
     * Nothing is cached, so each getter asks the context's resources again.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Same value as getWidth.
     */
    public static int getScreenWidth(Context context) {
        return getWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return getHeight(context);
    }

    public static int getScreenWidthDip(Context context) {
        return px2dip(context, getWidth(context));
    }

    public static int getScreenHeightDip(Context context) {
        return px2dip(context, getHeight(context));
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    /**
     * xdpi is a float, and the cast truncates, so 403.41 becomes 403.
     */
    public static int getDpiX(Context context) {
        return (int) metrics(context).xdpi;
    }

    public static int getDpiY(Context context) {
        return (int) metrics(context).ydpi;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dip at
     * density 2.75 is 27.5, plus 0.5 gives 28 px rather than 27.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * getDensity(context) + 0.5f);
    }

    /**
     * Same rounding the other way: 28 px at density 2.75 is 10.18, plus 0.5 gives 10.68, cast to
     * 10 dip.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / getDensity(context) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    /**
     * 0 on devices that show no navigation bar.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // The platform's config_showNavigationBar flag decides whether a bar exists; when the flag
        // is not found, the id is 0 and the result is 0.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id) ? getSystemDimen(context, "navigation_bar_height") : 0;
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 for an unknown name, which maps to a height of 0 rather than to
        // a lookup of a missing resource.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the activity's content draw under a transparent status bar (translucent before API 21).
     */
    public static void noStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE
            // keeps the insets steady when bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The window must draw the system bar backgrounds for setStatusBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 cannot set a colour, so the bar is only made translucent; below 19
            // nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
