package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.FansCountResponse;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.me.data.model.MessageCountResponse;

/**
 * 我Fragment Contract
 */
public interface MeContract {
    /**
     * Each show method receives the response of the matching Presenter request, whether it
     * succeeded or not. MeFragment only updates widgets when isSuccess is true.
     */
    interface View extends BaseView<MeContract.Presenter> {
        void showAvatar(Response<BaseInfoResponse> userInfoResponse);

        void showFansCount(Response<FansCountResponse> fansCountResponse);

        void showMessageCount(Response<MessageCountResponse> messageCountResponse);
    }

    /**
     * Each get method starts one request, and its result is handed to the matching View show
     * method.
     */
    interface Presenter extends BasePresenter {
        void getAvatar(BaseInfoRequest baseInfoRequest);

        void getFansCount(UserInfoRequest userInfoRequest);

        void getMessageCount(UserInfoRequest userInfoRequest);
    }
}
