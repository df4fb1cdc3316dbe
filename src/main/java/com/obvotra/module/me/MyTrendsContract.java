/*
 * Pairs a trends view with its presenter. The presenter takes requests for trends, for the talents
 * of a trend and for liking and unliking. The view receives a Response for each kind of result:
 * trend lists, talents of a trend and praise results.
 */
package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.PersonalTrendsRequest;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;

import java.util.List;

public interface MyTrendsContract {
    interface View extends BaseView<Presenter> {
        void showTrends(Response<List<TrendsResponse>> response);
        void showTalentsOfTrends(Response<TalentOfTrendsResponse> response);

        void praised(Response<String> response);
        void unPraised(Response<String> response);
    }

    interface Presenter extends BasePresenter {
        void getTrends(PersonalTrendsRequest request);
        void getTalentOfTrends(DetailRequest request);

        void praise(PraiseRequest request);
        void unPraise(PraiseRequest request);
    }
}
