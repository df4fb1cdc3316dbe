/*
 * Pairs a talent-list view with its presenter: the presenter takes a TalentRequest through
 * getTalents, and the view gets back a Response wrapping a list of talents.
 */
package com.obvotra.module.discover;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.TalentRequest;
import com.obvotra.module.discover.data.model.TalentResponse;

import java.util.List;

public interface TalentContract {

    interface View extends BaseView<Presenter>{

        void showTalents(Response<List<TalentResponse>> response);

    }

    interface Presenter extends BasePresenter{

        void getTalents(TalentRequest request);

    }

}
