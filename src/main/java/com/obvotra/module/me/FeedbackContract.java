/*
 * Pairs the feedback screen's view, which receives the send result, with its presenter, which
 * submits a feedback request.
 */
package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.me.data.model.FeedbackRequest;

public interface FeedbackContract {

    interface View extends BaseView<Presenter> {

        void result(Response<String> response);
    }

    interface Presenter extends BasePresenter {

        void feedback(FeedbackRequest request);
    }
}
