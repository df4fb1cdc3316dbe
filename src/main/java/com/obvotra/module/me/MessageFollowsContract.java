/*
 * Defines the two sides of the follower-message screen. The presenter loads a page of fans,
 * follows or unfollows a user and sends a read request. The view gets one callback per request,
 * carrying the server's Response with either the fan list or a string result.
 */
package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.FansRequest;
import com.obvotra.module.home.data.model.FansResponse;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.me.data.model.UserIdRequest;

import java.util.List;

public interface MessageFollowsContract {
    interface Presenter extends BasePresenter {
        void getFans(FansRequest request);
        void follow(FollowRequest request);
        void unFollow(FollowRequest request);
        void setRead(UserIdRequest request);
    }

    interface View extends BaseView<Presenter> {
        void showFans(Response<List<FansResponse>> response);
        void showFollowResult(Response<String> response);
        void showUnFollowResult(Response<String> response);
        void showReadResult(Response<String> response);
    }
}
