/*
 * Collects a phone number, SMS code and new password to reset an account. The captcha button and
 * the confirm text share one click handler that checks the fields, shows a loading state, then
 * asks the presenter either to send a code or to reset the password. The presenter reports back
 * through onSendVerifyCodeResponse and onForgetPassword, which stop the loading state.
 * setPresenter must run before any click, and the presenter is unsubscribed in onDestroy.
 */
package com.obvotra.module.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.util.SystemUtils;
import com.fenlaro.library.util.ViewUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.TimeCountButton;
import com.obvotra.R;
import com.obvotra.module.account.data.model.RegisterRequest;
import com.obvotra.module.account.data.model.RegisterResponse;
import com.obvotra.module.account.data.model.VerifyCodeRequest;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.account_forget_password_fragment)
public class ForgetPasswordFragment extends BaseFragment implements VerifyMobileContract.View {

    @ViewById(R.id.editText_forget_password_mobile)
    EditText editMobile;
    @ViewById(R.id.button_forget_password_captcha)
    TimeCountButton buttonCaptcha;
    @ViewById(R.id.editText_forget_password_captcha)
    EditText editCaptcha;
    @ViewById(R.id.editText_forget_password_password)
    EditText editPassword;

    /**
     * Set only by setPresenter; used by both requests and by onDestroy.
     */
    private VerifyMobileContract.Presenter mPresenter;

    public static ForgetPasswordFragment_ newInstance() {
        ForgetPasswordFragment_ fragment = new ForgetPasswordFragment_();
        return fragment;
    }

    @Click({R.id.textView_forget_password_confirm, R.id.button_forget_password_captcha})
    void click(View v) {
        // Each branch returns at the first failed check, and ViewUtils.checkEmpty returning true
        // ends the click before any request is built.
        switch (v.getId()) {
            // Only the phone number is checked before a code is requested; the captcha and
            // password fields may still be blank.
            case R.id.button_forget_password_captcha:
                if (ViewUtils.checkEmpty(editMobile, "请录入手机号")) {
                    return;
                }
                if (!StringUtils.isPhoneNumber(editMobile.getText().toString())) {
                    WgUtils.showToast("请录入正确的手机号");
                    return;
                }
                getVerifyCode();
                break;
            case R.id.textView_forget_password_confirm:
                if (ViewUtils.checkEmpty(editMobile, "请录入手机号")) {
                    return;
                }
                if (!StringUtils.isPhoneNumber(editMobile.getText().toString())) {
                    WgUtils.showToast("请录入正确的手机号");
                    return;
                }
                // The password is checked before the captcha, and || stops at the first true
                // result, so if both are empty only the password check fires.
                if (ViewUtils.checkEmpty(editPassword, "请录入密码") || ViewUtils.checkEmpty(editCaptcha, "请录入验证码")) {
                    return;
                }
                // The code must be exactly 6 characters and the password at least 6; for example,
                // a valid 6-character code with a 5-character password stops at the next check.
                if (editCaptcha.getText().toString().length() != 6) {
                    WgUtils.showToast("验证码位数不正确");
                    return;
                }
                if (editPassword.getText().toString().length() < 6) {
                    WgUtils.showToast("密码至少6位");
                    return;
                }
                register();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the reset request from the form plus the device id and description; the request
     * reuses RegisterRequest but is sent with forgetPassword.
     */
    private void register() {
        showLoading();
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setPhone(editMobile.getText().toString());
        registerRequest.setDeviceId(SystemUtils.getDeviceId());
        registerRequest.setDeviceDesc(SystemUtils.getDeviceDesc());
        registerRequest.setCode(editCaptcha.getText().toString());
        String password = editPassword.getText().toString();
        // The password gets a fixed suffix, is hashed with WgUtils.getMd5, then rotated left by
        // three characters: characters 3 to 31 followed by 0 to 2, so a digest starting xyz ends
        // with xyz. substring(3, 32) needs a digest of at least 32 characters.
        String md5 = WgUtils.getMd5(password + "a");
        password = md5.substring(3, 32) + md5.substring(0, 3);
        // The transformed value, not the typed password, is stored in the static
        // AppSettings.loginHeaderParam as well as sent in the request.
        AppSettings.loginHeaderParam =  password;
        registerRequest.setPassWd(password);

        mPresenter.forgetPassword(registerRequest);
    }

    /**
     * Sends only the device id and phone number; the button countdown starts only after a
     * successful reply.
     */
    private void getVerifyCode() {
        showLoading();
        VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest();
        verifyCodeRequest.setDeviceId(SystemUtils.getDeviceId());
        verifyCodeRequest.setPhone(editMobile.getText().toString());

        mPresenter.sendVerifyCode(verifyCodeRequest);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onSendVerifyCodeResponse(Response<String> response) { stopLoading();
        if (response.isSuccess()) {
            buttonCaptcha.timeStart();
        } else {
            Log.e("ForgetPasswordFragment", "onSendVerifyCodeResponse: " + response.toString());
        }
    }

    @Override
    public void onRegisterResponse(Response<RegisterResponse> response) {

    }

    @Override
    public void onForgetPassword(Response<String> response) { stopLoading();
        if (response.isSuccess()) {
            WgUtils.showToast("成功");
            getActivity().finish();
        } else {
            Log.e("ForgetPasswordFragment", "onRegisterResponse: " + response.toString());
        }
    }

    @Override
    public void setPresenter(VerifyMobileContract.Presenter presenter) {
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
