/*
 * Pairs each presenter call with a view callback: checkQualification answers through
 * qualificationResult, and authentication answers through authenticationResult, whose string
 * result the fragment checks only for success.
 */
package com.obvotra.module.me.authentication;

import com.fenlaro.library.mvp.BasePresenter;
import com.fenlaro.library.mvp.BaseView;
import com.fenlaro.library.mvp.Response;
import com.obvotra.module.me.authentication.data.model.ArtistRequest;
import com.obvotra.module.me.authentication.data.model.QualificationResponse;
import com.obvotra.module.me.data.model.UserIdRequest;

public interface AuthenticationArtistContract {
    interface View extends BaseView<Presenter> {
        void qualificationResult(Response<QualificationResponse> response);
        void authenticationResult(Response<String> response);
    }

    interface Presenter extends BasePresenter {
        void checkQualification(UserIdRequest userIdRequest);
        void authentication(ArtistRequest artistRequest);
    }
}
