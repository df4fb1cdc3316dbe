/*
 * Fetches labels from LabelSource for the selection screen and passes each response to the view.
 * The request runs on an IO thread and delivers its result on the Android main thread, so
 * showLabels can touch views directly. Each subscription is kept in one CompositeSubscription, so
 * unSubscribe cancels every pending request at once. The constructor registers this presenter with
 * its view.
 */
package com.obvotra.module.label;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.label.data.source.LabelSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LabelSelectPresenter implements LabelSelectContract.Presenter {

    private LabelSelectContract.View mView;

    @Nullable
    private LabelSource mSource;

    private CompositeSubscription mSubscriptions;

    public LabelSelectPresenter(@NonNull LabelSource labelSource, @NonNull LabelSelectContract.View view) {

        // Both arguments must be non-null. The failure behavior comes from
        // ObjectUtils.checkNotNull.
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
        // clear unsubscribes the held requests but leaves the composite usable. Unlike
        // unsubscribe, a later getLabels still adds and runs normally.
        mSubscriptions.clear();
    }

    @Override
    public void getLabels() {
        // Each call starts a separate request. Calling it repeatedly adds more subscriptions, and
        // the view receives one showLabels per response.
        Subscription subscription = mSource.getLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<LabelsResponse>>() {
                    @Override
                    public void onResult(Response<List<LabelsResponse>> listBackResponse) {
                        mView.showLabels(listBackResponse);
                    }
                });
        mSubscriptions.add(subscription);
    }

}
