/*
 * Defines the two sides of the mobile verification step. The presenter sends a verification code,
 * registers, or resets a password, and the view gets one callback per request carrying the server
 * Response.
 */
package com.obvotra.module.account;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.account.data.model.RegisterRequest;
import com.obvotra.module.account.data.model.RegisterResponse;
import com.obvotra.module.account.data.model.VerifyCodeRequest;

public interface VerifyMobileContract {
    interface View extends BaseView<Presenter> {
        void onSendVerifyCodeResponse(Response<String> response);

        void onRegisterResponse(Response<RegisterResponse> response);

        /**
         * Receives the result of the presenter's forgetPassword call.
         */
        void onForgetPassword(Response<String> response);
    }

    interface Presenter extends BasePresenter {
        void sendVerifyCode(VerifyCodeRequest request);

        void register(RegisterRequest request);

        void forgetPassword(RegisterRequest request);
    }
}
