/*
 * Logs in with a phone number and password. The login click validates the fields, turns the
 * password into a rotated MD5 string, builds a LoginRequest with device and app version data and
 * hands it to the presenter, which answers through onLoginResponse. A successful reply stores the
 * user id, tokens and authentication type, starts the IM login and records the phone login. It
 * then either opens profile completion or caches the nickname and avatar, and closes the screen.
 */
package com.obvotra.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.AppUtils;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.util.SystemUtils;
import com.fenlaro.library.util.ViewUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.account.data.model.LoginRequest;
import com.obvotra.module.account.data.model.LoginResponse;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.account_login_mobile_fragment)
public class LoginByMobileFragment extends BaseFragment implements LoginContract.View {

    @ViewById(R.id.editText_login_mobile_mobile)
    EditText editMobile;
    @ViewById(R.id.editText_login_mobile_password)
    EditText editPassword;

    private LoginContract.Presenter mPresenter;

    public static LoginByMobileFragment_ newInstance() {
        LoginByMobileFragment_ fragment = new LoginByMobileFragment_();
        return fragment;
    }

    @Click({R.id.textView_login_mobile_login, R.id.textView_login_mobile_forget_password})
    void click(View view) {
        switch (view.getId()) {
            case R.id.textView_login_mobile_login:
                // An empty phone or password ends the click before any other check; || means only
                // the first empty field is checked.
                if (ViewUtils.checkEmpty(editMobile, "请录入手机号") || ViewUtils.checkEmpty(editPassword, "请录入密码")) {
                    return;
                }
                if (!StringUtils.isPhoneNumber(editMobile.getText().toString())) {
                    WgUtils.showToast("请录入正确的手机号");
                    return;
                }
                // Length counts the characters of the typed text, so 5 characters fail and 6 pass.
                if (editPassword.getText().toString().length() < 6) {
                    WgUtils.showToast("密码至少6位");
                    return;
                }
                String password = editPassword.getText().toString();
                // The salted digest is rotated left by three (characters 3 to 31, then 0 to 2), so
                // a digest starting abc ends with abc, and the result is then lower-cased.
                String md5 = WgUtils.getMd5(password + "a");
                password = md5.substring(3, 32) + md5.substring(0, 3);
                password = password.toLowerCase();
                // The hashed value is stored in the static AppSettings.loginHeaderParam before the
                // request is sent.
                AppSettings.loginHeaderParam =  password;
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setPhone(editMobile.getText().toString());
                loginRequest.setDeviceId(SystemUtils.getDeviceId());
                loginRequest.setDeviceDesc(SystemUtils.getDeviceDesc());
                loginRequest.setAppVersion(AppUtils.getVersionCode());
                loginRequest.setAppVersionName(AppUtils.getVersionName());
                loginRequest.setPassWd(password);
                mPresenter.login(loginRequest);
                // The loading state starts after the request is handed over; onLoginResponse stops
                // it on either outcome.
                showLoading();
                break;
            case R.id.textView_login_mobile_forget_password:
                // Opens the reset screen without finishing this one, so pressing back returns to
                // login.
                startActivity(new Intent(getActivity(), ForgetPasswordActivity_.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onLoginResponse(Response<LoginResponse> response) {
        Log.d("<<<", "LoginResponse: " + response);
        stopLoading();
        // A failed reply only logs and toasts, leaving the form filled for another try.
        if (!response.isSuccess()) {
            Log.e("LoginResponse", response.toString());
            WgUtils.showToast("登录失败");
        } else {
            LoginResponse loginResponse = response.getResult();
            AppSettings.userId = loginResponse.getUserId()+"";
            String token = loginResponse.getToken();
            String token2 = loginResponse.getToken2();
            // The tokens are written through WgUtils.setSettingsString under the keys token and
            // token2, while the user id and authentication type go into static AppSettings fields.
            WgUtils.setSettingsString("token", token);
            WgUtils.setSettingsString("token2", token2);
            AppSettings.authenticationType = loginResponse.getAuthenticationType();
            LoginUtils.imLogin();
            WgUtils.showToast("登录成功");
            LoginUtils.onLoginPhone(AppSettings.userId);
            // A null or empty nickname opens the profile-completion screen; otherwise the nickname
            // and avatar are cached in AppSettings. In both cases the login screen is finished
            // next.
            if (TextUtils.isEmpty(loginResponse.getNickname())) {
                startActivity(new Intent(getActivity(), PerfectInfoActivity_.class));
            }else {
                AppSettings.nickname = loginResponse.getNickname();
                AppSettings.headImgUrl = loginResponse.getHeadImgUrl();
            }

            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPresenter is used without a null check, so setPresenter must have run before the
        // fragment is destroyed.
        mPresenter.unSubscribe();
    }

}
