/*
 * Pairs the login view and presenter: the view calls Presenter.login with a request, and the
 * presenter replies through View.onLoginResponse.
 */
package com.obvotra.module.account;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.account.data.model.LoginRequest;
import com.obvotra.module.account.data.model.LoginResponse;

public interface LoginContract {

    interface View extends BaseView<Presenter> {

        void onLoginResponse(Response<LoginResponse> response);

    }

    interface Presenter extends BasePresenter {

        void login(LoginRequest loginRequest);

    }
}
