/*
 * Collects the old and new passwords, checks that both are filled in and at least six characters
 * long, and turns each into a salted, rotated, lowercase MD5 digest before packing them into a
 * ChangePasswordRequest. The request goes to the presenter attached through setPresenter, and the
 * answer comes back in onChangPasswordResponse, which ends the loading state and closes the host
 * activity on success. The presenter must be attached before any click or onDestroy, since both
 * call it without a null check.
 */
package com.obvotra.module.me.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.ViewUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.me.setting.data.model.ChangePasswordRequest;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.me_setting_change_password_fragment)
public class ChangePasswordFragment extends BaseFragment implements ChangePasswordContract.View {

	@ViewById(R.id.editText_change_password_old)
	EditText editTextPasswordOld;
	@ViewById(R.id.editText_change_password_new)
	EditText editTextPasswordNew;
	
	private ChangePasswordContract.Presenter mPresenter;

	/**
	 * Returns the underscore subclass, which carries the layout inflation and view injection that
	 * the annotations on this class describe.
	 */
	public static ChangePasswordFragment_ newInstance() {
		ChangePasswordFragment_ fragment = new ChangePasswordFragment_();
		return fragment;
	}
	
	@Click(R.id.textView_change_password_confirm)
	void click(View view) {
		switch (view.getId()) {
			case R.id.textView_change_password_confirm:
				// The length checks run only when neither checkEmpty call returns true; if the
				// first returns true, the second is skipped by short-circuit.
				if (!ViewUtils.checkEmpty(editTextPasswordOld, "请录入原密码") && !ViewUtils.checkEmpty(editTextPasswordNew, "请录入新密码")) {
					if (editTextPasswordOld.getText().toString().length() < 6) {
						WgUtils.showToast("旧密码位数太少");
						return;
					}
					if (editTextPasswordNew.getText().toString().length() < 6) {
						WgUtils.showToast("新密码位数太少");
						return;
					}
					showLoading();
					ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
					changePasswordRequest.setUserId(AppSettings.userId);
					String password =
						editTextPasswordOld.getText().toString();
					// The digest of the input plus "a" is rotated left by three characters, so a
					// digest starting "abc" ends with "abc" afterwards; substring(3, 32) needs a
					// digest of at least 32 characters or it throws.
					String md5 = WgUtils.getMd5(password + "a");
					password = md5.substring(3, 32) + md5.substring(0, 3);
					password = password.toLowerCase();
					String passwordNew = editTextPasswordNew.getText().toString();
					md5 = WgUtils.getMd5(passwordNew + "a");
					passwordNew = md5.substring(3, 32) + md5.substring(0, 3);
					passwordNew = passwordNew.toLowerCase();
					changePasswordRequest.setPassWd(password);
					changePasswordRequest.setNewPassWd(passwordNew);
					// The old and new digests are joined and kept in the shared app settings,
					// where other code can read them after the request is sent.
					AppSettings.loginHeaderParam = (password + passwordNew);
					showLoading();
					mPresenter.changePassword(changePasswordRequest);
				}
				break;
			default:
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Returning null leaves inflation to the subclass, which falls back to the layout named in
		// @EFragment, as SettingFragment_ does for its own layout.
		return null;
	}

	@Override
	public void onChangPasswordResponse(Response<String> response) {
		stopLoading();
		// A failed response only ends the loading state; the user stays on this screen with the
		// fields as they were.
		if (response.isSuccess()) {
			WgUtils.showToast("修改密码成功");
			getActivity().finish();
		}
	}

	@Override
	public void setPresenter(ChangePasswordContract.Presenter presenter) {
		this.mPresenter = presenter;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any change-password request still in flight, so its result is not delivered to a
		// destroyed fragment.
		mPresenter.unSubscribe();
	}
}
