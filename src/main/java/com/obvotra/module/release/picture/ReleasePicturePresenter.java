/*
 * Presenter linking a ReleasePictureSource to the release-picture view. The constructor requires
 * both to be non-null and then registers itself on the view. getTalents and upLoad each run a
 * source call on the io scheduler and deliver the result on the main thread to showTalents or
 * upLoadSuccess. Each subscription goes into one CompositeSubscription, so unSubscribe cancels
 * every pending call; subscribe does nothing.
 */
package com.obvotra.module.release.picture;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.release.picture.data.model.TalentTagResponse;
import com.obvotra.module.release.picture.data.model.TalentTagsRequest;
import com.obvotra.module.release.picture.data.model.UpLoadRequest;
import com.obvotra.module.release.picture.data.source.ReleasePictureSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to user actions from the UI ({@link ReleasePictureFragment}), retrieves the data and updates the
 * UI as required.
 */

public class ReleasePicturePresenter implements ReleasePictureContract.Presenter {

    private ReleasePictureContract.View mView;

    //数据层
    @Nullable
    private ReleasePictureSource mReleaseSource;

    /**
     * Holds each in-flight request so they can be cancelled together.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * 构造函数
     *
     * @param talentsSource 数据层
     * @param view          视图
     */
    public ReleasePicturePresenter(@NonNull ReleasePictureSource talentsSource,
                                   @NonNull ReleasePictureContract.View view) {
        mReleaseSource = ObjectUtils.checkNotNull(talentsSource, "talentsSource cannot be null!");
        mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
        mSubscriptions = new CompositeSubscription();
        // Registration comes last so the view can call back into a presenter whose fields are
        // already set.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    /**
     * clear cancels pending requests but leaves the composite usable, so later requests can still
     * be added after unSubscribe.
     */
    @Override
    public void unSubscribe() {
        //订阅结束
        mSubscriptions.clear();
    }

    /**
     * 获取人才范围信息
     *
     * @param request 请求
     */
    @Override
    public void getTalents(TalentTagsRequest request) {

        // The response goes to the view unchanged; only onResult is overridden here.
        Subscription subscription = mReleaseSource.getTalents(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<TalentTagResponse>() {
                    @Override
                    public void onResult(Response<TalentTagResponse> response) {
                        mView.showTalents(response);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 上传图片
     * @param request   请求
     */
    @Override
    public void upLoad(UpLoadRequest request) {
        Log.i("upLoad","开始上传**************************");

        // Same flow as getTalents, but the source yields a String response that is passed to
        // upLoadSuccess.
        Subscription subscription = mReleaseSource.upLoad(request)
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
}
