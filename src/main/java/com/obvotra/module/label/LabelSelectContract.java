/*
 * Pairs the label-selection screen with its presenter: the view calls getLabels, and the presenter
 * delivers the response back through showLabels.
 */
package com.obvotra.module.label;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.label.data.model.LabelsResponse;

import java.util.List;

public interface LabelSelectContract {

    interface View extends BaseView<Presenter> {

        void showLabels(Response<List<LabelsResponse>> response);
    }

    interface Presenter extends BasePresenter {

        void getLabels();
    }
}
