/*
 * Runs the home screen's data requests for a HomeContract.View. Each get method subscribes to the
 * matching HomeSource call on the io scheduler, receives the response on the Android main thread
 * and hands it to the view's show method. Every subscription goes into one CompositeSubscription,
 * so unSubscribe cancels all in-flight requests at once. The constructor registers itself with the
 * view, and in HomeFragment that at once starts the first requests.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.BannerResponse;
import com.obvotra.module.home.data.model.HomeLabelResponse;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.RedsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.model.UserIdRequest;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomePresenter implements HomeContract.Presenter {

    @Nullable
    private HomeSource mHomeSource;

    /**
     * Holds every request subscription; clear() unsubscribes them, and the composite stays usable
     * for later requests.
     */
    private CompositeSubscription mSubscriptions;

    private HomeContract.View mView;


    public HomePresenter(@NonNull HomeSource homeSource, @NonNull HomeContract.View view) {
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // This call has to come last: HomeFragment's setPresenter calls getBanner, getReds and
        // getTrends at once, and they need mHomeSource and mSubscriptions already set.
        mView.setPresenter(this);
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mSubscriptions.clear();
    }

    @Override
    public void getBanner() {
        // The network work runs on io and the result arrives on the main thread, because
        // showBanner touches views.
        Subscription subscription = mHomeSource.getBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<BannerResponse>>() {
                    @Override
                    public void onResult(Response<List<BannerResponse>> response) {
                        // ResponseObserver hands over the whole Response, and the view checks
                        // isSuccess itself.
                        mView.showBanner(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getReds() {
        Subscription subscription = mHomeSource.getReds()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<RedsResponse>>() {
                    @Override
                    public void onResult(Response<List<RedsResponse>> response) {
                        mView.showReds(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getTrends(HomeTrendsRequest request) {
        // Each call is an independent request, and overlapping calls are not cancelled here;
        // HomeFragment's page check keeps load-more to one request at a time.
        Subscription subscription = mHomeSource.getTrends(request)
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
    public void getLabels(UserIdRequest request) {
        // Results go to showLabels on the main thread.
        Subscription subscription = mHomeSource.getLabels(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<HomeLabelResponse>>() {
                    @Override
                    public void onResult(Response<List<HomeLabelResponse>> response) {
                        mView.showLabels(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
