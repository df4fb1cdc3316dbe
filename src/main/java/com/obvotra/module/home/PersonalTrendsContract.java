/*
 * Declares the contract between a personal trends view and its presenter. The presenter takes
 * request objects to load trends, load the talents linked to a trend, and like or unlike an entry.
 * The view receives each outcome wrapped in a Response.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.PersonalTrendsRequest;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;

import java.util.List;

public interface PersonalTrendsContract {

    /**
     * Every request method returns void, so results reach the screen only through the View
     * callbacks.
     */
    interface Presenter extends BasePresenter {

        void getTrends(PersonalTrendsRequest request);

        void getTalentOfTrends(DetailRequest request);

        void praise(PraiseRequest request);

        void unPraise(PraiseRequest request);
    }

    interface View extends BaseView<Presenter> {

        void showTrends(Response<List<TrendsResponse>> trends);

        void showTalentsOfTrends(Response<TalentOfTrendsResponse> talents);

        void praised(Response<String> praise);

        void unPraised(Response<String> praise);
    }
}
