/*
 * Connects the personal feed view to HomeSource through RxJava. Each request runs on the io
 * scheduler, its result is delivered on the Android main thread, and the result is passed to the
 * matching view callback. Every subscription goes into one CompositeSubscription, so unSubscribe
 * can cancel all pending requests at once. The constructor registers the presenter with its view.
 */
package com.obvotra.module.home;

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

public class PersonalTrendsPresenter implements PersonalTrendsContract.Presenter {
    @Nullable
    private HomeSource mSource;
    private PersonalTrendsContract.View mView;
    /**
     * Holds every live request so unSubscribe can cancel them together.
     */
    private CompositeSubscription mSubscriptions;

    public PersonalTrendsPresenter(@NonNull HomeSource talentsSource, @NonNull PersonalTrendsContract.View view) {
        // Both arguments are null-checked here, so the request methods can use mSource and mView
        // without further checks.
        mSource = ObjectUtils.checkNotNull(talentsSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // This hands the new presenter to the view, so the caller does not need to call
        // setPresenter.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear cancels every pending request but leaves the composite usable, so requests sent
        // after this are still tracked.
        mSubscriptions.clear();
    }

    @Override
    public void getTrends(PersonalTrendsRequest request) {
        // Fetches one page on the io thread and passes the response, success or failure, to
        // showTrends on the main thread.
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
        // Praise and unpraise share this pattern and report to praised and unPraised. The view
        // relies on those callbacks to reset its pending-praise flag.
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
        // The talent lookup reports to showTalentsOfTrends, and the view places the result at the
        // position it saved when the request was sent.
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
