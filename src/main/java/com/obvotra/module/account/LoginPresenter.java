/*
 * Connects the login data source to the login view. The constructor registers the presenter with
 * its view. login runs the request on the IO scheduler and delivers the wrapped response to the
 * view on the main thread. Each request's subscription is kept so that unSubscribe can cancel work
 * still in flight.
 */
package com.obvotra.module.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.account.data.model.LoginRequest;
import com.obvotra.module.account.data.model.LoginResponse;
import com.obvotra.module.account.data.source.LoginSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements LoginContract.Presenter {
    @Nullable
    private LoginSource mSource;
    private LoginContract.View mView;
    private CompositeSubscription mSubscriptions;

    public LoginPresenter(@NonNull LoginSource source, @NonNull LoginContract.View view) {
        this.mSource = ObjectUtils.checkNotNull(source, "LoginSource cannot be null!");
        this.mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();
        // Registration comes last, so the view only gets the presenter once the source, the view
        // and the subscription set are in place.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every pending login but leaves the composite usable, so a later login
        // call still works after the view detaches and comes back.
        mSubscriptions.clear();
    }

    @Override
    public void login(LoginRequest loginRequest) {
        Subscription subscription = mSource.login(loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<LoginResponse>() {
                    @Override
                    public void onResult(Response<LoginResponse> response) {
                        // The view gets the whole Response and decides itself how to treat success
                        // or failure.
                        mView.onLoginResponse(response);
                    }
                });
        // Without this, unSubscribe could not cancel a login still running, and its result would
        // reach a view that is gone.
        mSubscriptions.add(subscription);
    }

}
