/*
 * Fetches square feed pages for the view: getSquare asks DiscoverSource for an observable, runs it
 * on the RxJava io scheduler, delivers on the Android main thread and passes each response to the
 * view's showSquare. The constructor needs a non-null source and view and registers itself on the
 * view through setPresenter. Every request's Subscription is added to one CompositeSubscription,
 * so unSubscribe cancels all of them at once.
 */
package com.obvotra.module.discover;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.discover.data.model.NewSquareRequest;
import com.obvotra.module.discover.data.model.NewSquareResponse;
import com.obvotra.module.discover.data.source.DiscoverSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NewSquarePresenter implements NewSquareContract.Presenter{

    @Nullable
    private DiscoverSource mDiscoverSource;
    private NewSquareContract.View mView;
    /**
     * clear() unsubscribes everything held while keeping the composite usable, so getSquare can
     * still add requests after unSubscribe.
     */
    private CompositeSubscription mSubscriptions;

    public NewSquarePresenter(@NonNull DiscoverSource discoverSource, @NonNull NewSquareContract.View mView) {
        this.mDiscoverSource = ObjectUtils.checkNotNull(discoverSource, "discoverSource cannot be null!");
        this.mView = ObjectUtils.checkNotNull(mView, "view cannot be null!");
        this.mSubscriptions = new CompositeSubscription();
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
    public void getSquare(NewSquareRequest request) {
        // Each call starts a separate request; earlier ones are not cancelled, so responses may
        // reach the view out of order.
        Subscription subscription = mDiscoverSource
                .getNewSquare(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<NewSquareResponse>>() {
                    @Override
                    public void onResult(Response<List<NewSquareResponse>> response) {
                        // Passes the Response through unchanged; the view decides what success and
                        // failure mean.
                        mView.showSquare(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

}
