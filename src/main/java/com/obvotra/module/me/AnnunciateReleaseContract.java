/*
 * MVP contract for the published-recruitment screen: the presenter loads the list and stops or
 * restarts a recruitment, and each call's Response is delivered to the matching View callback.
 */
package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.me.data.model.StopRecruitRequest;

import java.util.List;

public interface AnnunciateReleaseContract {
    interface View extends BaseView<AnnunciateReleaseContract.Presenter> {
        void showAnnunciate(Response<List<AnnunciateResponse>> response);
        /**
         * Stop and restart both answer with a plain Response of String, and both are requested
         * with a StopRecruitRequest.
         */
        void stopResult(Response<String> response);
        void reStartResult(Response<String> response);
    }

    interface Presenter extends BasePresenter {
        void getAnnunciate(AnnunciateRequest request);
        void stopRecruit(StopRecruitRequest request);
        void reStartRecruit(StopRecruitRequest request);
    }
}
