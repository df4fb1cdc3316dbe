/*
 * Pairs the organization-info screen with its presenter: the presenter fetches info for a
 * UserInfoRequest, and the view receives the whole Response, including its success flag.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.OrganizationInfoResponse;
import com.obvotra.module.home.data.model.UserInfoRequest;

public interface OrganizationInfoContract {

    interface View extends BaseView<Presenter> {
        void showInfo(Response<OrganizationInfoResponse> response);
    }

    interface Presenter extends BasePresenter {
        void getInfo(UserInfoRequest request);
    }
}
