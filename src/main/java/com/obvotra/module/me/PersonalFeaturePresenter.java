/*
 * Loads the personal feature list from MeSource and passes the response to the view. The
 * constructor hands itself to the view through setPresenter, so creating the presenter is enough
 * to wire both sides. Each request joins one CompositeSubscription, which unSubscribe clears.
 */
package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.me.data.model.PersonalFeatureResponse;
import com.obvotra.module.me.data.source.MeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalFeaturePresenter implements PersonalFeatureContract.Presenter {

    @Nullable
    private MeSource mMeSource;
    private CompositeSubscription mSubscriptions;
    private PersonalFeatureContract.View mView;

    public PersonalFeaturePresenter (@NonNull MeSource meSource, @NonNull PersonalFeatureContract.View view) {
        mMeSource = ObjectUtils.checkNotNull(meSource, "meSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        // do nothing
    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes pending requests but, unlike unsubscribe, leaves the composite usable
        // for later getFeatures calls.
        mSubscriptions.clear();
    }

    @Override
    public void getFeatures() {
        // The source is queried on the IO scheduler and results are observed on the main thread,
        // so showFeatures may update views directly.
        Subscription subscription = mMeSource.getPersonalFeature()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<PersonalFeatureResponse>>() {
                    @Override
                    public void onResult(Response<List<PersonalFeatureResponse>> response) {
                        mView.showFeatures(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
