/*
 * Declares the two sides of the talent detail screen. The presenter issues detail, works, follow
 * and delete requests, and the view gets each result wrapped in a Response through one callback
 * per request. TalentDetailFragment implements View and TalentDetailPresenter implements
 * Presenter, and the fragment receives its presenter through setPresenter.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.DeleteRequest;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.TalentDetailResponse;
import com.obvotra.module.home.data.model.WorksRequest;
import com.obvotra.module.home.data.model.WorksResponse;

import java.util.List;

public interface TalentDetailContract {

    interface View extends BaseView<Presenter> {

        void showTalentDetail(Response<TalentDetailResponse> response);

        void showWorks(Response<List<WorksResponse>> works);

        void followed(Response<String> result);

        void deleteResult(Response<String> result);
    }

    interface Presenter extends  BasePresenter {

        void getTalentDetail(DetailRequest request);

        void getWorks(WorksRequest request);

        void follow(FollowRequest request);

        void delete(DeleteRequest request);
    }
}
