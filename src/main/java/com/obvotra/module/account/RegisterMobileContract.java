/*
 * Defines the calls between the phone registration screen and its presenter. The view asks whether
 * a phone number is already registered, and the presenter answers through onIsPhoneExistsResponse.
 */
package com.obvotra.module.account;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.account.data.model.IsPhoneExistsRequest;

public interface RegisterMobileContract {
    interface Presenter extends BasePresenter {
        void isPhoneExists(IsPhoneExistsRequest request);
    }

    interface View extends BaseView<Presenter> {
        void onIsPhoneExistsResponse(Response<String> respose);
    }
}
