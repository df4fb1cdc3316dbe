/*
 * Defines the upload contract between two roles: the presenter receives an UploadRequest to send,
 * and the view receives the string Response once the upload succeeds.
 */
package com.obvotra.module.release.talent;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.release.talent.data.model.UploadRequest;

public interface ReleaseTalentContract {
    interface Presenter extends BasePresenter {
        void upload(UploadRequest request);
    }

    interface View extends BaseView<Presenter> {
        /**
         * 上传成功
         */
        void upLoadSuccess(Response<String> response);
    }
}
