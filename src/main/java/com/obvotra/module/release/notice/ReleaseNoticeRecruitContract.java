/*
 * Pairs the recruit-entry view and presenter: the presenter submits a RecruitRequest, and the view
 * receives the Response carrying the saved RecruitResponse.
 */
package com.obvotra.module.release.notice;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.release.notice.data.model.RecruitRequest;
import com.obvotra.module.release.notice.data.model.RecruitResponse;

public interface ReleaseNoticeRecruitContract {

    interface View extends BaseView<Presenter> {

        void submitResult(Response<RecruitResponse> response);

    }

    interface Presenter extends BasePresenter {

        void submitRecruit(RecruitRequest request);
    }
}
