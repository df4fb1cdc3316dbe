/*
 * Carries out the fans-list requests for a PersonalFansContract.View. Each method subscribes to
 * the matching HomeSource call on an io thread, receives the answer on the Android main thread and
 * hands it to one view method. Every subscription is kept in one CompositeSubscription, so
 * unSubscribe cancels all pending requests at once; the fragment calls it from onDestroy. Creating
 * the presenter also registers it with the view through setPresenter, so the view needs no other
 * wiring.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.FansRequest;
import com.obvotra.module.home.data.model.FansResponse;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.source.HomeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalFansPresenter implements PersonalFansContract.Presenter{
    @NonNull
    private CompositeSubscription mSubscriptions;

    @Nullable
    private HomeSource mHomeSource;

    @NonNull
    private PersonalFansContract.View mView;

    /**
     * Both arguments are checked with checkNotNull. setPresenter is called last, after the
     * subscriptions holder exists, so the view may start requests from that point on.
     */
    public PersonalFansPresenter(@NonNull HomeSource homeSource, @NonNull PersonalFansContract.View view) {
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    /**
     * clear unsubscribes each held request but keeps the composite usable, so requests made
     * afterwards still work.
     */
    @Override
    public void unSubscribe() {
        mSubscriptions.clear();
    }

    @Override
    public void getFans(FansRequest request) {
        // The view is called on the main thread, so it may touch its widgets directly.
        Subscription subscription = mHomeSource.getFansList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<FansResponse>>() {
                    @Override
                    public void onResult(Response<List<FansResponse>> response) {
                        mView.showFans(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getOtherFans(FansRequest request) {
        // Own and other-user fans lists both answer through showFans; only the HomeSource call
        // differs.
        Subscription subscription = mHomeSource.getOtherFansList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<FansResponse>>() {
                    @Override
                    public void onResult(Response<List<FansResponse>> response) {
                        mView.showFans(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void follow(FollowRequest followRequest) {
        // Follow and unfollow answers go to separate view methods, so the view can tell them
        // apart.
        Subscription subscription = mHomeSource.follow(followRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.showFollowResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void unFollow(FollowRequest followRequest) {
        Subscription subscription = mHomeSource.unFollow(followRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.showUnFollowResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

}
