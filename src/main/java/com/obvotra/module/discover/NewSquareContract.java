/*
 * Declares the square feed's MVP pair: the presenter's getSquare starts a fetch for one page
 * described by a NewSquareRequest, and the view gets the outcome through showSquare.
 */
package com.obvotra.module.discover;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.NewSquareRequest;
import com.obvotra.module.discover.data.model.NewSquareResponse;

import java.util.List;

public interface NewSquareContract {

    interface View extends BaseView<Presenter> {

        /**
         * Gets the whole Response, failed or not, so the view can read paging data and roll back
         * its own state.
         */
        void showSquare(Response<List<NewSquareResponse>> response);

    }

    interface Presenter extends BasePresenter {

        void getSquare(NewSquareRequest request);

    }

}
