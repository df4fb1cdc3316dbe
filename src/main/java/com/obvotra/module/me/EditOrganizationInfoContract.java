/*
 * Defines the view and presenter pair for editing an organization profile. The presenter loads and
 * saves OrganizationInfo, and the view receives each server Response through showInfo or
 * editResult.
 */
package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.me.data.model.OrganizationInfo;
import com.obvotra.module.me.data.model.UserIdRequest;

public interface EditOrganizationInfoContract {

    interface View extends BaseView<Presenter> {

        void showInfo(Response<OrganizationInfo> response);

        void editResult(Response<String> response);
    }

    interface Presenter extends BasePresenter {

        void editInfo(OrganizationInfo request);

        void getInfo(UserIdRequest userIdRequest);
    }
}
