/*
 * Loads the talent list for a view. Each getTalents call runs the discover source on the IO
 * scheduler, passes the Response to showTalents on the main thread, and keeps the subscription in
 * a shared set. The constructor binds the presenter to the view.
 */
package com.obvotra.module.discover;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.discover.data.model.TalentRequest;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.discover.data.source.DiscoverSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TalentPresenter implements TalentContract.Presenter{

    private TalentContract.View mView;

    @Nullable
    private DiscoverSource mDiscoverSource;

    private CompositeSubscription mSubscriptions;

    public TalentPresenter(@NonNull DiscoverSource discoverSource
            , @NonNull TalentContract.View view){
        mDiscoverSource = ObjectUtils.checkNotNull(discoverSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    /**
     * Nothing is fetched on subscribe; loading waits for getTalents.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Cancels in-flight talent requests when the view stops, while leaving the set open for
        // later calls.
        mSubscriptions.clear();
    }

    @Override
    public void getTalents(TalentRequest request) {
        Subscription subscription = mDiscoverSource.getTalents(request)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<List<TalentResponse>>() {
                                    @Override
                                    public void onResult(Response<List<TalentResponse>> response) {
                                        // The view receives the wrapped Response and decides how
                                        // to handle it.
                                        mView.showTalents(response);
                                    }
                                });
        mSubscriptions.add(subscription);
    }
}
