/*
 * Pairs the picture-release view and presenter. The presenter uploads an UpLoadRequest and fetches
 * talent tags for a TalentTagsRequest. The view receives each outcome wrapped in a Response, a
 * String for uploads and a TalentTagResponse for tags.
 */
package com.obvotra.module.release.picture;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.release.picture.data.model.TalentTagResponse;
import com.obvotra.module.release.picture.data.model.TalentTagsRequest;
import com.obvotra.module.release.picture.data.model.UpLoadRequest;

public interface ReleasePictureContract {

    interface View extends BaseView<Presenter> {
        void upLoadSuccess(Response<String> response);

        void showTalents(Response<TalentTagResponse> response);
    }

    interface Presenter extends BasePresenter {
        void upLoad(UpLoadRequest upLoadRequest);

        void getTalents(TalentTagsRequest talentTagsRequest);
    }
}
