/*
 * Presenter for the personal-info screen: getInfo loads the profile through HomeSource and
 * editInfo saves it through MeSource. Both run the request on the IO scheduler, deliver the result
 * on the main thread to the view, and add the subscription to one CompositeSubscription that
 * unSubscribe cancels.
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
import com.obvotra.module.me.data.model.PersonalDetailRequest;
import com.obvotra.module.me.data.source.MeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditPersonalInfoPresenter implements EditPersonalInfoContract.Presenter {

    @Nullable
    private MeSource mMeSource;
    private HomeSource mHomeSource;

    private EditPersonalInfoContract.View mView;

    private CompositeSubscription mSubscriptions;

    /**
     * Fails fast on null arguments, then hands itself to the view through setPresenter, so the
     * view has a presenter as soon as this constructor returns.
     */
    public EditPersonalInfoPresenter(@NonNull MeSource meSource, @NonNull HomeSource homeSource, @NonNull EditPersonalInfoContract.View view) {
        mMeSource = ObjectUtils.checkNotNull(meSource, "meSource cannot be null!");
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() cancels pending requests but leaves the composite usable, so later calls can
        // still add to it.
        mSubscriptions.clear();
    }

    @Override
    public void getInfo(UserInfoRequest request) {
        // The view receives the response whether or not it succeeded; the view checks isSuccess
        // itself.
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

    @Override
    public void editInfo(PersonalDetailRequest request) {
        // The save result goes to editResult, which closes the screen only on success.
        Subscription subscription = mMeSource.editPersonalDetail(request)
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
}
