/*
 * Fetches home or label trend pages on an IO thread and hands each reply to the view on the main
 * thread through showHomeTrends, so the view can't tell which source answered. The constructor
 * checks its three collaborators for null and registers itself with the view through setPresenter,
 * so building it is all a view needs to do to get its presenter. Each request's subscription is
 * kept in one CompositeSubscription so that unSubscribe can cancel every pending request at once.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.label.data.model.LabelTrendsRequest;
import com.obvotra.module.label.data.source.LabelSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import static com.fenlaro.library.util.ObjectUtils.checkNotNull;

public class NewHomeTrendsPresenter implements NewHomeTrendsContract.Presenter {

    @Nullable
    private HomeSource mSource;
    private LabelSource mLabelSource;

    private NewHomeTrendsContract.View mView;

    private CompositeSubscription mSubscriptions;

    public NewHomeTrendsPresenter(@NonNull HomeSource homeSource, @NonNull LabelSource labelSource, @NonNull NewHomeTrendsContract.View view) {
        mSource = checkNotNull(homeSource, "homeSource cannot be null!");
        mLabelSource = checkNotNull(labelSource, "labelSource cannot be null!");
        mView = checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Runs after all fields are set, so the view receives a fully built presenter.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes the pending requests but leaves the composite usable, so requests
        // made afterwards are still tracked.
        mSubscriptions.clear();
    }

    @Override
    public void getHomeTrends(HomeTrendsRequest request) {
        Subscription subscription = mSource.getTrends(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<TrendsResponse>>() {
                    @Override
                    public void onResult(Response<List<TrendsResponse>> response) {
                        mView.showHomeTrends(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getLabelTrends(LabelTrendsRequest request) {
        // Same pipeline as getHomeTrends; only the source and request type differ.
        Subscription subscription = mLabelSource.getLabelTrends(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<TrendsResponse>>() {
                    @Override
                    public void onResult(Response<List<TrendsResponse>> response) {
                        mView.showHomeTrends(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
