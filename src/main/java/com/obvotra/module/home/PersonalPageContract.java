/*
 * Contract between the personal page view and its presenter. The presenter requests base info and
 * fan counts, and follows or unfollows the user. The view receives each outcome as a Response.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.FansCountResponse;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.UserInfoRequest;

public interface PersonalPageContract {

    interface View extends BaseView<PersonalPageContract.Presenter> {

        void showInfo(Response<BaseInfoResponse> response);

        void showCount(Response<FansCountResponse> response);

        /**
         * Follow and unfollow results carry only a String payload.
         */
        void followed(Response<String> response);

        void unFollowed(Response<String> response);

    }
    interface Presenter extends BasePresenter {
        void getInfo(BaseInfoRequest request);

        /**
         * The fan count query takes a UserInfoRequest, not the BaseInfoRequest used by getInfo.
         */
        void getCount(UserInfoRequest request);

        void follow(FollowRequest request);

        void unFollow(FollowRequest request);

    }
}
