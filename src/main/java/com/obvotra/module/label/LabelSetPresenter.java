/*
 * Loads topic detail for LabelSetContract.View through LabelSource, fetching on an IO thread and
 * delivering each response to the view on the main thread. Each request's subscription goes into
 * one composite so unSubscribe can cancel whatever is still pending.
 */
package com.obvotra.module.label;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.label.data.model.LabelDetailResponse;
import com.obvotra.module.label.data.source.LabelSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LabelSetPresenter implements LabelSetContract.Presenter {

    @Nullable
    private LabelSource mSource;
    private LabelSetContract.View mView;
    private CompositeSubscription mSubscriptions;

    public LabelSetPresenter(@NonNull LabelSource labelSource, @NonNull LabelSetContract.View view) {
        // Both arguments are checked for null, and the constructor ends by passing itself to
        // view.setPresenter, so creating the presenter is enough to connect it.
        mSource = ObjectUtils.checkNotNull(labelSource, "labelSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear cancels every pending request but keeps the composite usable, so getLabelDetail
        // still works after this call.
        mSubscriptions.clear();
    }

    @Override
    public void getLabelDetail(DetailRequest request) {
        // The result is delivered through showLabelDetail whether or not the response reports
        // success; the view checks isSuccess itself.
        Subscription subscription = mSource.getLabelDetail(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<LabelDetailResponse>() {
            @Override
            public void onResult(Response<LabelDetailResponse> response) {
                mView.showLabelDetail(response);
            }
        });
        mSubscriptions.add(subscription);
    }
}
