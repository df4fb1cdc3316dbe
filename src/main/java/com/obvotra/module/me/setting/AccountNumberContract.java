/*
 * Pairs the account screen's view and presenter. The presenter takes the check, bind and unbind
 * requests, and the view receives one Response callback for each kind of request.
 */
package com.obvotra.module.me.setting;

import android.app.Activity;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.me.setting.data.model.BindResponse;
import com.obvotra.module.me.setting.data.model.CheckBindRequest;
import com.obvotra.module.me.setting.data.model.CheckBindResponse;

public interface AccountNumberContract {

    interface View extends BaseView<Presenter> {
        public void onCheckBindResponse(Response<CheckBindResponse> result);
        public void onBindResponse(Response<BindResponse> result);
        public void onUnbindResponse(Response<BindResponse> result);
    }

    interface Presenter extends BasePresenter {
        public void checkBind(CheckBindRequest checkBindRequest);
        /**
         * AccountNumberFragment passes platform id 2, 3 or 4 here for the WeChat, QQ and Weibo
         * rows.
         */
        public void bind(Activity activity, int platformId);
        public void unbind(Activity activity, int platformId);
    }
}
