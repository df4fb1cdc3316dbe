/*
 * Form for binding a new phone number. It checks the entered number and a six-digit code on the
 * device, asks the presenter first to send a code and then to bind, and shows a loading state
 * until each answer comes back. On a successful bind it returns the new number to the calling
 * activity as a RESULT_OK result under "mobile" and closes it. The field for the previous number
 * is shown only when a number was passed in.
 */
package com.obvotra.module.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.util.SystemUtils;
import com.fenlaro.library.util.ViewUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.TimeCountButton;
import com.obvotra.R;
import com.obvotra.module.account.data.model.VerifyCodeRequest;
import com.obvotra.module.me.setting.data.model.BindPhoneRequest;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.me_setting_account_bind_mobile_fragment)
public class BindMobileFragment extends BaseFragment implements BindMobileContract.View {
    @ViewById(value = R.id.editText_bind_mobile_previous)
    EditText editTextPrevious;
    @ViewById(value = R.id.editText_bind_mobile_current)
    EditText editTextCurrent;
    @ViewById(value = R.id.editText_bind_captcha)
    EditText editTextCaptcha;
    @ViewById(value = R.id.button_bind_captcha)
    TimeCountButton buttonCaptcha;
    @ViewById(value = R.id.textView_bind_bind)
    TextView textViewBind;

    private BindMobileContract.Presenter mPresenter;
    public BindMobileFragment(){

    }

    /**
     * Puts the current number in the arguments. A null or empty value hides the previous-number
     * field in initViews.
     */
    public static BindMobileFragment_ newInstance(String mobile){
        Bundle bundle = new Bundle();
        bundle.putString("mobile",mobile);
        BindMobileFragment_ fragment = new BindMobileFragment_();
        fragment.setArguments(bundle);
        return  fragment;
    }

    @AfterViews
    void initViews() {
       // Arguments built by newInstance always exist; the "mobile" value alone decides visibility.
       if(TextUtils.isEmpty(getArguments().getString("mobile"))){
          editTextPrevious.setVisibility(View.GONE);
       }else{
          editTextPrevious.setVisibility(View.VISIBLE);
       }
    }

    /**
     * A true result from ViewUtils.checkEmpty stops the click, as does a failed format check, so
     * bad input starts no request and no loading state.
     */
    @Click(value = {R.id.button_bind_captcha, R.id.textView_bind_bind})
    void click(View view) {
        switch (view.getId()){
            case R.id.button_bind_captcha :
                if (ViewUtils.checkEmpty(editTextCurrent, "请录入手机号")) {
                       break;
                } else if (!StringUtils.isPhoneNumber(editTextCurrent.getText().toString())){
                    WgUtils.showToast("请录入正确的手机号");
                    break;
                }
                // Loading is shown only after validation passes; onCodeResponse stops it.
                showLoading();
                VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest();
                verifyCodeRequest.setDeviceId(SystemUtils.getDeviceId());
                verifyCodeRequest.setPhone(editTextCurrent.getText().toString());
                mPresenter.code(verifyCodeRequest);
                break;
            case R.id.textView_bind_bind :
                // Bind checks run in this order: number present, code present, code exactly six
                // digits, number format. For example, "12a456" fails the digit test and "12345"
                // fails the length test, both with the same toast. Emptiness is checked first
                // because isDigitsOnly accepts an empty string.
                if  (ViewUtils.checkEmpty(editTextCurrent, "请录入手机号")){
                    break;
                } else if (ViewUtils.checkEmpty(editTextCaptcha, "请录入验证码")) {
                    break;
                } else if(!(TextUtils.isDigitsOnly(editTextCaptcha.getText().toString()) && editTextCaptcha.getText().toString().length() == 6)){
                    WgUtils.showToast("验证码错误");
                    break;
                } else if (!StringUtils.isPhoneNumber(editTextCurrent.getText().toString())){
                    WgUtils.showToast("请录入正确的手机号");
                    break;
                }
                BindPhoneRequest bindPhoneRequest = new BindPhoneRequest();
                bindPhoneRequest.setPhone(editTextCurrent.getText().toString());
                // The user comes from the shared AppSettings.userId, not from the form.
                bindPhoneRequest.setUserId(AppSettings.userId);
                bindPhoneRequest.setCode(editTextCaptcha.getText().toString());

                showLoading();
                mPresenter.bindPhone(bindPhoneRequest);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null return lets the layout named in @EFragment be inflated instead.
        return null;
    }


    @Override
    public void onCodeResponse(Response<String> response) {
        stopLoading();
        // Starts the code button's countdown for any response, success or not.
        buttonCaptcha.timeStart();
    }

    @Override
    public void onBindPhone(Response<String> response) {
        stopLoading();
        // On failure only the loading state ends; the form stays as it was.
        if(response.isSuccess()){
            WgUtils.showToast("绑定成功");
            Intent data = new Intent();
            // The number is read from the field again here; this is the value the caller gets back
            // under "mobile".
            data.putExtra("mobile",editTextCurrent.getText().toString());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(BindMobileContract.Presenter presenter) {
        // Called by the presenter's constructor; click and onDestroy rely on it having run.
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending code or bind calls so their answers do not reach a destroyed fragment.
        mPresenter.unSubscribe();
    }


}
