/*
 * Fetches the praise list and marks praises read for the praise message view. Each call runs on
 * the IO scheduler and delivers its result on the Android main thread. The constructor checks its
 * three dependencies, creates the subscription container and registers itself with the view, so
 * building the presenter is what wires the pair together. Every request's Subscription is
 * collected so that unSubscribe can cancel all pending calls at once.
 */
package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.PraiseListRequest;
import com.obvotra.module.home.data.model.PraiseListResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.module.me.data.source.MeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * @Description: 点赞
 */
public class MessagePraisePresenter implements MessagePraiseContract.Presenter {

    @Nullable
    private HomeSource mHomeSource;
    private MeSource mMeSource;
    private MessagePraiseContract.View mView;
    /**
     * Holds every live request. It is cleared, not replaced, so it stays usable after unSubscribe.
     */
    private CompositeSubscription mSubscriptions;

    public MessagePraisePresenter(@NonNull HomeSource homeSource
            , @NonNull MeSource meSource
            , @NonNull MessagePraiseContract.View view) {
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mMeSource = ObjectUtils.checkNotNull(meSource, "meSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Hands this presenter to the view, which calls getPraises during its view setup, so this
        // must happen before the views are bound.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every pending call, so their onResult callbacks no longer reach the
        // view.
        mSubscriptions.clear();
    }

    /**
     * 更新点赞数据
     *
     * @param request
     */
    @Override
    public void getPraises(PraiseListRequest request) {
        // The reply goes to showPraises unchanged; the view checks isSuccess itself.
        Subscription subscription = mHomeSource.getPraiseList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<PraiseListResponse>>() {
                    @Override
                    public void onResult(Response<List<PraiseListResponse>> response) {
                        mView.showPraises(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 设置已读状态
     *
     * @param request
     */
    @Override
    public void setRead(UserIdRequest request) {
        // Uses the same threading as getPraises; the reply goes to showReadResult.
        Subscription subscription = mMeSource.setPraiseRead(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.showReadResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
