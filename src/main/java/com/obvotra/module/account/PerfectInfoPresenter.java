/*
 * Connects the profile screen to LoginSource. userinfo runs the source's request on the io
 * scheduler and delivers the Response on the Android main thread to the view's onUserinfoResponse.
 * Each subscription is held in a CompositeSubscription so unSubscribe can drop pending work. The
 * constructor rejects null arguments and registers itself with the view.
 */
package com.obvotra.module.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.account.data.model.PerfectInfoRequest;
import com.obvotra.module.account.data.source.LoginSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PerfectInfoPresenter implements PerfectInfoContract.Presenter {
    @Nullable
    private LoginSource mSource;

    private PerfectInfoContract.View mView;

    private CompositeSubscription mSubscriptions;

    public PerfectInfoPresenter(@NonNull LoginSource source, @NonNull PerfectInfoContract.View view) {
        mSource = ObjectUtils.checkNotNull(source, "LoginSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();
        // Because setPresenter is called here, constructing the presenter is enough to wire it to
        // the view.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every held subscription but leaves the composite usable, so later
        // userinfo calls are still tracked.
        mSubscriptions.clear();
    }

    @Override
    public void userinfo(PerfectInfoRequest request) {
        Subscription subscription = mSource.userinfo(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                               @Override
                               public void onResult(Response<String> response) {
                                   mView.onUserinfoResponse(response);
                               }
                           }
                );

        // Added after subscribe returns, so unSubscribe can cancel a request that is still
        // running.
        mSubscriptions.add(subscription);
    }
}
