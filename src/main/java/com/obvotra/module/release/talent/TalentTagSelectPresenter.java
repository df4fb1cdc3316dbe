/*
 * Loads talent tags from ReleaseTalentSource off the main thread and hands the response to the
 * view on the main thread. The constructor wires the pair together by calling setPresenter on the
 * view. Each fetch is kept in a CompositeSubscription, so unSubscribe can cancel any request still
 * in flight.
 */
package com.obvotra.module.release.talent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.release.talent.data.model.TalentTagResponse;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TalentTagSelectPresenter implements TalentTagSelectContract.Presenter {

    @Nullable
    private ReleaseTalentSource mTalentSource;

    @NonNull
    private TalentTagSelectContract.View mView;

    @NonNull
    private CompositeSubscription mSubscriptions;

    public TalentTagSelectPresenter(@NonNull ReleaseTalentSource talentsSource,@NonNull TalentTagSelectContract.View view) {
        mTalentSource = ObjectUtils.checkNotNull(talentsSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Registers itself with the view last, after all fields are set, so the view can call
        // getTalents as soon as its views exist.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every held subscription but leaves the composite usable, so
        // getTalents still works afterwards.
        mSubscriptions.clear();
    }

    @Override
    public void getTalents() {
        // The request runs on an IO thread, and its result is observed on the main thread, where
        // showTalents updates views.
        Subscription subscription = mTalentSource.getTalentTags().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<TalentTagResponse>() {
                    @Override
                    public void onResult(Response<TalentTagResponse> response) {
                        mView.showTalents(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
