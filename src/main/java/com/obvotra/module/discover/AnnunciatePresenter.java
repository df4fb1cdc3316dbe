/*
 * Fetches pages of announcements from DiscoverSource and delivers each response to the view on the
 * Android main thread. The constructor wires the presenter into the view through setPresenter.
 * Every request's Subscription is collected in one CompositeSubscription, and unSubscribe clears
 * it so pending requests are cancelled. The view decides which page to ask for, and this class
 * forwards each request unchanged.
 */
package com.obvotra.module.discover;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.discover.data.source.DiscoverSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AnnunciatePresenter implements AnnunciateContract.Presenter {

    @Nullable
    private DiscoverSource mDiscoverSource;
    private AnnunciateContract.View mView;

    private CompositeSubscription mSubscriptions;

    public AnnunciatePresenter(@NonNull DiscoverSource dynamicSource, @NonNull AnnunciateContract.View managerBeanView) {
        mDiscoverSource = ObjectUtils.checkNotNull(dynamicSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(managerBeanView, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();

        // Registers with the view only after all fields are set, so the view never receives a
        // half-built presenter.
        mView.setPresenter(this);
    }

    /**
     * Nothing is loaded here; requests start only when the view calls getAnnunciate.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes pending requests but leaves the container usable, so getAnnunciate
        // can still add new requests afterwards.
        mSubscriptions.clear();
    }

    @Override
    public void getAnnunciate(AnnunciateRequest request) {
        // The request runs on the io scheduler and its result is observed on the main thread,
        // because the view updates widgets when it receives the result.
        Subscription subscription = mDiscoverSource.getAnnunciates(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<AnnunciateResponse>>() {
                    @Override
                    public void onResult(Response<List<AnnunciateResponse>> response) {
                        // The view receives the whole Response unchanged and checks isSuccess
                        // itself.
                        mView.showAnnunciate(response);
                    }
                });

        mSubscriptions.add(subscription);
    }
}
