/*
 * Loads a person's talent list for a view through HomeSource. The constructor checks both
 * collaborators and hands itself to the view. getTalents then fetches on the IO scheduler and
 * delivers the Response to the view on the main thread. It keeps each subscription in a composite
 * so that unSubscribe can cancel every pending request at once.
 */
package com.obvotra.module.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.PersonalTalentRequest;
import com.obvotra.module.home.data.model.PersonalTalentResponse;
import com.obvotra.module.home.data.source.HomeSource;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalTalentPresenter implements PersonalTalentContract.Presenter {

    @Nullable
    private HomeSource mSource;

    private PersonalTalentContract.View mView;

    private CompositeSubscription mSubscriptions;

    public PersonalTalentPresenter(@NonNull HomeSource talentsSource, @NonNull PersonalTalentContract.View view) {
        // checkNotNull returns its argument, so a null source or view fails here instead of on the
        // first request.
        mSource = ObjectUtils.checkNotNull(talentsSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();

        // The view receives the presenter only after both fields are set, so it may call back into
        // the presenter right away.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every pending request, so their results no longer reach the view. The
        // composite stays usable for later getTalents calls.
        mSubscriptions.clear();
    }

    @Override
    public void getTalents(PersonalTalentRequest request) {
        Subscription subscription = mSource.getTalents(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<PersonalTalentResponse>>() {
                    @Override
                    public void onResult(Response<List<PersonalTalentResponse>> response) {
                        // This runs on the main thread because of observeOn, so the view may
                        // update widgets directly.
                        mView.showTalents(response);
                    }
                });

        mSubscriptions.add(subscription);


    }
}
