// Stand-in for Umeng social's sign-in API (com.umeng.socialize.UMShareAPI), which no registry serves.
// No platform is contacted: each platform gets an account id generated once on this device and kept in
// the SharedPreferences file "umeng_social_stub"; the profile given to the app (ids, name, avatar URL)
// is derived from the platform and that id, and each authorization gets a new access token.
// Listeners are answered on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_social_stub", Context.MODE_PRIVATE);
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        prefs.edit().putString(platform.name() + ".token", newId()).apply();
        answer(platform, ACTION_AUTHORIZE, listener, profile(platform));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!prefs.contains(platform.name() + ".token")) {
            prefs.edit().putString(platform.name() + ".token", newId()).apply();
        }
        answer(platform, ACTION_GET_PROFILE, listener, profile(platform));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        prefs.edit().remove(platform.name() + ".token").apply();
        answer(platform, ACTION_DELETE, listener, new HashMap<String, String>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "onActivityResult " + requestCode + " " + resultCode);
    }

    private Map<String, String> profile(SHARE_MEDIA platform) {
        String id = prefs.getString(platform.name() + ".id", null);
        if (id == null) {
            id = newId();
            prefs.edit().putString(platform.name() + ".id", id).apply();
        }
        String name = platform.getShowWord() + "用户" + id.substring(0, 6);
        // The platform's avatar picture: the backend stand-in on this machine serves it.
        String icon = System.getProperty("obvotra.server", "http://localhost:8080/") + "avatar/"
                + platform.name().toLowerCase(Locale.US) + "/" + id + ".png";
        Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("unionid", id);
        data.put("openid", UUID.nameUUIDFromBytes((platform.name() + id).getBytes()).toString().replace("-", ""));
        data.put("access_token", prefs.getString(platform.name() + ".token", ""));
        data.put("screen_name", name);
        data.put("profile_image_url", icon);
        if (platform == SHARE_MEDIA.SINA) {
            data.put("userName", name);
            data.put("com.sina.weibo.intent.extra.NICK_NAME", name);
            data.put("com.sina.weibo.intent.extra.USER_ICON", icon);
        }
        return data;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener,
                        final Map<String, String> data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
