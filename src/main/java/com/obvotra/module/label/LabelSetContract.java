/*
 * Pairs the topic detail screen with its presenter: the view receives the presenter and detail
 * responses, and the presenter loads detail for a request.
 */
package com.obvotra.module.label;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.label.data.model.LabelDetailResponse;

public interface LabelSetContract {
    interface Presenter extends BasePresenter {
        void getLabelDetail(DetailRequest request);
    }

    interface View extends BaseView<Presenter> {
        void showLabelDetail(Response<LabelDetailResponse> response);
    }
}
