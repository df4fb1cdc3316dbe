/*
 * Connects the personal page view to HomeSource. Each request method runs a HomeSource call on the
 * io scheduler and delivers the result on the Android main thread to the matching view callback.
 * Each subscription is added to a shared CompositeSubscription that unSubscribe clears. The
 * constructor binds presenter and view both ways by calling setPresenter.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.FansCountResponse;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.source.HomeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalPagePresenter implements PersonalPageContract.Presenter {

    @Nullable
    private HomeSource mSource;

    /**
     * Collects every in-flight request so one clear unsubscribes them all.
     */
    private CompositeSubscription mSubscriptions;

    private PersonalPageContract.View mView;

    public PersonalPagePresenter(@NonNull HomeSource source,
                                 @NonNull PersonalPageContract.View view) {
        mSource = ObjectUtils.checkNotNull(source, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Hands this presenter to the view, so the view can call it as soon as construction
        // returns.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes the current requests but leaves the composite usable, so requests
        // started after unSubscribe are still tracked.
        mSubscriptions.clear();
    }

    @Override
    public void getInfo(BaseInfoRequest request) {
        // Network work runs on Schedulers.io, while onResult, and so mView.showInfo, runs on the
        // main thread where views may be touched.
        Subscription subscription = mSource.getBaseInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseInfoResponse>() {
                    @Override
                    public void onResult(Response<BaseInfoResponse> response) {
                        mView.showInfo(response);
                    }
                });
        // Tracked so unSubscribe can cancel it if the screen goes away before the response
        // arrives.
        mSubscriptions.add(subscription);
    }

    @Override
    public void getCount(UserInfoRequest request) {
        Subscription subscription = mSource.getCount(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<FansCountResponse>() {
                    @Override
                    public void onResult(Response<FansCountResponse> response) {
                        mView.showCount(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void follow(FollowRequest  request) {
        // follow and unFollow share this shape; each reports through its own view callback,
        // followed or unFollowed.
        Subscription subscription = mSource.follow(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.followed(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void unFollow(FollowRequest request) {
        Subscription subscription = mSource.unFollow(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.unFollowed(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
