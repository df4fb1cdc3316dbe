/*
 * Each of the four requests gets an observable from HomeSource, runs it on the RxJava io scheduler
 * and delivers the result on the Android main thread through a ResponseObserver. Every response,
 * success or not, goes to the matching view callback. All subscriptions are collected in one
 * CompositeSubscription, so unSubscribe, which the fragment calls from onDestroy, drops pending
 * results. The constructor registers the presenter with the view, and that is how the fragment
 * gets it.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.DeleteRequest;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.TalentDetailResponse;
import com.obvotra.module.home.data.model.WorksRequest;
import com.obvotra.module.home.data.model.WorksResponse;
import com.obvotra.module.home.data.source.HomeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TalentDetailPresenter implements TalentDetailContract.Presenter {

    private TalentDetailContract.View mView;

    @Nullable
    private HomeSource mHomeSource;
    /**
     * Collects every request's subscription; clear() unsubscribes them but, unlike unsubscribe(),
     * keeps the composite usable for later requests.
     */
    private CompositeSubscription mSubscriptions;

    public TalentDetailPresenter(@NonNull HomeSource homeSource, @NonNull TalentDetailContract.View view) {
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Wiring happens here, so the presenter must exist before the fragment's initViews, which
        // calls getTalentDetail immediately.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Cancelled requests never reach the view, so their callbacks cannot touch a destroyed
        // fragment.
        mSubscriptions.clear();
    }

    @Override
    public void getTalentDetail(DetailRequest request) {
        Subscription subscription = mHomeSource.getTalentDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<TalentDetailResponse>() {
                    @Override
                    public void onResult(Response<TalentDetailResponse> response) {
                        if (!response.isSuccess()&&!"已删除".equals(response.getErrMsg().getGlobal())){

                        }
                        // The response is forwarded whatever its outcome, and the view chooses
                        // between rendering it and showing the deleted dialog.
                        mView.showTalentDetail(response);
                    }
                });
        // Adding the subscription lets unSubscribe cancel this request if it is still running.
        mSubscriptions.add(subscription);
    }

    @Override
    public void getWorks(WorksRequest request) {
        Subscription subscription = mHomeSource.getWorks(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<WorksResponse>>() {
                    @Override
                    public void onResult(Response<List<WorksResponse>> response) {
                        mView.showWorks(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void follow(FollowRequest request) {
        // Failures are passed on as well, so the fragment's followed() can reset its in-flight
        // flag either way.
        Subscription subscription = mHomeSource.follow(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.followed(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void delete(DeleteRequest request) {
        // The result goes to deleteResult, which closes the page only on success.
        Subscription subscription = mHomeSource.deleteTalent(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.deleteResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
