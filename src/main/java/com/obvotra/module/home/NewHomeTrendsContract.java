/*
 * Pairs a view that shows a page of trend posts with a presenter that loads them from either a
 * home request or a label request; both loads are answered through showHomeTrends.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.label.data.model.LabelTrendsRequest;

import java.util.List;

public interface NewHomeTrendsContract {
    interface View extends BaseView<Presenter> {
        void showHomeTrends(Response<List<TrendsResponse>> response);
    }

    interface Presenter extends BasePresenter {
        void getHomeTrends(HomeTrendsRequest request);

        void getLabelTrends(LabelTrendsRequest request);
    }
}
