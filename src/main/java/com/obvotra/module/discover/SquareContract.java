/*
 * Declares the square trends MVP pair: five presenter requests for trends, following, talents of a
 * trend, praise and unpraise, and five view callbacks that each take the server Response for one
 * of them.
 */
package com.obvotra.module.discover;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.SquareRequest;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;

import java.util.List;

public interface SquareContract {

    interface View extends BaseView<Presenter> {
        /**
         * Gets a page of trends as a list in the Response.
         */
        void showTrends(Response<List<TrendsResponse>> response);

        /**
         * followed, praised and unPraised all get a Response with a String payload.
         */
        void followed(Response<String> response);

        /**
         * Gets a single TalentOfTrendsResponse rather than a list.
         */
        void showTalentsOfTrends(Response<TalentOfTrendsResponse> response);

        void praised(Response<String> response);

        void unPraised(Response<String> response);
    }

    interface Presenter extends BasePresenter {
        /**
         * Takes a SquareRequest, while the other requests use the home module's request models.
         */
        void getTrends(SquareRequest request);

        void follow(FollowRequest request);

        void getTalentOfTrends(DetailRequest request);

        void praise(PraiseRequest request);

        void unPraise(PraiseRequest request);
    }

}
