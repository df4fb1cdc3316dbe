/*
 * Drives the fan-authentication view with two requests: loading followed users through HomeSource
 * and submitting chosen fans through AuthenticationSource. Both run on the io scheduler and report
 * to the matching view callback on the Android main thread. Every subscription joins one
 * CompositeSubscription, so unSubscribe cancels them together. The constructor checks all three
 * dependencies, then registers itself with the view.
 */
package com.obvotra.module.me.authentication;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.FollowsRequest;
import com.obvotra.module.home.data.model.FollowsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.authentication.data.model.FansRequest;
import com.obvotra.module.me.authentication.data.source.AuthenticationSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AuthenticationFansPresenter implements AuthenticationFansContract.Presenter {

    @Nullable
    private HomeSource mHomeSource;
    @Nullable
    private AuthenticationSource mAuthenticationSource;
    @NonNull
    private AuthenticationFansContract.View mView;
    private CompositeSubscription mSubscriptions;

    public AuthenticationFansPresenter(@NonNull HomeSource homeSource, @NonNull AuthenticationSource authenticationSource, @NonNull AuthenticationFansContract.View view) {
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mAuthenticationSource = ObjectUtils.checkNotNull(authenticationSource, "authenticationSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Registration comes after the fields are set, so the view never holds a half-built
        // presenter.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() cancels outstanding calls but keeps the composite open for new ones.
        mSubscriptions.clear();
    }

    @Override
    public void getFollows(FollowsRequest followsRequest) {
        // The reply is handed to showFollows unchanged, and the view checks isSuccess itself.
        Subscription subscription = mHomeSource.getFollowList(followsRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<FollowsResponse>>() {
                    @Override
                    public void onResult(Response<List<FollowsResponse>> response) {
                        mView.showFollows(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void authentication(FansRequest fansRequest) {
        // This uses the same threading and tracking as getFollows, but the reply goes to
        // authenticationResult.
        Subscription subscription = mAuthenticationSource.authenticationFans(fansRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.authenticationResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
