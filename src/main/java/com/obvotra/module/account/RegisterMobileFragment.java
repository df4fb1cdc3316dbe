/*
 * First registration screen. It checks the phone and password locally, asks the presenter whether
 * the phone is already registered, and for an unused number opens VerifyMobileActivity_ with both
 * values in the extras. The presenter arrives through setPresenter and is unsubscribed in
 * onDestroy.
 */
package com.obvotra.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.util.ViewUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.account.data.model.IsPhoneExistsRequest;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.account_register_mobile_fragment)
public class RegisterMobileFragment extends BaseFragment implements RegisterMobileContract.View {

    @ViewById(R.id.editText_register_mobile)
    EditText editTextPhone;

    @ViewById(R.id.editText_register_password)
    EditText editTextPassword;

    RegisterMobileContract.Presenter mPresenter;

    public static RegisterMobileFragment_ newInstance() {
        RegisterMobileFragment_ myFragment = new RegisterMobileFragment_();
        return myFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Click({R.id.textView_register_next})
    void click(View v) {
        switch (v.getId()) {
            case R.id.textView_register_next:
                // The checks run in order and return at the first failure: empty phone, empty
                // password, phone format, then password length.
                if (ViewUtils.checkEmpty(editTextPhone, "请输入手机号") ||
                        ViewUtils.checkEmpty(editTextPassword, "请输入密码"))
                    return;
                if (!StringUtils.isPhoneNumber(editTextPhone.getText().toString())) {
                    WgUtils.showToast("手机号格式错误");
                    return;
                }
                // Password length must be between 6 and 16 characters inclusive. For example, 5
                // characters is rejected, 16 is accepted and 17 is rejected.
                if (editTextPassword.getText().toString().length() < 6) {
                    WgUtils.showToast("密码至少6位");
                    return;
                }
                if (editTextPassword.getText().toString().length() > 16) {
                    WgUtils.showToast("密码最多16位");
                    return;
                }
                // The loading dialog opened here is closed at the start of
                // onIsPhoneExistsResponse.
                showLoading();
                IsPhoneExistsRequest isPhoneExistsRequest = new IsPhoneExistsRequest();
                isPhoneExistsRequest.setPhone(editTextPhone.getText().toString());
                mPresenter.isPhoneExists(isPhoneExistsRequest);
                break;
        }
    }

    @Override
    public void onIsPhoneExistsResponse(Response<String> response) {
        stopLoading();
        // A failed response only closes the loading dialog, with no message.
        if (response.isSuccess()) {
            // A result of "1" means the number is taken. Any other result in a successful response
            // continues to verification.
            if (response.getResult().equals("1")) {
                WgUtils.showToast("该手机号已注册");
            } else {
                Bundle bundle = new Bundle();
                // The phone and password are passed on as typed, and finish keeps the back button
                // from returning to this screen.
                bundle.putString("phone", editTextPhone.getText().toString());
                bundle.putString("password", editTextPassword.getText().toString());
                Intent intent = new Intent(getActivity(), VerifyMobileActivity_.class);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void setPresenter(RegisterMobileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending isPhoneExists result so it is not delivered after the fragment is
        // destroyed.
        mPresenter.unSubscribe();
    }
}
