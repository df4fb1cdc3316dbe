/*
 * Connects the follow screen to its two data sources: FollowSource supplies the followed users'
 * trends, and HomeSource handles praise, unpraise and talent lookups. Each request runs on the
 * RxJava io scheduler and delivers its reply on the Android main thread to the matching view
 * callback. Every subscription is kept in one CompositeSubscription so that unSubscribe cancels
 * all pending requests together. The constructor registers itself with the view, so the view holds
 * this presenter once construction ends.
 */
package com.obvotra.module.follow;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.follow.data.model.FollowRequest;
import com.obvotra.module.follow.data.source.FollowSource;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FollowPresenter implements FollowContract.Presenter {

    @Nullable
    private FollowSource mSource;

    private HomeSource mHomeSource;

    private FollowContract.View mView;

    /**
     * Holds every pending request; clear() unsubscribes them and leaves the container usable for
     * later requests.
     */
    private CompositeSubscription mSubscriptions;

    public FollowPresenter(@NonNull FollowSource source, @NonNull HomeSource homeSource, @NonNull FollowContract.View view) {
        // Null sources or a null view are rejected by checkNotNull with these messages.
        mSource = ObjectUtils.checkNotNull(source, "followSource cannot be null!");
        mHomeSource=ObjectUtils.checkNotNull(homeSource,"homeSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Hands this presenter to the view before the constructor returns.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Cancels all pending requests so no reply reaches the view afterwards.
        mSubscriptions.clear();
    }

    @Override
    public void getTrends(FollowRequest request) {
        // Fetches one page on the io scheduler and hands each reply, success or failure, to
        // showTrends on the main thread.
        Subscription subscription = mSource.getFollowTrends(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<TrendsResponse>>() {
                    @Override
                    public void onResult(Response<List<TrendsResponse>> response) {
                        mView.showTrends(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void praise(PraiseRequest request) {
        // The praise and unpraise requests follow the same pattern, replying through praised and
        // unPraised.
        Subscription subscription = mHomeSource.praise(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.praised(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void unPraise(PraiseRequest request) {
        Subscription subscription = mHomeSource.unPraise(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.unPraised(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getTalentOfTrends(DetailRequest request) {
        // The talent reply goes to showTalentsOfTrends, which places it at the view's stored
        // position.
        Subscription subscription = mHomeSource.getTalentsOfTrends(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<TalentOfTrendsResponse>() {
                    @Override
                    public void onResult(Response<TalentOfTrendsResponse> response) {
                        mView.showTalentsOfTrends(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
