/*
 * Defines the pair for the edit-profile screen: the view receives the loaded user info and the
 * edit outcome, and the presenter loads info and submits a PersonalBaseInfoRequest.
 */
package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;
import com.obvotra.module.me.data.model.PersonalBaseInfoRequest;

public interface EditInfoContract {

    interface View extends BaseView<Presenter> {

        void showInfo(Response<UserInfoResponse> response);

        void editResult(Response<String> response);
    }

    interface Presenter extends BasePresenter {

        void getInfo(UserInfoRequest request);

        void editInfo(PersonalBaseInfoRequest request);
    }
}
