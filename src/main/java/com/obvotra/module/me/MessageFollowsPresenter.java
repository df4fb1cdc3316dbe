package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.FansRequest;
import com.obvotra.module.home.data.model.FansResponse;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.module.me.data.source.MeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MessageFollowsPresenter implements MessageFollowsContract.Presenter {

    @Nullable
    private HomeSource mHomeSource;

    private MeSource mMeSource;

    private MessageFollowsContract.View mView;

    private CompositeSubscription mSubscriptions;

    public MessageFollowsPresenter(@NonNull HomeSource homeSource, @NonNull MeSource meSource,
                                   @NonNull MessageFollowsContract.View view) {
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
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
        mSubscriptions.clear();
    }

    @Override
    public void getFans(FansRequest request) {
        Subscription mSubscription = mHomeSource
                .getFansList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<FansResponse>>() {
                    @Override
                    public void onResult(Response<List<FansResponse>> response) {
                        mView.showFans(response);
                    }
                });

        mSubscriptions.add(mSubscription);
    }

    @Override
    public void setRead(UserIdRequest request) {
        Subscription mSubscription = mMeSource
                .setFollowRead(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.showReadResult(response);
                    }
                });

        mSubscriptions.add(mSubscription);
    }

    @Override
    public void follow(FollowRequest request) {
        Subscription mSubscription = mHomeSource
                .follow(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.showFollowResult(response);
                    }
                });

        mSubscriptions.add(mSubscription);
    }

    @Override
    public void unFollow(FollowRequest request) {
        Subscription mSubscription = mHomeSource
                .unFollow(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.showUnFollowResult(response);
                    }
                });

        mSubscriptions.add(mSubscription);
    }
}
