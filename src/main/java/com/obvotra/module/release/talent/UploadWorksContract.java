/*
 * Pairs the upload screen with its presenter: the presenter sends a works or sync request and
 * reports each server Response back through the matching View callback.
 */
package com.obvotra.module.release.talent;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.release.picture.data.model.UpLoadRequest;
import com.obvotra.module.release.talent.data.model.UploadWorksRequest;

public interface UploadWorksContract {

    interface View extends BaseView<Presenter> {
        void upLoadSuccess(Response<String> response);
        void syncSuccess(Response<String> response);
    }

    interface Presenter extends BasePresenter {
        void upLoad(UploadWorksRequest request);
        void sync(UpLoadRequest upLoadRequest);
    }
}
