/*
 * Declares the Retrofit endpoints of the release-notice module: three POST calls, each sending its
 * request object as the body and returning an RxJava Observable of the shared Response wrapper;
 * the paths are relative, so the base URL comes from whoever builds the service.
 */
package com.obvotra.module.release.notice.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.home.data.model.PersonalTalentRequest;
import com.obvotra.module.release.notice.data.model.RecruitRequest;
import com.obvotra.module.release.notice.data.model.RecruitResponse;
import com.obvotra.module.release.notice.data.model.ReleaseNoticeRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ReleaseNoticeService {

    @POST("recruitment/create")
    Observable<Response<RecruitResponse>> submitRecruit(@Body RecruitRequest request);

    @POST("announcement/create")
    Observable<Response<String>> releaseNotice(@Body ReleaseNoticeRequest request);

    /**
     * Reuses the talent request and response models of the home and discover modules instead of a
     * notice-specific type.
     */
    @POST("recommendTalent/list")
    Observable<Response<List<TalentResponse>>> getRecommends(@Body PersonalTalentRequest request);
}
