/*
 * Presenter for the announcement detail screen that fetches detail, avatar, applicant list, follow
 * and delete results from HomeSource. Each request subscribes on the io scheduler and delivers on
 * the Android main thread to the matching view callback. Every Subscription is added to one
 * CompositeSubscription, so unSubscribe cancels any request still pending. The constructor hands
 * itself to the view through setPresenter.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse;
import com.obvotra.module.home.data.model.ApplyListRequest;
import com.obvotra.module.home.data.model.ApplyListResponse;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.source.HomeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AnnunciateDetailPresenter implements AnnunciateDetailContract.Presenter {
    /**
     * Marked nullable, yet the constructor rejects null, so it is set for the presenter's whole
     * life.
     */
    @Nullable
    private HomeSource mSource;
    /**
     * Collects every in-flight request so they can be cancelled together.
     */
    private CompositeSubscription mSubscriptions;
    private AnnunciateDetailContract.View mView;


    public AnnunciateDetailPresenter(@NonNull HomeSource source, @NonNull AnnunciateDetailContract.View view) {
        mSource = ObjectUtils.checkNotNull(source, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();
        // The view receives this presenter before any request is made, so it can call the methods
        // below.
        mView.setPresenter(this);
    }

    /**
     * Starts nothing; each request begins only when the view calls one of the methods below.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes all pending requests but leaves the composite usable, so requests
        // made after this are still tracked.
        mSubscriptions.clear();
    }

    @Override
    public void getDetail(DetailRequest request) {
        // Runs the source call off the main thread; the result is observed on the main thread
        // because showDetail updates the UI.
        Subscription subscription = mSource
                .getAnnunciateDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<AnnunciateDetailResponse>() {
                    @Override
                    public void onResult(Response<AnnunciateDetailResponse> response) {
                        mView.showDetail(response);
                    }
                });

        // Adding the subscription lets unSubscribe drop this request if the screen goes away
        // before the response arrives.
        mSubscriptions.add(subscription);
    }

    /**
     * Loads base info for the request and passes it to showAvatar.
     */
    @Override
    public void getAvatar(BaseInfoRequest request) {
        Subscription subscription = mSource
                .getBaseInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseInfoResponse>() {
                    @Override
                    public void onResult(Response<BaseInfoResponse> response) {
                        mView.showAvatar(response);
                    }
                });

        mSubscriptions.add(subscription);
    }

    /**
     * Loads the applicant list and passes the whole response to showApplyList.
     */
    @Override
    public void getApplyList(ApplyListRequest request) {
        Subscription subscription = mSource
                .getApplyList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApplyListResponse>() {
                    @Override
                    public void onResult(Response<ApplyListResponse> response) {
                        mView.showApplyList(response);
                    }
                });

        mSubscriptions.add(subscription);
    }

    /**
     * The follow result is a plain String payload, passed unchanged to followed.
     */
    @Override
    public void follow(FollowRequest request) {
        Subscription subscription = mSource
                .follow(request)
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

    /**
     * Deletion reuses DetailRequest, the same request type used for loading the detail, and
     * reports through deleteResult.
     */
    @Override
    public void delete(DetailRequest request) {
        Subscription subscription = mSource
                .deleteAnnunciation(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.deleteResult(response);
                    }
                });

        mSubscriptions.add(subscription);
    }
}
