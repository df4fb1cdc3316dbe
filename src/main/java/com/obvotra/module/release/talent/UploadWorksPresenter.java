/*
 * Sends works and picture requests through their data sources on an io thread and hands each
 * Response to the view on the main thread. Every subscription goes into one CompositeSubscription,
 * which unSubscribe clears, so results still pending when the view pauses or is destroyed are
 * dropped.
 */
package com.obvotra.module.release.talent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.release.picture.data.model.UpLoadRequest;
import com.obvotra.module.release.picture.data.source.ReleasePictureSource;
import com.obvotra.module.release.talent.data.model.UploadWorksRequest;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UploadWorksPresenter implements UploadWorksContract.Presenter {

    @Nullable
    private ReleaseTalentSource mTalentSource;
    private ReleasePictureSource mPictureSource;
    private UploadWorksContract.View mView;
    private CompositeSubscription mSubscriptions;

    /**
     * All three arguments are checked for null, and the view receives this presenter only after
     * every field is set.
     */
    public UploadWorksPresenter(@NonNull ReleaseTalentSource talentsSource,
                                @NonNull ReleasePictureSource pictureSource,
                                @NonNull UploadWorksContract.View view) {
        mTalentSource = ObjectUtils.checkNotNull(talentsSource, "talentsSource cannot be null!");
        mPictureSource = ObjectUtils.checkNotNull(pictureSource, "pictureSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        mView.setPresenter(this);
    }

    /**
     * Nothing is loaded when the view resumes; the method only satisfies BasePresenter.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every pending request but keeps the CompositeSubscription usable, so
        // later uploads still work after a pause.
        mSubscriptions.clear();
    }

    @Override
    public void upLoad(UploadWorksRequest request) {
        // The works request runs on Schedulers.io and its result returns on the main thread, where
        // upLoadSuccess touches views and finishes the activity.
        Subscription subscription = mTalentSource
                .uploadWorks(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.upLoadSuccess(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void sync(UpLoadRequest upLoadRequest) {
        // Same threading as upLoad but through the picture source, with the result going to
        // syncSuccess.
        Subscription subscription = mPictureSource
                .upLoad(upLoadRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>() {
                    @Override
                    public void onResult(Response<String> response) {
                        mView.syncSuccess(response);
                    }
                });
        mSubscriptions.add(subscription);
    }
}
