/*
 * Fetches recommendation pages from ReleaseNoticeSource on an io thread and gives each response to
 * the view on the main thread. The constructor registers itself with the view. Each request's
 * subscription goes into one CompositeSubscription that unSubscribe clears when the view is
 * destroyed.
 */
package com.obvotra.module.release.notice;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.home.data.model.PersonalTalentRequest;
import com.obvotra.module.release.notice.data.source.ReleaseNoticeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ReleaseNoticeSuccessPresenter implements ReleaseNoticeSuccessContract.Presenter {
    @Nullable
    private ReleaseNoticeSource mNoticeSource;
    private ReleaseNoticeSuccessContract.View mView;
    private CompositeSubscription mSubscriptions;

    public ReleaseNoticeSuccessPresenter(@NonNull ReleaseNoticeSource noticeSource, @NonNull ReleaseNoticeSuccessContract.View view) {
        mNoticeSource = ObjectUtils.checkNotNull(noticeSource, "noticeSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every pending request but leaves the composite usable, so later
        // getRecommends calls still work.
        mSubscriptions.clear();
    }

    @Override
    public void getRecommends(PersonalTalentRequest request) {
        Subscription subscription = mNoticeSource
                .getRecommends(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<TalentResponse>>() {
                    @Override
                    public void onResult(Response<List<TalentResponse>> response) {
                        // observeOn puts this call on the main thread, so the view can update its
                        // widgets directly.
                        mView.showRecommends(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
