/*
 * Pairs a view and a presenter for the follow screen in the library's MVP base types. The
 * presenter takes request models for loading trends, loading a trend's talents, liking and
 * unliking. The view receives each result as a library Response, with matching callback names.
 */
package com.obvotra.module.follow;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.follow.data.model.FollowRequest;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;

import java.util.List;

public interface FollowContract {
    interface View extends BaseView<Presenter> {
        /**
         * Receives the trend list in full.
         */
        void showTrends(Response<List<TrendsResponse>> response);

        void showTalentsOfTrends(Response<TalentOfTrendsResponse> response);

        void praised(Response<String> response);

        /**
         * The like and unlike results carry only a String payload.
         */
        void unPraised(Response<String> response);
    }

    interface Presenter extends BasePresenter {
        void getTrends(FollowRequest request);

        void getTalentOfTrends(DetailRequest request);

        void praise(PraiseRequest request);

        void unPraise(PraiseRequest request);
    }
}
