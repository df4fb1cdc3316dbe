/*
 * Runs talent-list requests off the main thread and delivers the results to the view on the main
 * thread. The constructor links itself into the view via setPresenter, so creating it is enough to
 * wire the pair. Each request's Subscription goes into one CompositeSubscription, which
 * unSubscribe clears.
 */
package com.obvotra.module.release.talent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.release.picture.data.model.TalentTagResponse;
import com.obvotra.module.release.picture.data.model.TalentTagsRequest;
import com.obvotra.module.release.picture.data.source.ReleasePictureSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BindTalentPresenter implements BindTalentContract.Presenter {

    private BindTalentContract.View mView;

    @Nullable
    private ReleasePictureSource mReleaseSource;


    /**
     * clear() unsubscribes everything it holds but leaves the composite usable, so later requests
     * can still be added.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * Both arguments are checked for null before setPresenter hands this presenter to the view.
     */
    public BindTalentPresenter(@NonNull ReleasePictureSource talentsSource, @NonNull BindTalentContract.View view) {
        mReleaseSource = ObjectUtils.checkNotNull(talentsSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    /**
     * No work starts here; loading begins only when the view calls getTalents.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mSubscriptions.clear();
    }

    @Override
    public void getTalents(TalentTagsRequest request) {
        // The request runs on the io scheduler and the callback runs on the Android main thread,
        // so showTalents can touch views.
        Subscription subscription = mReleaseSource.getTalents(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<TalentTagResponse>() {
                    @Override
                    public void onResult(Response<TalentTagResponse> result) {
                        mView.showTalents(result);
                    }
                });
        // Kept so that unSubscribe can cancel it if the view goes away before the response
        // arrives.
        mSubscriptions.add(subscription);
    }
}
