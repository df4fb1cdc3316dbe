/*
 * Presenter that fetches the user profile from HomeSource and saves edits through MeSource,
 * reporting both results to its view. Each request runs on the IO scheduler, is delivered on the
 * Android main thread, and is tracked in a CompositeSubscription so unSubscribe can cancel
 * outstanding work. The constructor attaches itself to the view, which is how the view obtains its
 * presenter.
 */
package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.model.PersonalBaseInfoRequest;
import com.obvotra.module.me.data.source.MeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditInfoPresenter implements EditInfoContract.Presenter {

    private CompositeSubscription mSubscriptions;
    private EditInfoContract.View mView;

    private HomeSource mHomeSource;
    @Nullable
    private MeSource mMeSource;

    public EditInfoPresenter(@NonNull MeSource source, @NonNull HomeSource homeSource, @NonNull EditInfoContract.View view) {
        // Each dependency is null-checked and stored before setPresenter, so the view receives a
        // fully built presenter.
        mMeSource = ObjectUtils.checkNotNull(source, "meSource cannot be null!");
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        this.mView.setPresenter(this);
    }

    /**
     * Empty, so work starts only on explicit getInfo or editInfo calls.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every held subscription but leaves the composite usable, so requests
        // made afterwards are still tracked.
        mSubscriptions.clear();
    }

    @Override
    public void editInfo(PersonalBaseInfoRequest request) {
        // onResult passes the whole response to editResult, which checks isSuccess itself.
        Subscription subscription = mMeSource.editPersonalBaseInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.editResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getInfo(UserInfoRequest request) {
        // The whole profile response goes to showInfo, which checks isSuccess before filling the
        // form.
        Subscription subscription = mHomeSource.getUserInfo(request)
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
