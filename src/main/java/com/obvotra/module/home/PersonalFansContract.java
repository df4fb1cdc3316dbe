/*
 * Pairs the fans-list presenter, which loads one's own or another user's fans and sends follow or
 * unfollow requests, with the view that receives each result as a Response.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.FansRequest;
import com.obvotra.module.home.data.model.FansResponse;
import com.obvotra.module.home.data.model.FollowRequest;

import java.util.List;

public interface PersonalFansContract {
    interface Presenter extends BasePresenter{
        void getFans(FansRequest request);
        void getOtherFans(FansRequest request);
        void follow(FollowRequest followRequest);
        void unFollow(FollowRequest followRequest);
    }

    /**
     * Each method answers one presenter request, and showFans serves both list loads.
     */
    interface View extends BaseView<Presenter> {
        void showFans(Response<List<FansResponse>> response);
        void showFollowResult(Response<String> response);
        void showUnFollowResult(Response<String> response);
    }
}
