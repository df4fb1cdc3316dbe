/*
 * Pairs the talent-tag selection view and presenter: the presenter fetches the tags, and the view
 * receives the raw response, successful or not, and decides what to show.
 */
package com.obvotra.module.release.talent;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.release.talent.data.model.TalentTagResponse;

public interface TalentTagSelectContract {

    public interface View extends BaseView<Presenter> {
        void showTalents(Response<TalentTagResponse> response);
    }

    public interface Presenter extends BasePresenter {
        void getTalents();
    }
}
