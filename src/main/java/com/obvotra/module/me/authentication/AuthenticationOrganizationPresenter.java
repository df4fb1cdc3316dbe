/*
 * Connects the organization-verification view to its data source. getType fetches the organization
 * types and authentication submits a request. Each call runs on the io scheduler, delivers on the
 * main thread, and hands the response straight to the matching view method. Every subscription
 * goes into one CompositeSubscription, and unSubscribe cancels them. The constructor registers the
 * presenter with the view, so the view has it before its own setup uses it.
 */
package com.obvotra.module.me.authentication;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.me.authentication.data.model.OrganizationRequest;
import com.obvotra.module.me.authentication.data.model.OrganizationTypeResponse;
import com.obvotra.module.me.authentication.data.source.AuthenticationSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 机构认证资料提交
 */

public class AuthenticationOrganizationPresenter implements  AuthenticationOrganizationContract.Presenter {

    @Nullable
    private AuthenticationSource mAuthenticationSource;

    private AuthenticationOrganizationContract.View mView;

    /**
     * 事件
     */
    private CompositeSubscription mSubscriptions;

    public AuthenticationOrganizationPresenter(@NonNull AuthenticationSource authenticationSource, @NonNull AuthenticationOrganizationContract.View view) {
        mAuthenticationSource = ObjectUtils.checkNotNull(authenticationSource, "authenticationSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Registering here is what lets the fragment's initPicker call getType.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes every held subscription but leaves the composite usable for later
        // calls.
        mSubscriptions.clear();
    }

    @Override
    public void authentication(OrganizationRequest request) {
        // The source call runs on an io thread, and the result is observed on the main thread
        // because the view updates widgets.
        Subscription subscription = mAuthenticationSource.authenticationOrganization(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        // Passes on the response it receives, and authenticationResult decides
                        // what to show.
                        mView.authenticationResult(response);
                    }
                });
        mSubscriptions.add(subscription);

    }

    @Override
    public void getType() {
        Subscription subscription = mAuthenticationSource.getOrganizationType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<OrganizationTypeResponse>>() {
                    @Override
                    public void onResult(Response<List<OrganizationTypeResponse>> response) {
                        // The response goes to showType, which fills the type picker only on
                        // success.
                        mView.showType(response);
                    }
                });

        mSubscriptions.add(subscription);
    }
}
