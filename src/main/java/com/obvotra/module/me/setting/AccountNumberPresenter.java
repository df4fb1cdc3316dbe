/*
 * Links the signed-in user to WEIXIN, QQ or SINA accounts, removes those links, and reports bind
 * status, by pairing platform authorization through LoginAuthUtils with server calls on
 * SettingSource. Binding is a callback chain: bind(Activity, int) starts authorization,
 * umAuthListener starts a BindRequest from the returned ids, umBindAccountListener adds the
 * profile for WEIXIN and QQ, and bind(BindRequest) sends it. The listeners share the bindRequest
 * and mContext fields, so one chain must finish before the next bind starts. Each server call runs
 * on an IO thread, answers on the main thread, and stays in mSubscriptions until unSubscribe.
 */
package com.obvotra.module.me.setting;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.fenlaro.library.util.SystemUtils;
import com.obvotra.module.account.LoginAuthUtils;
import com.obvotra.module.me.setting.data.model.BindRequest;
import com.obvotra.module.me.setting.data.model.BindResponse;
import com.obvotra.module.me.setting.data.model.CheckBindRequest;
import com.obvotra.module.me.setting.data.model.CheckBindResponse;
import com.obvotra.module.me.setting.data.model.UnbindRequest;
import com.obvotra.module.me.setting.data.source.SettingSource;
import com.obvotra.setting.AppSettings;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountNumberPresenter implements AccountNumberContract.Presenter{
    /**
     * Holds every pending server call so unSubscribe can cancel them all at once; clear() leaves
     * it usable for later calls.
     */
    private CompositeSubscription mSubscriptions;

    @Nullable
    private SettingSource mSource;

    private AccountNumberContract.View mView;
    /**
     * Started in umAuthListener and completed in umBindAccountListener; both callbacks of one bind
     * share it, so a second bind started before the first finishes replaces it.
     */
    private BindRequest bindRequest;
    /**
     * Activity from the latest bind or unbind call. The listeners get no activity of their own but
     * need one for bindAccount and toasts.
     */
    private Activity mContext;

    public AccountNumberPresenter(@NonNull SettingSource source, @NonNull AccountNumberContract.View view){
        mSource = ObjectUtils.checkNotNull(source, "SettingSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Hands itself to the view so the view's actions can reach this presenter.
        mView.setPresenter(this);
    }

    /**
     * Nothing is loaded up front; each request starts from an explicit call.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Unsubscribes every pending call so no answer reaches a view that is going away.
        mSubscriptions.clear();
    }

    @Override
    public void checkBind(CheckBindRequest request) {
        // Queries bind state off the main thread and hands the response, unchanged, to the view on
        // the main thread.
        Subscription subscription = mSource.checkBind(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<CheckBindResponse>() {
                    @Override
                    public void onResult(Response<CheckBindResponse> response) {
                        mView.onCheckBindResponse(response);
                    }
                });
        mSubscriptions.add(subscription);

    }

    @Override
    public void bind(Activity context, int bindType) {
        this.mContext = context;
         if(bindType == 2){
            LoginAuthUtils.authWeixin(context,umAuthListener);
        }else if(bindType == 3){
            LoginAuthUtils.authQq(context,umAuthListener);
        }else if(bindType == 4){
            LoginAuthUtils.authSina(context,umAuthListener);
        }
    }

    public void bind(BindRequest request) {
        // Stores the uid in the shared AppSettings.loginHeaderParam before subscribing, so it is
        // in place when the request runs. It stays there after the call.
        AppSettings.loginHeaderParam = request.getUid();
        Subscription subscription = mSource.bind(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BindResponse>() {
                    @Override
                    public void onResult(Response<BindResponse> response) {
                        mView.onBindResponse(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void unbind(Activity context, int bindType) {
        mContext = context;
        if(bindType == 2){
            LoginAuthUtils.deletAuthWeixin(context,umUnbindAccountListener);
        }else if(bindType == 3){
            LoginAuthUtils.deletAuthQq(context,umUnbindAccountListener);
        }else if(bindType == 4){
            LoginAuthUtils.deletAuthSina(context,umUnbindAccountListener);
        }
        UnbindRequest request = new UnbindRequest();
            request.setType(bindType);
            request.setUserId(AppSettings.userId);
            request.setUid("123");
            unbind(request);

    }

    public void unbind(UnbindRequest request) {
        // Like bind(BindRequest), this first overwrites AppSettings.loginHeaderParam with the
        // request uid. The answer goes to onUnbindResponse on the main thread.
        AppSettings.loginHeaderParam = request.getUid();
        Subscription subscriptionUnbind = mSource.unbind(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BindResponse>() {
                    @Override
                    public void onResult(Response<BindResponse> response) {
                        Log.i("onNext>>>",response.toString());
                        mView.onUnbindResponse(response);
                    }
                });
        mSubscriptions.add(subscriptionUnbind);
    }

    /**
     * First step of binding: receives the platform ids after authorization and starts bindRequest
     * with device data and the type code.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // only the keys are logged, the values hold access tokens
            Log.i("user info", "user info:" + data.keySet());
            bindRequest =new BindRequest();

            bindRequest.setDeviceDesc(SystemUtils.getDeviceDesc());
            bindRequest.setDeviceId(SystemUtils.getDeviceId());

              // WEIXIN and QQ need a second step, bindAccount answered in umBindAccountListener,
              // to fetch nickname and avatar. SINA's first response already carries them under its
              // intent-extra keys, so it is sent at once. WEIXIN uses unionid as uid while QQ and
              // SINA use uid. Any other platform sends nothing.
              if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                bindRequest.setType(2);
                bindRequest.setUid(data.get("unionid"));
                bindRequest.setOpenId(data.get("openid"));

                LoginAuthUtils.bindAccount(mContext,platform,umBindAccountListener);

            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                bindRequest.setType(3);
                bindRequest.setUid(data.get("uid"));
                bindRequest.setOpenId(data.get("openid"));
                LoginAuthUtils.bindAccount(mContext,platform,umBindAccountListener);

            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                bindRequest.setType(4);
                bindRequest.setUid(data.get("uid"));
                bindRequest.setNickname(data.get("com.sina.weibo.intent.extra.NICK_NAME"));
                bindRequest.setHeadImgUrl(data.get("com.sina.weibo.intent.extra.USER_ICON"));
                bindRequest.setUserName(data.get("userName"));
                bind(bindRequest);
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Uses the application context rather than mContext, so this toast does not depend on
            // the stored activity.
            Toast.makeText(AppSettings.applicationContext, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Second step for WEIXIN and QQ: fills nickname and avatar into the bindRequest left by
     * umAuthListener, then sends it. A null data map ends the chain with no request.
     */
    private UMAuthListener umBindAccountListener = new UMAuthListener(){
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {

                Log.i("auth callback", "getting data>>>" + data.keySet());


                if (platform.equals(SHARE_MEDIA.WEIXIN)){
                     bindRequest.setNickname(data.get("screen_name"));
                     bindRequest.setHeadImgUrl(data.get("profile_image_url"));

                }else if(platform.equals(SHARE_MEDIA.QQ)){
                    bindRequest.setNickname(data.get("screen_name"));
                    bindRequest.setHeadImgUrl(data.get("profile_image_url"));
                }else if(platform.equals(SHARE_MEDIA.SINA)){

                }
                bind(bindRequest);

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Toast.makeText(mContext, "绑定失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "绑定取消", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Only reports the outcome of the platform deauthorization. On completion it logs the returned
     * keys and sends nothing, since unbind has already issued the server request.
     */
    private UMAuthListener umUnbindAccountListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
            if (data != null) {
                Log.i("auth callback", "getting data>>>" + data.keySet());
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Toast.makeText(mContext, "解绑失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "解绑取消", Toast.LENGTH_SHORT).show();
        }
    };

}
