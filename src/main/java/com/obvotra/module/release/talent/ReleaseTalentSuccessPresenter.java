/*
 * Presenter for the success screen. getRecommends runs the source's getRecommendList on the io
 * scheduler and hands each Response to the view's showRecommends on the main thread. Each
 * subscription is kept so unSubscribe can cancel it. The constructor null-checks both arguments
 * and registers itself with the view, so no separate setup call is needed.
 */
package com.obvotra.module.release.talent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ReleaseTalentSuccessPresenter implements ReleaseTalentSuccessContract.Presenter {
    @Nullable
    private ReleaseTalentSource mTalentSource;
    private ReleaseTalentSuccessContract.View mView;
    private CompositeSubscription mSubscriptions;

    public ReleaseTalentSuccessPresenter(@NonNull ReleaseTalentSource talentsSource,
                                         @NonNull ReleaseTalentSuccessContract.View view) {
        mTalentSource = ObjectUtils.checkNotNull(talentsSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear cancels every pending request but leaves the composite reusable, so getRecommends
        // still works after this.
        mSubscriptions.clear();
    }

    @Override
    public void getRecommends(AnnunciateRequest request) {
        // Each call starts a separate request, and overlapping calls are not merged here. On the
        // scroll path, the fragment's page and returnPage check is what limits how many requests
        // go out.
        Subscription subscription = mTalentSource.getRecommendList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<AnnunciateResponse>>() {
                    @Override
                    public void onResult(Response<List<AnnunciateResponse>> response) {
                        mView.showRecommends(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
