/*
 * Pairs the follows-list presenter, which loads one's own or another user's follows and sends
 * follow or unfollow requests, with the view that gets each result back as a Response.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.FollowsRequest;
import com.obvotra.module.home.data.model.FollowsResponse;

import java.util.List;

public interface PersonalFollowsContract {
    interface Presenter extends BasePresenter{
        void getFollows(FollowsRequest request);
        void getOtherFollows(FollowsRequest request);
        void follow(FollowRequest followRequest);
        void unFollow(FollowRequest followRequest);
    }

    /**
     * showFollows answers both list loads; the other two methods answer the follow calls.
     */
    interface View extends BaseView<Presenter> {
        void showFollows(Response<List<FollowsResponse>> response);
        void showFollowResult(Response<String> response);
        void showUnFollowResult(Response<String> response);
    }
}
