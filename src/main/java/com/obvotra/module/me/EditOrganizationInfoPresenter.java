/*
 * Loads and saves organization info for the edit screen. Each request runs its MeSource call on an
 * IO thread and delivers the Response to the view on the main thread. Every Subscription is kept
 * in one CompositeSubscription, so unSubscribe can drop all in-flight requests at once.
 */
package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.me.data.model.OrganizationInfo;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.module.me.data.source.MeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditOrganizationInfoPresenter implements EditOrganizationInfoContract.Presenter {

    @Nullable
    private MeSource mMeSource;
    private EditOrganizationInfoContract.View mView;
    private CompositeSubscription mSubscriptions;

    /**
     * Rejects null arguments, then registers itself with the view; creating the presenter is what
     * gives the view its presenter reference.
     */
    public EditOrganizationInfoPresenter(@NonNull MeSource meSource, @NonNull EditOrganizationInfoContract.View view) {
        mMeSource = ObjectUtils.checkNotNull(meSource, "meSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes the current requests but leaves the composite usable, so later
        // editInfo or getInfo calls are still tracked.
        mSubscriptions.clear();
    }

    @Override
    public void editInfo(OrganizationInfo request) {
        Subscription subscription = mMeSource.editOrganizationInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        // The response is passed through unchanged, and the view checks isSuccess
                        // itself.
                        mView.editResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getInfo(UserIdRequest userIdRequest) {
        Subscription subscription = mMeSource.getOrganizationInfo(userIdRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<OrganizationInfo>() {
                    @Override
                    public void onResult(Response<OrganizationInfo> response) {
                        mView.showInfo(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
