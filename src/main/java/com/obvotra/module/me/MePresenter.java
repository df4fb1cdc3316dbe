package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.FansCountResponse;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.model.MessageCountResponse;
import com.obvotra.module.me.data.source.MeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs the three profile requests for MeContract.View and keeps their subscriptions so they can be
 * cancelled together.
 */
public class MePresenter implements MeContract.Presenter {

    private MeContract.View mView;
    @Nullable
    private HomeSource mHomeSource;
    private MeSource mMeSource;
    private CompositeSubscription mSubscriptions;

    public MePresenter(@NonNull HomeSource homeSource, @NonNull MeSource meSource, @NonNull MeContract.View view) {
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mMeSource = ObjectUtils.checkNotNull(meSource, "meSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Hands itself to the view, so a caller can create the presenter without keeping the
        // reference.
        mView.setPresenter(this);
    }

    /**
     * Left empty because requests start only through the get methods.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes everything added so far but leaves the composite usable, so later
        // get calls still work.
        mSubscriptions.clear();
    }

    @Override
    public void getAvatar(BaseInfoRequest baseInfoRequest) {
        // The request runs on the io scheduler, and the result comes back on the main thread
        // because the view updates widgets.
        Subscription subscription = mHomeSource.getBaseInfo(baseInfoRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseInfoResponse>() {
                    @Override
                    public void onResult(Response<BaseInfoResponse> response) {
                        mView.showAvatar(response);
                    }
                });
        // Finished subscriptions stay in the set until unSubscribe.
        mSubscriptions.add(subscription);
    }

    @Override
    public void getFansCount(UserInfoRequest userInfoRequest) {
        Subscription subscription = mHomeSource.getCount(userInfoRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<FansCountResponse>() {
                    @Override
                    public void onResult(Response<FansCountResponse> response) {
                        mView.showFansCount(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getMessageCount(UserInfoRequest userInfoRequest) {
        Subscription subscription = mMeSource.getMessageCount(userInfoRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MessageCountResponse>() {
                    @Override
                    public void onResult(Response<MessageCountResponse> response) {
                        mView.showMessageCount(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
