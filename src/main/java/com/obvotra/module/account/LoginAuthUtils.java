/*
 * Wraps the UMShareAPI social login SDK for WeChat, QQ and Sina Weibo: authorizing, revoking
 * authorization and fetching profile data, all through one lazily created static UMShareAPI. Each
 * platform has a pair of methods: one uses a default listener that only toasts and logs, and the
 * other takes the caller's listener. getUserInfo keeps an OtherLoginRequest in a static field, and
 * its listener fills in the nickname and avatar and passes the request to LoginUtils.otherLogin.
 * The host activity's onActivityResult must be forwarded here. getUserInfo and bindAccount use
 * mShareAPI unchecked, so init, auth or deletAuth must run first.
 */
package com.obvotra.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenlaro.library.view.LoadingDialog;
import com.obvotra.module.account.data.model.OtherLoginRequest;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;

import java.util.Map;

public class LoginAuthUtils {
    /**
     * Set by getUserInfo and read by umGetUserInfoListener when the profile arrives; a later
     * getUserInfo call replaces it.
     */
    public static OtherLoginRequest otherLoginRequest = null;
    /**
     * Null until auth or deletAuth first creates it or init sets it.
     */
    private static UMShareAPI mShareAPI = null;

    /**
     * Default listener for the one-argument auth methods; it only toasts the outcome and logs the
     * returned data, and starts no app login.
     */
    private static UMAuthListener umAuthListener1 = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            Log.d("auth user info", "user info:" + data.toString());
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Default listener for the one-argument revoke methods; it only toasts the outcome.
     */
    private static UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "delete Authorize succeed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "delete Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "delete Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
    private static UMAuthListener umGetUserInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null map is only logged, so otherLogin is not called.
            if (data != null) {
                Log.i("auth callback", "getting data>>>" + data.toString());
                // WeChat and QQ are read from the same keys, screen_name and profile_image_url;
                // for Sina nothing is copied, so the request goes on with only what the caller put
                // in it.
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    otherLoginRequest.setNickname(data.get("screen_name"));
                    otherLoginRequest.setHeadImgUrl(data.get("profile_image_url"));
                }else if (platform.equals(SHARE_MEDIA.QQ)){
                    otherLoginRequest.setNickname(data.get("screen_name"));
                    otherLoginRequest.setHeadImgUrl(data.get("profile_image_url"));
                }else if (platform.equals(SHARE_MEDIA.SINA)){

                }

                // Reached for every non-null map, whatever the platform.
                LoginUtils.otherLogin(otherLoginRequest);
            } else {
                Log.i("auth callback", "date is null>>>");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "get fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "get cancel", Toast.LENGTH_SHORT).show();
        }
    };

    public static void authWeixin(Activity activity) {
        authWeixin(activity,umAuthListener1);
    }
    public static void authWeixin(Activity activity,UMAuthListener umAuthListener) {
        auth(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    public static void authQq(Activity activity) {
        authQq(activity,umAuthListener1);
    }
    public static void authQq(Activity activity,UMAuthListener umAuthListener) {
        auth(activity, SHARE_MEDIA.QQ, umAuthListener);
    }

    public static void authSina(Activity activity) {
        authSina(activity,umAuthListener1);
    }
    public static void authSina(Activity activity,UMAuthListener umAuthListener) {
        // The redirect URL is written to the SDK-wide Config before each Sina authorization and
        // stays set afterwards.
        Config.REDIRECT_URL = Constant.SINA_BASE_URL+"sina/v1/callback";
        auth(activity, SHARE_MEDIA.SINA,umAuthListener);
    }

    public static void auth(Activity activity, SHARE_MEDIA shareMedia,UMAuthListener umAuthLitener) {
        // Every call places a new LoadingDialog bound to this activity in the SDK-wide Config,
        // replacing the previous one.
        LoadingDialog dialog= new LoadingDialog(activity);
        Config.dialog = dialog;
        // Created from whichever activity calls first; later calls reuse it, while init always
        // fetches it again.
        if (mShareAPI == null) {
            mShareAPI = UMShareAPI.get(activity);
        }
        mShareAPI.doOauthVerify(activity, shareMedia, umAuthLitener);
    }

    public static void deletAuthSina(Activity activity) {
        deletAuthSina(activity,umdelAuthListener);
    }
    public static void deletAuthSina(Activity activity,UMAuthListener umdelAuthListener) {
        deletAuth(activity, SHARE_MEDIA.SINA,umdelAuthListener);
    }
    public static void deletAuthQq(Activity activity) {
        deletAuthQq(activity,umdelAuthListener);
    }
    public static void deletAuthQq(Activity activity,UMAuthListener umdelAuthListener) {
        deletAuth(activity, SHARE_MEDIA.QQ,umdelAuthListener);
    }
    public static void deletAuthWeixin(Activity activity) {
        deletAuthWeixin(activity,umdelAuthListener);
    }
    public static void deletAuthWeixin(Activity activity,UMAuthListener umdelAuthListener) {
        deletAuth(activity, SHARE_MEDIA.WEIXIN,umdelAuthListener);
    }
    /**
     * Revokes the stored authorization for the platform and creates the API on demand, as auth
     * does.
     */
    public static void deletAuth(Activity activity, SHARE_MEDIA shareMedia,UMAuthListener umdelAuthListener) {
        if(mShareAPI == null){
            mShareAPI = UMShareAPI.get(activity);
        }
        mShareAPI.deleteOauth(activity, shareMedia,umdelAuthListener);
    }



    /**
     * Unlike auth and deletAuth, this fetches the API even when one already exists.
     */
    public static void init(Activity activity){
        mShareAPI = UMShareAPI.get(activity);
    }

    /**
     * Requires mShareAPI to be set; the request is kept in the static field so
     * umGetUserInfoListener can fill it and pass it on.
     */
    public static void getUserInfo(Activity activity, SHARE_MEDIA platform,OtherLoginRequest otherLoginRequest){
        LoginAuthUtils.otherLoginRequest = otherLoginRequest;
        mShareAPI.getPlatformInfo(activity, platform, umGetUserInfoListener);
    }
    /**
     * Performs the same fetch as getUserInfo, but the caller's listener gets the data and the
     * static request is left untouched.
     */
    public static void bindAccount(Activity activity, SHARE_MEDIA platform,UMAuthListener umBindAccountListener){
        mShareAPI.getPlatformInfo(activity, platform, umBindAccountListener);
    }

    /**
     * The toasts use the app-wide context from AppSettings, so the listeners hold no activity
     * reference.
     */
    private static Context getApplicationContext() {
        return AppSettings.applicationContext;
    }

    /**
     * Called from the host activity's onActivityResult so the SDK receives the platform login
     * result; it does nothing before the API exists.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (LoginAuthUtils.mShareAPI != null) {
            LoginAuthUtils.mShareAPI.onActivityResult(requestCode, resultCode, data);
        }
    }
}
