package com.obvotra.module.me;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.PraiseListRequest;
import com.obvotra.module.home.data.model.PraiseListResponse;
import com.obvotra.module.me.data.model.UserIdRequest;

import java.util.List;

public interface MessagePraiseContract {

    interface View extends BaseView<Presenter> {

        void showPraises(Response<List<PraiseListResponse>> response);

        void showReadResult(Response<String> response);

    }

    interface Presenter extends BasePresenter {

        void getPraises(PraiseListRequest request);

        void setRead(UserIdRequest request);

    }
}
