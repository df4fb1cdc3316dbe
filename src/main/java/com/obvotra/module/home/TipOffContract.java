/*
 * Pairs the report form with its presenter: the presenter sends a TipOffRequest and hands the
 * server's Response back to the form through result.
 */
package com.obvotra.module.home;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.TipOffRequest;

public interface TipOffContract {

    interface View extends BaseView<Presenter> {

        void result(Response<String> response);
    }

    interface Presenter extends BasePresenter {

        void tipOff(TipOffRequest request);
    }
}
