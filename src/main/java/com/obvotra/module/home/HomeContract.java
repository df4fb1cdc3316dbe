/*
 * Defines the home screen's view/presenter pair. The presenter requests labels for a user, trends
 * for a HomeTrendsRequest, and the banner and reds lists with no parameters. The view receives
 * each as a Response wrapping a list.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.BannerResponse;
import com.obvotra.module.home.data.model.HomeLabelResponse;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.RedsResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.me.data.model.UserIdRequest;

import java.util.List;

public interface HomeContract {

    /**
     * Each method receives the response of the matching presenter request.
     */
    interface View extends BaseView<Presenter> {

        void showLabels(Response<List<HomeLabelResponse>> response);

        void showTrends(Response<List<TrendsResponse>> response);

        void showBanner(Response<List<BannerResponse>> response);

        void showReds(Response<List<RedsResponse>> response);
    }

    /**
     * Each getter pairs with one show method on View.
     */
    interface Presenter extends BasePresenter {
        void getLabels(UserIdRequest request);

        void getTrends(HomeTrendsRequest request);

        void getBanner();

        void getReds();
    }
}
