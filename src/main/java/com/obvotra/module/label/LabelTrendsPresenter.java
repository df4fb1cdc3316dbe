/*
 * Fetches label trends for the fragment. Each getLabelTrends call subscribes to LabelSource on the
 * IO scheduler and hands the Response to the view on the main thread. It also keeps the
 * subscription so that unSubscribe can cancel every outstanding call.
 */
package com.obvotra.module.label;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.label.data.model.LabelTrendsRequest;
import com.obvotra.module.label.data.source.LabelSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LabelTrendsPresenter implements LabelTrendsContract.Presenter {

    @Nullable
    private LabelSource mSource;

    private CompositeSubscription mSubscriptions;

    private LabelTrendsContract.View mView;

    public LabelTrendsPresenter(@NonNull LabelSource submitSource, @NonNull LabelTrendsContract.View
            view) {
        mSource = ObjectUtils.checkNotNull(submitSource, "labelSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Registering with the view here is how the view gets its presenter.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes pending requests but leaves the composite usable, so later
        // getLabelTrends calls can still add to it.
        mSubscriptions.clear();
    }

    @Override
    public void getLabelTrends(LabelTrendsRequest labelTrendsRequest) {
        Subscription subscription = mSource.getLabelTrends(labelTrendsRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<TrendsResponse>>() {
                    @Override
                    public void onResult(Response<List<TrendsResponse>> response) {
                        mView.showLabelTrends(response);
                    }
                });
        // Kept in the composite so that a request still running when the view is destroyed can be
        // cancelled.
        mSubscriptions.add(subscription);
    }
}
