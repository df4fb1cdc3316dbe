/*
 * Defines the two sides of the comment-message screen. The presenter loads a page of comments and
 * sends a read request for a user, and the view receives each result wrapped in a Response.
 */
package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.CommentListRequest;
import com.obvotra.module.home.data.model.CommentListResponse;
import com.obvotra.module.me.data.model.UserIdRequest;

import java.util.List;

public interface MessageCommentContract {
    interface Presenter extends BasePresenter {
        void getComments(CommentListRequest request);
        void setRead(UserIdRequest request);
    }

    interface View extends BaseView<Presenter> {
        void showComments(Response<List<CommentListResponse>> response);
        void showReadResult(Response<String> response);
    }
}
