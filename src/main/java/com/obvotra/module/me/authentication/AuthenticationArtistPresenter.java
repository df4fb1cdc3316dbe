/*
 * Connects the artist-authentication screen to AuthenticationSource. Each view request starts an
 * Rx call on the io scheduler and delivers its reply to the matching view callback on the Android
 * main thread. Each subscription is recorded in one shared CompositeSubscription, so unSubscribe
 * can cancel every pending call at once. The constructor registers the presenter with the view, so
 * the view must exist before the presenter is built.
 */
package com.obvotra.module.me.authentication;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.me.authentication.data.model.ArtistRequest;
import com.obvotra.module.me.authentication.data.model.QualificationResponse;
import com.obvotra.module.me.authentication.data.source.AuthenticationSource;
import com.obvotra.module.me.data.model.UserIdRequest;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AuthenticationArtistPresenter implements AuthenticationArtistContract.Presenter {

    @Nullable
    private AuthenticationSource mAuthenticationSource;

    private AuthenticationArtistContract.View mView;

    private CompositeSubscription mSubscriptions;

    public AuthenticationArtistPresenter(@NonNull AuthenticationSource mAuthenticationSource, @NonNull AuthenticationArtistContract.View mView) {
        this.mAuthenticationSource = ObjectUtils.checkNotNull(mAuthenticationSource, "authenticationSource cannot be null!");
        this.mView = ObjectUtils.checkNotNull(mView, "view cannot be null!");
        this.mSubscriptions = new CompositeSubscription();

        // The presenter hands itself to the view only after every field is set, so the view never
        // calls back into a half-built presenter.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes all pending requests but leaves the composite usable, so requests
        // made later are still tracked and cancelable.
        mSubscriptions.clear();
    }

    @Override
    public void authentication(ArtistRequest artistRequest) {
        // The reply goes to mView.authenticationResult on the main thread, and only onResult is
        // handled here.
        Subscription subscription = mAuthenticationSource.authenticationArtist(artistRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.authenticationResult(response);
                    }
                });
        // The subscription is tracked so that unSubscribe can cancel it if the view goes away
        // before the reply arrives.
        mSubscriptions.add(subscription);
    }

    @Override
    public void checkQualification(UserIdRequest userIdRequest) {
        // This uses the same threading and tracking as authentication, but the reply goes to
        // qualificationResult.
        Subscription subscription = mAuthenticationSource.artistAualification(userIdRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<QualificationResponse>() {
                    @Override
                    public void onResult(Response<QualificationResponse> response) {
                        mView.qualificationResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
