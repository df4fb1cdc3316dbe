/*
 * Runs the change-password call from SettingSource on an IO thread and delivers the Response to
 * the view on the main thread. Each call's Subscription is kept in one CompositeSubscription,
 * which unSubscribe clears when the view is destroyed. Construction wires the pair both ways: the
 * presenter stores the view, and the view receives the presenter through setPresenter.
 */
package com.obvotra.module.me.setting;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.ObjectUtils;
import com.obvotra.module.me.setting.data.model.ChangePasswordRequest;
import com.obvotra.module.me.setting.data.source.SettingSource;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChangePasswordPresenter implements ChangePasswordContract.Presenter {
	
	@Nullable
	private SettingSource mSource;
	
	private ChangePasswordContract.View mView;
	
	private CompositeSubscription mSubscriptions;
	
	public ChangePasswordPresenter(@NonNull SettingSource source, @NonNull ChangePasswordContract.View view) {
		mSource = ObjectUtils.checkNotNull(source, "SettingSource cannot be null!");
		mView = ObjectUtils.checkNotNull(view, "view cannot be null!");
		mSubscriptions = new CompositeSubscription();
		// Done last, so the view receives a presenter whose source, view and subscriptions are
		// already set.
		mView.setPresenter(this);
	}
	
	@Override
	public void subscribe() {
	
	}
	
	@Override
	public void unSubscribe() {
		// clear unsubscribes all held requests but leaves the composite usable, so changePassword
		// still works afterwards.
		mSubscriptions.clear();
	}
	
	@Override
	public void changePassword(ChangePasswordRequest request) {
		Subscription subscription = mSource.changePassword(request)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new ResponseObserver<String>() {
			@Override
			public void onResult(Response<String> response) {
				mView.onChangPasswordResponse(response);
			}
		});
		mSubscriptions.add(subscription);
	}
}
