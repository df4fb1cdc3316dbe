/*
 * Sends the phone-binding screen's two server calls, a code request and the bind itself. Each runs
 * on an IO thread, and its answer is passed unchanged to the view on the main thread. The
 * constructor registers the presenter with the view, and every call stays in mSubscriptions until
 * unSubscribe cancels them.
 */
package com.obvotra.module.me.setting;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.account.data.model.VerifyCodeRequest;
import com.obvotra.module.me.setting.data.model.BindPhoneRequest;
import com.obvotra.module.me.setting.data.source.SettingSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BindMobilePresenter implements BindMobileContract.Presenter {
    /**
     * Collects each pending call; clear() in unSubscribe cancels them and keeps the collection
     * usable.
     */
    private CompositeSubscription mSubscriptions;
    @Nullable
    private SettingSource mSource;

    private BindMobileContract.View mView;

    private Activity mContext;

    public BindMobilePresenter(@NonNull SettingSource source, @NonNull BindMobileContract.View view){
        mSource = ObjectUtils.checkNotNull(source, "SettingSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    /**
     * No initial load; work starts only from code or bindPhone.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mSubscriptions.clear();
    }

    @Override
    public void code(VerifyCodeRequest request) {
        // The Response goes straight to onCodeResponse, which stops the loading and starts the
        // countdown.
        Subscription subscription = mSource.code(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.onCodeResponse(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void bindPhone(BindPhoneRequest request) {
        // The Response goes to onBindPhone, which checks isSuccess itself.
        Subscription subscription = mSource.bindPhone(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.onBindPhone(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

}
