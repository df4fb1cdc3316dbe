/*
 * Pairs the change-password screen with its presenter: the view asks for a password change with a
 * ChangePasswordRequest and receives the server's answer as a Response of String.
 */
package com.obvotra.module.me.setting;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.me.setting.data.model.ChangePasswordRequest;

public interface ChangePasswordContract {
    interface View extends BaseView<Presenter> {
        void onChangPasswordResponse(Response<String> response);
    }

    interface Presenter extends BasePresenter{
        void changePassword(ChangePasswordRequest request);
    }
}
