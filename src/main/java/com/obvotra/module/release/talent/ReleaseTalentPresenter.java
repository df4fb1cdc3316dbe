/*
 * Presenter for the talent release screen. upload runs the source's uploadTalent on the io
 * scheduler and passes the Response to the view's upLoadSuccess on the Android main thread. Each
 * subscription is kept so that unSubscribe can cancel uploads still in flight.
 */
package com.obvotra.module.release.talent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.release.talent.data.model.UploadRequest;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Uploads a talent from the release view and reports the result back to it.
 */
public class ReleaseTalentPresenter implements ReleaseTalentContract.Presenter {

    private ReleaseTalentContract.View mView;

    @Nullable
    private ReleaseTalentSource mReleaseSource;

    private CompositeSubscription mSubscriptions;

    /**
     * Both arguments are checked by ObjectUtils.checkNotNull. The constructor then registers
     * itself through setPresenter, so creating the presenter is enough to wire it to the view.
     */
    public ReleaseTalentPresenter(@NonNull ReleaseTalentSource talentsSource, @NonNull ReleaseTalentContract.View view) {
        mReleaseSource = ObjectUtils.checkNotNull(talentsSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear cancels the held subscriptions but leaves the composite usable, so upload can
        // still be called after this.
        mSubscriptions.clear();
    }

    @Override
    public void upload(UploadRequest request) {
        Subscription subscription = mReleaseSource.uploadTalent(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.upLoadSuccess(response);
                    }
                });
        // Kept so a later unSubscribe stops the result from reaching a view that has gone away.
        mSubscriptions.add(subscription);
    }
}
