/*
 * Loads one user's profile from HomeSource for PersonalInfoContract.View. The constructor
 * registers this presenter with the view. getInfo then queries on the io scheduler and hands the
 * result to the view on the Android main thread. Each query subscription goes into a
 * CompositeSubscription that unSubscribe clears.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;
import com.obvotra.module.home.data.source.HomeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalInfoPresenter implements PersonalInfoContract.Presenter {

    @Nullable
    private HomeSource mSource;
    private PersonalInfoContract.View mView;
    private CompositeSubscription mSubscriptions;

    public PersonalInfoPresenter(@NonNull HomeSource source, @NonNull PersonalInfoContract.View view) {
        // Both dependencies pass checkNotNull before use, and setPresenter comes last so the view
        // receives a presenter that already holds its source and subscription set.
        mSource = ObjectUtils.checkNotNull(source, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes every pending query but leaves the composite usable, so getInfo can
        // still add new subscriptions afterwards.
        mSubscriptions.clear();
    }

    @Override
    public void getInfo(UserInfoRequest request) {
        // Every Response reaching onResult goes to the view unfiltered; the view decides what to
        // do with failures by checking isSuccess.
        Subscription subscription = mSource.getUserInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserInfoResponse>() {
                    @Override
                    public void onResult(Response<UserInfoResponse> response) {
                        mView.showInfo(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
