/*
 * Checks through LoginSource whether a phone number is already registered and passes the result
 * back to the view. The constructor links itself to the view with setPresenter, and the view then
 * calls isPhoneExists. Each request runs on the io scheduler and reports on the main thread.
 * unSubscribe drops any pending request, so no result reaches a view that is gone.
 */
package com.obvotra.module.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.account.data.model.IsPhoneExistsRequest;
import com.obvotra.module.account.data.source.LoginSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RegisterMobilePresenter implements RegisterMobileContract.Presenter {

    @Nullable
    private LoginSource mSource;

    private RegisterMobileContract.View mView;

    private CompositeSubscription mSubscriptions;

    /**
     * Creates a presenter with the given {@link LoginSource} and view.
     *
     * @param source {@link LoginSource}
     * @param view   {@link RegisterMobileContract.View}
     */
    public RegisterMobilePresenter(@NonNull LoginSource source, @NonNull RegisterMobileContract.View view) {
        // Both arguments are checked first, so a null source or view fails here rather than on the
        // first request.
        mSource = ObjectUtils.checkNotNull(source, "LoginSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();

        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear cancels the held subscriptions but leaves the composite usable, so isPhoneExists
        // still works after unSubscribe.
        mSubscriptions.clear();
    }

    @Override
    public void isPhoneExists(IsPhoneExistsRequest request) {
        final Subscription subscription = mSource.isPhoneExists(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.onIsPhoneExistsResponse(response);
                    }
                });
        // Keeping the subscription here is what lets unSubscribe cancel a request still in flight.
        mSubscriptions.add(subscription);
    }
}
