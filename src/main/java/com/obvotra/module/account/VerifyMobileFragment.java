/*
 * Second registration screen: it reads the phone and password from its arguments, requests a
 * verification code at once, and submits the entered code with the phone and a transformed
 * password to register. Requests go out through the presenter given to setPresenter, and results
 * come back through the View callbacks on the main thread. On success the user id and tokens are
 * stored, the IM login is started, and the user moves on to PerfectInfoActivity_. The presenter
 * must be attached before the views are bound, because initViews already uses it.
 */
package com.obvotra.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.AppUtils;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.account_verify_mobile_fragment)
public class VerifyMobileFragment extends BaseFragment implements VerifyMobileContract.View {

    @ViewById(R.id.editText_verify_mobile_captcha)
    EditText editMobileCaptcha;

    @ViewById(R.id.button_verify_mobile_captcha)
    TimeCountButton buttonCaptcha;

    @ViewById(R.id.textView_verify_mobile_mobile)
    TextView editMobileMobile;

    /**
     * Both are filled in initViews; password is then replaced by its transformed form, which is
     * what register sends.
     */
    private String phone;
    private String password;

    private VerifyMobileContract.Presenter mPresenter;

    public VerifyMobileFragment() {
    }

    public static VerifyMobileFragment_ newInstance(Bundle bundle) {
        VerifyMobileFragment_ fragment = new VerifyMobileFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        phone = getArguments().getString("phone");
        password = getArguments().getString("password");
        // The code request needs only the phone, so it can go out before the password is
        // transformed.
        sendVerifyCode();
        String mdPass = WgUtils.getMd5(password + "a");
        // Rotates the digest left by three characters: for a digest d0 d1 … d31 the result is d3 …
        // d31 d0 d1 d2, still 32 characters long. substring(3, 32) needs a digest of at least 32
        // characters.
        password = mdPass.substring(3, 32) + mdPass.substring(0, 3);

        editMobileMobile.setText(phone);

        // Starts the resend countdown to match the code just requested.
        buttonCaptcha.timeStart();
    }

    private void sendVerifyCode() {
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setDeviceId(SystemUtils.getDeviceId());
        request.setPhone(phone);
        mPresenter.sendVerifyCode(request);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Click({R.id.button_verify_mobile_captcha, R.id.textView_verify_mobile_next})
    void click(View v) {
        switch (v.getId()) {
            case R.id.button_verify_mobile_captcha:
                // The enabled check stops a click during the countdown from sending another code;
                // each new send restarts the countdown.
                if (buttonCaptcha.isEnabled()) {
                    sendVerifyCode();
                    buttonCaptcha.timeStart();
                }
                break;
            case R.id.textView_verify_mobile_next:
                if (ViewUtils.checkEmpty(editMobileCaptcha, "请输入验证码"))
                    return;
                // Only exactly six characters pass; a five-character entry, for example, shows a
                // toast and sends nothing.
                if (editMobileCaptcha.getText().toString().length() != 6) {
                    WgUtils.showToast("验证码位数不正确");
                    return;
                }
                // The transformed password is also placed in the shared
                // AppSettings.loginHeaderParam before the request is built.
                AppSettings.loginHeaderParam = password;
                RegisterRequest request = new RegisterRequest();
                request.setPhone(phone);
                request.setDeviceId(SystemUtils.getDeviceId());
                request.setDeviceDesc(SystemUtils.getDeviceDesc());
                request.setAppVersion(AppUtils.getVersionCode());
                request.setAppVersionName(AppUtils.getVersionName());
                request.setCode(editMobileCaptcha.getText().toString());
                request.setPassWd(password);
                mPresenter.register(request);

                // The loading indicator is closed again in onRegisterResponse, on both success and
                // failure.
                showLoading();
                break;
        }
    }

    @Override
    public void onSendVerifyCodeResponse(Response<String> response) {
        Log.d("<<<", "onSendVerifyCodeResponse: " + response);
    }

    @Override
    public void onRegisterResponse(Response<RegisterResponse> response) {
        stopLoading();
        Log.d("<<<", "onRegisterResponse: " + response);
        if (!response.isSuccess()) {
            Log.e("onRegisterResponse", response.toString());
            WgUtils.showToast("注册失败");
        } else {
            // 注册成功，保存令牌并登录IM
            RegisterResponse result = response.getResult();
            // The numeric user id is stored as text in the shared AppSettings.
            AppSettings.userId = result.getUserId() + "";
            String token = result.getToken();
            String wyToken = result.getToken2();
            // Both tokens are saved under the keys token and token2 before LoginUtils.imLogin is
            // called.
            WgUtils.setSettingsString("token", token);
            WgUtils.setSettingsString("token2", wyToken);
            LoginUtils.imLogin();
            startActivity(new Intent(getActivity(), PerfectInfoActivity_.class));
            // Finishing the activity removes this step, so Back from the next screen does not
            // return here.
            getActivity().finish();
        }
    }

    @Override
    public void onForgetPassword(Response<String> response) {
    }

    @Override
    public void setPresenter(VerifyMobileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's subscriptions stops pending responses from calling back into
        // this destroyed fragment.
        mPresenter.unSubscribe();
    }
}
