/*
 * Runs the comment-message screen's two requests against the data sources and passes each Response
 * back to the view. Each call subscribes on the io scheduler and delivers on the Android main
 * thread. It also adds its Subscription to one CompositeSubscription, so unSubscribe, called from
 * the fragment's onDestroy, cancels whatever is still pending. The constructor rejects null
 * arguments and registers itself with the view, which is how the fragment gets its presenter.
 */
package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.CommentListRequest;
import com.obvotra.module.home.data.model.CommentListResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.module.me.data.source.MeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MessageCommentPresenter implements MessageCommentContract.Presenter {
    @Nullable
    private HomeSource mHomeSource;
    private MeSource mMeSource;
    private MessageCommentContract.View mView;
    private CompositeSubscription mSubscriptions;

    public MessageCommentPresenter(@NonNull HomeSource homeSource, @NonNull MeSource meSource,  @NonNull MessageCommentContract.View view) {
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
        // clear unsubscribes every held subscription but leaves the composite usable for later
        // additions, unlike unsubscribe, which would refuse them.
        mSubscriptions.clear();
    }

    @Override
    public void getComments(CommentListRequest request) {
        Subscription subscription = mHomeSource.getComments(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<List<CommentListResponse>>() {
            @Override
            public void onResult(Response<List<CommentListResponse>> response) {
                mView.showComments(response);
            }
        });
        mSubscriptions.add(subscription);
    }

    @Override
    public void setRead(UserIdRequest request) {
        // The fragment calls this after every successful page load, so the same read request can
        // go out several times in one session.
        Subscription subscription = mMeSource.setCommentRead(request)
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
