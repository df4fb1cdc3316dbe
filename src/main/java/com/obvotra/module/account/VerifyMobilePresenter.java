/*
 * Makes the network calls for the mobile verification step: sending a verification code,
 * registering, and resetting a password, each through LoginSource. Every call subscribes on the io
 * scheduler, delivers on the main thread, and passes the Response to the matching View callback.
 * Each Subscription is kept in one CompositeSubscription, which unSubscribe clears. The
 * constructor links the presenter to the view, so the view can issue requests as soon as the
 * presenter exists.
 */
package com.obvotra.module.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.account.data.model.RegisterRequest;
import com.obvotra.module.account.data.model.RegisterResponse;
import com.obvotra.module.account.data.model.VerifyCodeRequest;
import com.obvotra.module.account.data.source.LoginSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VerifyMobilePresenter implements VerifyMobileContract.Presenter {

    @Nullable
    private LoginSource mSource;

    private VerifyMobileContract.View mView;

    private CompositeSubscription mSubscriptions;

    /**
     * Creates a presenter with the given {@link LoginSource} and view.
     *
     * @param source {@link LoginSource}
     * @param view   {@link VerifyMobileFragment}
     */
    public VerifyMobilePresenter(@NonNull LoginSource source, @NonNull VerifyMobileContract.View view) {
        // The null checks run first, so a missing source or view fails at construction rather than
        // on the first request.
        mSource = ObjectUtils.checkNotNull(source, "LoginSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();

        // From here on the view holds the presenter; VerifyMobileActivity keeps no reference of
        // its own.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes everything held so far but leaves the composite usable, so requests
        // made afterwards are still tracked.
        mSubscriptions.clear();
    }

    @Override
    public void sendVerifyCode(VerifyCodeRequest request) {
        // The source call runs on the io scheduler and the result is observed on the main thread,
        // so the view callback can safely touch widgets.
        final Subscription subscription = mSource.sendVerifyCode(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.onSendVerifyCodeResponse(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void register(RegisterRequest request) {
        // Uses the same threading as sendVerifyCode; the view's callback stops its loading
        // indicator and stores the returned tokens.
        final Subscription subscription = mSource.register(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RegisterResponse>() {
                    @Override
                    public void onResult(Response<RegisterResponse> response) {
                        mView.onRegisterResponse(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void forgetPassword(RegisterRequest request) {
        // Takes a RegisterRequest as its input; the result goes to onForgetPassword.
        final Subscription subscription = mSource.forgetPassword(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.onForgetPassword(response);
                    }
                });
        // Each subscription is added so unSubscribe can cancel a request still in flight.
        mSubscriptions.add(subscription);
    }
}
