/*
 * Sends the trends, praise, unpraise and talent requests to HomeSource for a MyTrendsContract.View
 * and hands each reply back to that view. Each request subscribes on the io scheduler and observes
 * on the Android main thread, so the view callbacks run on the UI thread. Each Subscription goes
 * into one CompositeSubscription, which unSubscribe clears. Constructing the presenter registers
 * it with the view through setPresenter, so construction is all the wiring a caller needs.
 */
package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.PersonalTrendsRequest;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyTrendsPresenter implements MyTrendsContract.Presenter {
    
    @Nullable
    private HomeSource mSource;
    
    private MyTrendsContract.View mView;
    
    /**
     * Holds every in-flight request. clear() unsubscribes them but leaves the composite usable, so
     * requests made after unSubscribe are still tracked.
     */
    private CompositeSubscription mSubscriptions;
    
    public MyTrendsPresenter(@NonNull HomeSource source, @NonNull MyTrendsContract.View view) {
        mSource = ObjectUtils.checkNotNull(source, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        
        // Runs last, after the fields are set, so the view can call back into a ready presenter.
        mView.setPresenter(this);
    }
    
    /**
     * Does nothing at start; the view makes requests on demand.
     */
    @Override
    public void subscribe() {
    
    }
    
    @Override
    public void unSubscribe() {
        mSubscriptions.clear();
    }
    
    @Override
    public void getTrends(PersonalTrendsRequest request) {
        // ResponseObserver.onResult passes every reply to showTrends, and the view checks
        // isSuccess itself.
        Subscription subscription = mSource.getTrends(request)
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
        // praise and unPraise differ only in the source call and in the view callback, praised or
        // unPraised.
        Subscription subscription = mSource.praise(request)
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
        Subscription subscription = mSource.unPraise(request)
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
        // The result goes to showTalentsOfTrends, which applies it to the row stored from the
        // latest FollowEvent.
        Subscription subscription = mSource.getTalentsOfTrends(request)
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
