/*
 * Pairs the label-trends view and presenter: the presenter's getLabelTrends fetches one page for a
 * request, and the view receives the resulting Response through showLabelTrends.
 */
package com.obvotra.module.label;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.label.data.model.LabelTrendsRequest;

import java.util.List;

public interface LabelTrendsContract {
    interface View extends BaseView<Presenter> {
        void showLabelTrends(Response<List<TrendsResponse>> response);
    }

    interface Presenter extends BasePresenter {
        void getLabelTrends(LabelTrendsRequest labelTrendsRequest);
    }
}
