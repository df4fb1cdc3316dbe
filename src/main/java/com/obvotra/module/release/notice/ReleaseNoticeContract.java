/*
 * Contract between the notice-release presenter and its view: the presenter loads an existing
 * notice's detail and submits a release request, and the view receives each outcome as a Response,
 * typed for the detail and carrying a string for the release.
 */
package com.obvotra.module.release.notice;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.release.notice.data.model.ReleaseNoticeRequest;

public interface ReleaseNoticeContract {

    interface Presenter extends BasePresenter{

        void getDetail(DetailRequest option);
        void releaseNotice(ReleaseNoticeRequest option);
    }

    interface View extends BaseView<Presenter>{

        void showResult(Response<String> option);
        void showDetail(Response<AnnunciateDetailResponse> option);

    }
}
