/*
 * Loads an organization profile from HomeSource on an IO thread and delivers the Response to the
 * view's showInfo on the main thread. Each request's subscription goes into a
 * CompositeSubscription that unSubscribe clears. The constructor rejects null arguments and
 * registers itself with the view through setPresenter, so callers only need to construct it.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.obvotra.module.home.data.model.OrganizationInfoResponse;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.source.HomeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import static com.fenlaro.library.util.ObjectUtils.checkNotNull;

public class OrganizationInfoPresenter implements OrganizationInfoContract.Presenter {

    @Nullable
    private HomeSource mSource;

    private OrganizationInfoContract.View mView;

    private CompositeSubscription mSubscriptions;

    public OrganizationInfoPresenter(@NonNull HomeSource source, @NonNull OrganizationInfoContract.View view) {
        mSource = checkNotNull(source, "talentsSource cannot be null!");
        mView = checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() cancels pending requests but keeps the composite usable for later getInfo calls.
        mSubscriptions.clear();
    }

    @Override
    public void getInfo(UserInfoRequest request) {
        Subscription subscription = mSource.getOrganizationInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<OrganizationInfoResponse>() {
                    @Override
                    public void onResult(Response<OrganizationInfoResponse> response) {
                        mView.showInfo(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
