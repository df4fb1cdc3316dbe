/*
 * Defines the contract for the organization-authentication screen. The presenter submits the
 * organization request and loads the organization types, and the view receives each server
 * Response through a callback.
 */
package com.obvotra.module.me.authentication;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.me.authentication.data.model.OrganizationRequest;
import com.obvotra.module.me.authentication.data.model.OrganizationTypeResponse;

import java.util.List;

public interface AuthenticationOrganizationContract {

    interface Presenter extends BasePresenter {
        void authentication(OrganizationRequest organizationRequest);

        void getType();
    }

    interface View extends BaseView<Presenter> {
        void authenticationResult(Response<String> stringResponse);

        /**
         * The types arrive as a list wrapped in a Response, so the view checks success before
         * reading them.
         */
        void showType(Response<List<OrganizationTypeResponse>> organizationTypeResponse);
    }
}
