/*
 * Declares the contract between the talent list screen and its presenter: the presenter fetches
 * talents for a request, and the view receives the wrapped list response.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.PersonalTalentRequest;
import com.obvotra.module.home.data.model.PersonalTalentResponse;

import java.util.List;

public interface PersonalTalentContract {

    interface View extends BaseView<Presenter> {

        void showTalents(Response<List<PersonalTalentResponse>> response);

    }

    interface Presenter extends BasePresenter {

        void getTalents(PersonalTalentRequest request);

    }


}
