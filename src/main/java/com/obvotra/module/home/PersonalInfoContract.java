/*
 * Pairs the profile-details screen with its presenter: the view asks getInfo for one user's
 * details, and the presenter hands the reply back through showInfo.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;

public interface PersonalInfoContract {

    interface View extends BaseView<Presenter> {

        void showInfo(Response<UserInfoResponse> response);

    }

    interface Presenter extends BasePresenter {

        void getInfo(UserInfoRequest request);

    }

}
