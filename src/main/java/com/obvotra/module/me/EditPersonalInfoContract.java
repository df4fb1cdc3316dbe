/*
 * Defines the view and presenter pair for the personal info screen. The presenter fetches a
 * UserInfoResponse and submits a PersonalDetailRequest, and the view receives each Response
 * through showInfo or editResult.
 */
package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;
import com.obvotra.module.me.data.model.PersonalDetailRequest;

public interface EditPersonalInfoContract {

    interface View extends BaseView<Presenter> {

        void showInfo(Response<UserInfoResponse> response);

        void editResult(Response<String> response);
    }

    interface Presenter extends BasePresenter {

        void editInfo(PersonalDetailRequest request);

        void getInfo(UserInfoRequest userIdRequest);
    }
}
