/*
 * Defines the edit-talent presenter and view pair: the presenter loads an existing talent's detail
 * and uploads the edited form, and the view receives each Response through showDetail and
 * upLoadSuccess.
 */
package com.obvotra.module.release.talent;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.TalentDetailResponse;
import com.obvotra.module.release.talent.data.model.UploadRequest;

public interface EditTalentContract {

    interface Presenter extends BasePresenter {
        void upload(UploadRequest request);

        void getDetail(DetailRequest request);
    }

    interface View extends BaseView<Presenter> {
        void showDetail(Response<TalentDetailResponse> response);

        /**
         * The upload's Response carries a plain String payload.
         */
        void upLoadSuccess(Response<String> response);
    }
}
