/*
 * Pairs the announcement detail view with its presenter. The presenter runs five requests (detail,
 * publisher info, applicant list, follow, delete), and each ends in the matching View callback
 * with the raw Response, so the view decides what counts as success.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse;
import com.obvotra.module.home.data.model.ApplyListRequest;
import com.obvotra.module.home.data.model.ApplyListResponse;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;

public interface AnnunciateDetailContract {
    /**
     * Every callback receives the whole Response, including failures, so implementations must
     * check isSuccess themselves.
     */
    interface View extends BaseView<Presenter> {
        void showDetail(Response<AnnunciateDetailResponse> response);

        void showAvatar(Response<BaseInfoResponse> response);

        void showApplyList(Response<ApplyListResponse> response);

        void followed(Response<String> response);

        void deleteResult(Response<String> response);
    }


    /**
     * Each method takes its request object and answers through the View method with the matching
     * name.
     */
    interface Presenter extends BasePresenter {
        void getDetail(DetailRequest request);

        void getAvatar(BaseInfoRequest request);

        void getApplyList(ApplyListRequest request);

        void follow(FollowRequest request);

        void delete(DetailRequest request);
    }

}
