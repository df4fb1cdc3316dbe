/*
 * Carries out the trends detail screen's requests against HomeSource. Each method gets an Rx
 * stream from the source for its request, runs it on the io scheduler, delivers results on the
 * Android main thread, and passes the Response to the view's matching callback. Every subscription
 * is added to one CompositeSubscription, and unSubscribe clears it so pending results stop
 * reaching the view. The constructor stores both collaborators and then registers itself with the
 * view, so the view holds a presenter from construction onward.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.CommentListRequest;
import com.obvotra.module.home.data.model.CommentListResponse;
import com.obvotra.module.home.data.model.CommentRequest;
import com.obvotra.module.home.data.model.DeleteRequest;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.PraiseListRequest;
import com.obvotra.module.home.data.model.PraiseListResponse;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TrendsDetailResponse;
import com.obvotra.module.home.data.source.HomeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TrendsDetailPresenter implements TrendsDetailContract.Presenter {

    @Nullable
    private HomeSource mSource;
    private TrendsDetailContract.View mView;
    /**
     * Holds every request started here. clear() unsubscribes them but leaves the composite usable,
     * so the same presenter can issue new requests after unSubscribe.
     */
    private CompositeSubscription mSubscriptions;


    public TrendsDetailPresenter(@NonNull HomeSource source, @NonNull TrendsDetailContract.View view) {
        mSource = ObjectUtils.checkNotNull(source, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();

        // Called last, after all fields are set, so the view can call presenter methods
        // immediately.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Cancels all pending requests without disposing the composite.
        mSubscriptions.clear();
    }


    @Override
    public void getUserInfo(BaseInfoRequest request) {
        // The source work runs on an io thread and the callback runs on the main thread, so
        // showUserInfo may touch views directly.
        Subscription subscription = mSource.getBaseInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseInfoResponse>() {
                    @Override
                    public void onResult(Response<BaseInfoResponse> response) {
                        // The view receives the Response as-is, so it must check success itself.
                        mView.showUserInfo(response);
                    }
                });
        // Tracked so that unSubscribe can cancel it if the view goes away first.
        mSubscriptions.add(subscription);
    }

    @Override
    public void getDetail(DetailRequest request) {
        Subscription subscription = mSource.getTrendsDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<TrendsDetailResponse>() {
                    @Override
                    public void onResult(Response<TrendsDetailResponse> response) {
                        if (!response.isSuccess() && ! "已删除".equals(response.getErrMsg().getGlobal())) {

                        }
                        // Reached for successful and failed responses alike; the view handles
                        // both.
                        mView.showDetail(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void delete(DeleteRequest request) {
        // Same pattern as above: the result goes straight to deleteResult with no handling here.
        Subscription subscription = mSource.deleteTrends(request)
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

    @Override
    public void getComments(CommentListRequest request) {
        // Delivers the comment list to showComments on the main thread.
        Subscription subscription = mSource.getComments(request)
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
    public void postComment(CommentRequest request) {
        // Posting a comment does not refresh the list here; a reload is up to the view.
        Subscription subscription = mSource.postComment(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.commentResult(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getPraises(PraiseListRequest request) {
        // Delivers the list of praises to showPraises.
        Subscription subscription = mSource.getPraiseList(request)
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

    @Override
    public void praise(PraiseRequest request) {
        // praise and unPraise take the same request type but call different source methods and
        // report to different view callbacks.
        Subscription subscription = mSource.praise(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.praised(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void unPraise(PraiseRequest request) {
        // Reports to unPraised, separately from praised, so the view can tell which action
        // finished.
        Subscription subscription = mSource.unPraise(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.unPraised(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void follow(FollowRequest request) {
        // Reports the follow result to followed.
        Subscription subscription = mSource.follow(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.followed(response);
                    }
                });
        // Like every request here, added to the composite so unSubscribe can cancel it.
        mSubscriptions.add(subscription);
    }
}
