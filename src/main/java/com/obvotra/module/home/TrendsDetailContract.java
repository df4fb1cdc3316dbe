/*
 * Defines the contract for a trends detail screen between a presenter and a view. Each of the nine
 * Presenter methods takes one request object and starts one operation. Each of the nine View
 * callbacks takes the wrapped Response for one of those operations, for example getDetail with
 * showDetail and follow with followed.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.CommentListRequest;
import com.obvotra.module.home.data.model.CommentListResponse;
import com.obvotra.module.home.data.model.CommentRequest;
import com.obvotra.module.home.data.model.DeleteRequest;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.PraiseListRequest;
import com.obvotra.module.home.data.model.PraiseListResponse;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TrendsDetailResponse;

import java.util.List;

public interface TrendsDetailContract {

    /**
     * Extends BasePresenter, so implementations also supply the subscribe and unSubscribe
     * lifecycle calls.
     */
    interface Presenter extends BasePresenter {

        void getUserInfo(BaseInfoRequest request);

        void getDetail(DetailRequest request);

        void delete(DeleteRequest request);

        void getComments(CommentListRequest request);

        void postComment(CommentRequest request);

        void getPraises(PraiseListRequest request);

        void praise(PraiseRequest request);

        /**
         * Takes the same PraiseRequest type as praise, so one request value can serve both
         * directions.
         */
        void unPraise(PraiseRequest request);

        void follow(FollowRequest request);
    }

    /**
     * Typed on this contract's Presenter, so a presenter can hand itself to the view through
     * setPresenter.
     */
    interface View extends BaseView<Presenter> {

        void showUserInfo(Response<BaseInfoResponse> response);

        void showDetail(Response<TrendsDetailResponse> response);

        /**
         * Action results such as delete, comment, praise and follow carry a plain String payload
         * rather than a model.
         */
        void deleteResult(Response<String> response);

        void showComments(Response<List<CommentListResponse>> response);

        void commentResult(Response<String> response);

        void showPraises(Response<List<PraiseListResponse>> response);

        void praised(Response<String> response);

        void unPraised(Response<String> response);

        void followed(Response<String> response);

    }

}
