/*
 * Presenter for the notice screen: it loads an existing notice's detail through HomeSource and
 * submits a notice through ReleaseNoticeSource. Each call runs its request on the io scheduler and
 * hands the Response unchanged to the view on the main thread. Every subscription is kept in one
 * CompositeSubscription, so unSubscribe cancels all pending calls. The constructor attaches itself
 * to the view, so constructing it is all the wiring that is needed.
 */
package com.obvotra.module.release.notice;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.release.notice.data.model.ReleaseNoticeRequest;
import com.obvotra.module.release.notice.data.source.ReleaseNoticeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ReleaseNoticePresenter implements ReleaseNoticeContract.Presenter {
    private ReleaseNoticeSource mNoticeSource;
    @Nullable
    private HomeSource mHomeSource;
    private ReleaseNoticeContract.View mView;
    private CompositeSubscription mSubscriptions;

    public ReleaseNoticePresenter(@NonNull HomeSource homeSource, @NonNull ReleaseNoticeSource noticeSource
            , @NonNull ReleaseNoticeContract.View view) {
        mNoticeSource = ObjectUtils.checkNotNull(noticeSource, "noticeSource cannot be null!");
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // The view gets its presenter here, so callers never call setPresenter themselves.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every tracked call but leaves the composite usable, so requests
        // issued later are still delivered.
        mSubscriptions.clear();
    }

    @Override
    public void releaseNotice(ReleaseNoticeRequest request) {
        // The request runs off the main thread, and the result is observed on the main thread
        // because showResult updates views.
        Subscription subscription = mNoticeSource.releaseNotice(request).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.showResult(response);
                    }
                });

        // Tracked so that unSubscribe can drop the callback if the view goes away before the
        // response arrives.
        mSubscriptions.add(subscription);
    }

    @Override
    public void getDetail(DetailRequest request) {
        // Same flow for loading a notice's detail; the whole Response goes to showDetail without
        // any success check here.
        Subscription subscription = mHomeSource.getAnnunciateDetail(request).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<AnnunciateDetailResponse>() {
                    @Override
                    public void onResult(Response<AnnunciateDetailResponse> response) {
                        mView.showDetail(response);
                    }
                });

        mSubscriptions.add(subscription);
    }
}
