/*
 * Pairs the phone-binding screen with its presenter: the presenter asks the server for a
 * verification code or for the bind, and the view gets each answer as a Response of String.
 */
package com.obvotra.module.me.setting;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.account.data.model.VerifyCodeRequest;
import com.obvotra.module.me.setting.data.model.BindPhoneRequest;

public interface BindMobileContract {
    interface View extends BaseView<Presenter>{
        void onCodeResponse(Response<String> response);

        void onBindPhone(Response<String> response);
    }

    interface Presenter extends BasePresenter{
        void code(VerifyCodeRequest request);

        void bindPhone(BindPhoneRequest request);
    }
}
