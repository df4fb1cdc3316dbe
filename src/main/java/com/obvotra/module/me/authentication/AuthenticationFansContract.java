/*
 * Defines the two-way contract for the fan-authentication screen. The presenter loads followed
 * users and submits the chosen ones, and the view receives each server Response through a
 * callback.
 */
package com.obvotra.module.me.authentication;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.FollowsRequest;
import com.obvotra.module.home.data.model.FollowsResponse;
import com.obvotra.module.me.authentication.data.model.FansRequest;

import java.util.List;

public interface AuthenticationFansContract {

    interface Presenter extends BasePresenter {
        void authentication(FansRequest fansRequest);

        void getFollows(FollowsRequest followsRequest);
    }

    interface View extends BaseView<Presenter> {
        void authenticationResult(Response<String> stringResponse);

        /**
         * The whole Response is passed on, so the view reads the success flag and paging data
         * itself.
         */
        void showFollows(Response<List<FollowsResponse>> followsResponses);
    }
}
