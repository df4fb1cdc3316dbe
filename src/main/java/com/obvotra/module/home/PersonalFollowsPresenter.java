/*
 * Turns each view request into a HomeSource call that runs on an io thread. The reply is delivered
 * on the Android main thread and passed to the matching show method of
 * PersonalFollowsContract.View. Both list calls reply through showFollows, follow replies through
 * showFollowResult, and unFollow replies through showUnFollowResult. Every subscription is kept in
 * one CompositeSubscription, so unSubscribe can drop all pending calls together.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.FollowsRequest;
import com.obvotra.module.home.data.model.FollowsResponse;
import com.obvotra.module.home.data.source.HomeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalFollowsPresenter implements PersonalFollowsContract.Presenter {

    @Nullable
    private HomeSource mHomeSource;
    private PersonalFollowsContract.View mView;
    /**
     * Holds every in-flight request. clear in unSubscribe stops their callbacks.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * Checks both arguments first, then hands itself to the view, so creating the presenter is
     * what wires a view to it.
     */
    public PersonalFollowsPresenter(@NonNull HomeSource homeSource, @NonNull PersonalFollowsContract.View view) {
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear, unlike unsubscribe, stops the held requests but leaves the composite open, so
        // requests added later still run.
        mSubscriptions.clear();
    }

    @Override
    public void getFollows(FollowsRequest followsRequest) {
        // subscribeOn keeps the request off the main thread. observeOn brings the reply back to
        // the main thread, where showFollows touches views.
        Subscription subscription = mHomeSource.getFollowList(followsRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<FollowsResponse>>() {
                    @Override
                    public void onResult(Response<List<FollowsResponse>> response) {
                        mView.showFollows(response);
                    }
                });
        // Kept, so unSubscribe can stop the request if it is still pending.
        mSubscriptions.add(subscription);
    }

    @Override
    public void getOtherFollows(FollowsRequest followsRequest) {
        // Same path as getFollows, but through getOtherFollowList for a user other than the
        // viewer.
        Subscription subscription = mHomeSource.getOtherFollowList(followsRequest)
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
    public void follow(FollowRequest followRequest) {
        Subscription subscription = mHomeSource.follow(followRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.showFollowResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void unFollow(FollowRequest followRequest) {
        Subscription subscription = mHomeSource.unFollow(followRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.showUnFollowResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

}
