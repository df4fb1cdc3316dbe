/*
 * Pairs the recommendation presenter and view: the view asks for a page through getRecommends and
 * gets the server response, page details included, back through showRecommends.
 */
package com.obvotra.module.release.notice;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.home.data.model.PersonalTalentRequest;

import java.util.List;

public interface ReleaseNoticeSuccessContract {
    interface Presenter extends BasePresenter {

        void getRecommends(PersonalTalentRequest personalTalentRequest);
    }

    interface View extends BaseView<Presenter> {
        void showRecommends(Response<List<TalentResponse>> response);
    }
}
