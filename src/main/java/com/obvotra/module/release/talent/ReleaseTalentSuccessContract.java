/*
 * Links the success screen's view and presenter. The presenter fetches recommended announcements
 * for an AnnunciateRequest, and the view displays the Response page it gets back.
 */
package com.obvotra.module.release.talent;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;

import java.util.List;

public interface ReleaseTalentSuccessContract {

    interface View extends BaseView<Presenter> {
        void showRecommends(Response<List<AnnunciateResponse>> response);
    }

    interface Presenter extends BasePresenter {
        void getRecommends(AnnunciateRequest request);
    }
}
