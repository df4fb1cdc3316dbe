/*
 * Presenter for recruit entry: it submits a RecruitRequest through ReleaseNoticeSource on the io
 * scheduler and passes the Response to the view on the main thread. Pending submissions are kept
 * in a CompositeSubscription that unSubscribe clears. The constructor registers itself with the
 * view.
 */
package com.obvotra.module.release.notice;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.release.notice.data.model.RecruitRequest;
import com.obvotra.module.release.notice.data.model.RecruitResponse;
import com.obvotra.module.release.notice.data.source.ReleaseNoticeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ReleaseNoticeRecruitPresenter implements ReleaseNoticeRecruitContract.Presenter {
    @Nullable
    private ReleaseNoticeSource mNoticeSource;
    private ReleaseNoticeRecruitContract.View mView;
    private CompositeSubscription mSubscriptions;

    public ReleaseNoticeRecruitPresenter(@NonNull ReleaseNoticeSource noticeSource, @NonNull ReleaseNoticeRecruitContract.View view) {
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
        // clear cancels every pending submission and keeps the composite usable for later ones.
        mSubscriptions.clear();
    }

    @Override
    public void submitRecruit(RecruitRequest request) {
        // Every call starts its own request, so two quick confirms send two submissions, and each
        // result reaches submitResult on its own.
        Subscription subscription = mNoticeSource.submitRecruit(request).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RecruitResponse>() {
                    @Override
                    public void onResult(Response<RecruitResponse> response) {
                        mView.submitResult(response);
                    }
                });

        mSubscriptions.add(subscription);
    }
}
