/*
 * Pairs the profile-completion view and presenter: the presenter takes a PerfectInfoRequest
 * through userinfo, and the view receives a Response<String> through onUserinfoResponse.
 */
package com.obvotra.module.account;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.account.data.model.PerfectInfoRequest;

public interface PerfectInfoContract {

    interface View extends BaseView<PerfectInfoContract.Presenter> {

        public void onUserinfoResponse(Response<String> response);

    }

    interface Presenter extends BasePresenter {

        public void userinfo(PerfectInfoRequest request);

    }

}
