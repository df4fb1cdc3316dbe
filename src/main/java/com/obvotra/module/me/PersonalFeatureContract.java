/*
 * Declares the two sides of the personal-feature screen: the view receives the feature list
 * response, and the presenter loads that list on request.
 */
package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.me.data.model.PersonalFeatureResponse;

import java.util.List;

public interface PersonalFeatureContract {

    interface View extends BaseView<Presenter> {
        void showFeatures(Response<List<PersonalFeatureResponse>> response);
    }

    interface Presenter extends BasePresenter {
        void getFeatures();
    }

}
