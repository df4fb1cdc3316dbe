/*
 * Loads a user's announcements from DiscoverSource and stops or restarts recruitment through
 * MeSource, handing each response to the view. Each request runs on the io scheduler, delivers on
 * the Android main thread and forwards its Response to one view method. Every subscription goes
 * into one shared CompositeSubscription, so unSubscribe can cancel whatever is still pending.
 */
package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.me.data.model.StopRecruitRequest;
import com.obvotra.module.me.data.source.MeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AnnunciateReleasePresenter implements AnnunciateReleaseContract.Presenter {

    @Nullable
    private DiscoverSource mDiscoverSource;
    private MeSource mMeSource;

    private AnnunciateReleaseContract.View mView;

    private CompositeSubscription mSubscriptions;

    /**
     * Rejects null collaborators, then registers itself with the view, so constructing the
     * presenter is what gives the view its mPresenter.
     */
    public AnnunciateReleasePresenter(@NonNull DiscoverSource discoverSource, @NonNull MeSource meSource,
                                      @NonNull AnnunciateReleaseContract.View view) {
        mDiscoverSource = ObjectUtils.checkNotNull(discoverSource, "discoverSource cannot be null!");
        mMeSource = ObjectUtils.checkNotNull(meSource, "meSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every pending request but leaves the composite usable, so later calls
        // can still add subscriptions.
        mSubscriptions.clear();
    }

    @Override
    public void getAnnunciate(AnnunciateRequest request) {

        // The Response delivered to onResult goes unchanged to showAnnunciate, which has its own
        // success and failure branches.
        Subscription subscription = mDiscoverSource.getAnnunciates(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<AnnunciateResponse>>() {
                    @Override
                    public void onResult(Response<List<AnnunciateResponse>> response) {
                        mView.showAnnunciate(response);
                    }
                });
        mSubscriptions.add(subscription);
    }


    @Override
    public void stopRecruit(StopRecruitRequest request) {
        // Same threading as getAnnunciate; the result goes to stopResult, which finds the row
        // through the view's own position field rather than through the request.
        Subscription subscription = mMeSource.stopRecruit(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.stopResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void reStartRecruit(StopRecruitRequest request) {
        // Restarting uses the same StopRecruitRequest type as stopping; only the MeSource call and
        // the view callback differ.
        Subscription subscription = mMeSource.reStartRecruit(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.reStartResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

}
