/*
 * Links the square screen's view to two data sources. Each request method starts an Rx call on the
 * IO scheduler and delivers its Response on the Android main thread to one matching view callback.
 * It then adds that call's Subscription to a shared CompositeSubscription. Trends come from the
 * discover source, while praise, unpraise, follow and talent lookups go through the home source.
 * The view must call unSubscribe when it stops, so that pending calls no longer reach it.
 */
package com.obvotra.module.discover;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.discover.data.model.SquareRequest;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SquarePresenter implements SquareContract.Presenter{

    private SquareContract.View mView;

    @Nullable
    private DiscoverSource mDiscoverSource;

    private HomeSource mHomeSource;

    /**
     * Holds every started request's subscription so unSubscribe can cancel them together; it is
     * created once in the constructor and reused after each clear.
     */
    private CompositeSubscription mSubscriptions;

    public SquarePresenter(@NonNull DiscoverSource discoverSource
            , @NonNull HomeSource homeSource
            , @NonNull SquareContract.View view){
        mDiscoverSource = ObjectUtils.checkNotNull(discoverSource, "discoverSource cannot be null!");
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Registering with the view comes last, after all fields are set, so the view can issue
        // requests as soon as it gets the presenter.
        mView.setPresenter(this);
    }

    /**
     * Nothing loads here; all work starts only when the view calls a request method.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear cancels and drops every held call but keeps the set usable, so later requests can
        // still be added to it.
        mSubscriptions.clear();
    }

    @Override
    public void getTrends(SquareRequest request) {
        // Source work runs on the IO scheduler and the result is observed on the main thread,
        // because the view callbacks touch the UI.
        Subscription subscription = mDiscoverSource.getSquare(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<TrendsResponse>>() {
                    @Override
                    public void onResult(Response<List<TrendsResponse>> response) {
                        // The whole Response, not just the list, reaches the view.
                        mView.showTrends(response);
                    }
                });
        // A finished call stays in the set until the next clear.
        mSubscriptions.add(subscription);
    }

    /**
     * Praise, unpraise and follow share this pattern through the home source, each passing a
     * String Response to its own view callback.
     */
    @Override
    public void praise(PraiseRequest request) {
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
    public void follow(FollowRequest request) {
        Subscription subscription = mHomeSource.follow(request)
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
     * The source method is getTalentsOfTrends, and its result goes to showTalentsOfTrends.
     */
    @Override
    public void getTalentOfTrends(DetailRequest request) {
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
