// Stand-in for LeanCloud analytics (com.avos.avoscloud.AVAnalytics), which no registry serves:
// it only writes the tracked events to the log.
package com.avos.avoscloud;

import android.content.Intent;
import android.util.Log;

public class AVAnalytics {
    private static final String TAG = "AVAnalytics";

    public static void trackAppOpened(Intent intent) {
        Log.d(TAG, "app opened: " + (intent == null ? null : intent.getComponent()));
    }

    public static void onFragmentStart(String name) {
        Log.d(TAG, "fragment start: " + name);
    }

    public static void onFragmentEnd(String name) {
        Log.d(TAG, "fragment end: " + name);
    }
}
