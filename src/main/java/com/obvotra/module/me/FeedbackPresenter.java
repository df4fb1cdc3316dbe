/*
 * Presenter that sends feedback through MeSource on the IO scheduler and passes the response to
 * the view on the main thread. Its subscription is kept in a CompositeSubscription that
 * unSubscribe cancels.
 */
package com.obvotra.module.me;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.me.data.model.FeedbackRequest;
import com.obvotra.module.me.data.source.MeSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FeedbackPresenter implements FeedbackContract.Presenter {

    @Nullable
    private MeSource mMeSource;


    private FeedbackContract.View mView;

    private CompositeSubscription mSubscriptions;



    /**
     * Rejects null arguments, then registers itself with the view through setPresenter.
     */
    public FeedbackPresenter(@NonNull MeSource meSource, @NonNull FeedbackContract.View view) {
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
        // clear() cancels pending sends but leaves the composite usable for later ones.
        mSubscriptions.clear();
    }



    @Override
    public void feedback(FeedbackRequest request) {
        // Every response, whether it succeeded or failed, goes to the view's result method, which
        // decides what to show.
        Subscription subscription = mMeSource.feedback(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.result(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
