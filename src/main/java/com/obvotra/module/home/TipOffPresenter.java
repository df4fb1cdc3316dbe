/*
 * Sends report requests for TipOffFragment. Each tipOff call subscribes to the source's request
 * off the main thread and passes the response to the view on the main thread. All subscriptions
 * are kept in one CompositeSubscription, which unSubscribe clears when the fragment is destroyed.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.TipOffRequest;
import com.obvotra.module.home.data.source.HomeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TipOffPresenter implements TipOffContract.Presenter {

    private @Nullable HomeSource mSource;
    private TipOffContract.View mView;
    private CompositeSubscription mSubscriptions;

    public TipOffPresenter(@NonNull HomeSource source, @NonNull TipOffContract.View view) {
        mSource = ObjectUtils.checkNotNull(source, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();

        // Registering here means the view has its presenter as soon as the constructor returns.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every pending request but keeps the composite usable for later calls.
        mSubscriptions.clear();
    }

    @Override
    public void tipOff(TipOffRequest request) {
        Subscription subscription = mSource.tipOff(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.result(response);
                    }
                });

        mSubscriptions.add(subscription);
    }
}
