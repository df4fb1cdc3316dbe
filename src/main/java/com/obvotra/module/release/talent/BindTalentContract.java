/*
 * Pairs the talent-binding presenter and view: the view requests the list with getTalents, and the
 * presenter answers through showTalents with the Response it receives.
 */
package com.obvotra.module.release.talent;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.release.picture.data.model.TalentTagResponse;
import com.obvotra.module.release.picture.data.model.TalentTagsRequest;

public interface BindTalentContract {

    interface Presenter extends BasePresenter {
        void getTalents(TalentTagsRequest request);
    }

    interface View extends BaseView<Presenter> {
        void showTalents(Response<TalentTagResponse> result);
    }
}
