/*
 * Pairs the view and presenter of the announcement list: the view asks the Presenter for a page
 * through getAnnunciate, and the presenter hands the raw Response, success flag and paging data
 * included, back through showAnnunciate.
 */
package com.obvotra.module.discover;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;

import java.util.List;

public interface AnnunciateContract {

    interface View extends BaseView<Presenter> {

        void showAnnunciate(Response<List<AnnunciateResponse>> data);
    }

    interface Presenter extends BasePresenter {

        void getAnnunciate(AnnunciateRequest request);

    }
}
