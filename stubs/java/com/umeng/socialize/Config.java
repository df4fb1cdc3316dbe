// Stand-in for Umeng social's settings (com.umeng.socialize.Config), which no registry serves: the
// values the app sets. The stand-in shows no progress dialog and calls no redirect URL.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
    public static String REDIRECT_URL;
}
