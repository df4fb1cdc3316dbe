/*
 * Connects EditTalentFragment's contract to two data sources. getDetail loads the talent from the
 * home source, and upload sends the edited form to the release source. Each request runs on the io
 * scheduler and is delivered on the Android main thread to the matching view method. All
 * subscriptions go into one CompositeSubscription, so unSubscribe can cancel every pending request
 * at once.
 */
package com.obvotra.module.release.talent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.TalentDetailResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.release.talent.data.model.UploadRequest;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to user actions from the UI ({@link EditTalentFragment}), retrieves the data and updates the
 * UI as required.
 */

public class EditTalentPresenter implements EditTalentContract.Presenter {
    @Nullable
    private ReleaseTalentSource mReleaseSource;
    private HomeSource mHomeSource;

    private EditTalentContract.View mView;

    private CompositeSubscription mSubscriptions;

    /**
     * Registers itself with the view in the constructor, so the view has its presenter as soon as
     * this returns.
     */
    public EditTalentPresenter(@NonNull ReleaseTalentSource talentsSource, @NonNull HomeSource homeSource, @NonNull EditTalentContract.View view) {
        mReleaseSource = ObjectUtils.checkNotNull(talentsSource, "talentsSource cannot be null!");
        mHomeSource = ObjectUtils.checkNotNull(homeSource, "homeSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");

        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(EditTalentPresenter.this);
    }

    /**
     * Nothing starts here. Requests begin only through getDetail and upload.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes the pending requests but leaves the composite usable, so later
        // requests can still be added.
        mSubscriptions.clear();
    }

    @Override
    public void upload(UploadRequest uploadRequest) {
        Subscription subscription = mReleaseSource.uploadTalent(uploadRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        // The response is passed on as is, and the view decides what to do with
                        // it.
                        mView.upLoadSuccess(response);
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void getDetail(DetailRequest request) {
        Subscription subscription = mHomeSource.getTalentDetail(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<TalentDetailResponse>() {
                    @Override
                    public void onResult(Response<TalentDetailResponse> response) {
                        // showDetail checks isSuccess itself before filling the form.
                        mView.showDetail(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
