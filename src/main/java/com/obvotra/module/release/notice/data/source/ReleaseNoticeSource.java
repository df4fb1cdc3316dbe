/*
 * Gives callers one method per ReleaseNoticeService endpoint: each builds the Retrofit service
 * through ServiceFactory against Constant.RELEASE_ENDPOINT, calls the matching endpoint and
 * returns its Observable unchanged. No scheduler, mapping or error handling is added here, so
 * threading and unwrapping of Response are left to the subscriber.
 */
package com.obvotra.module.release.notice.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.home.data.model.PersonalTalentRequest;
import com.obvotra.module.release.notice.data.model.RecruitRequest;
import com.obvotra.module.release.notice.data.model.RecruitResponse;
import com.obvotra.module.release.notice.data.model.ReleaseNoticeRequest;
import com.obvotra.setting.Constant;

import java.util.List;

import rx.Observable;

public class ReleaseNoticeSource {

    public Observable<Response<RecruitResponse>> submitRecruit(RecruitRequest recruitRequest) {
        // The service is built on each call instead of kept in a field, so the class has no state
        // and its methods can be called in any order.
        ReleaseNoticeService releaseNoticeService = ServiceFactory.createServiceFrom(ReleaseNoticeService.class, Constant.RELEASE_ENDPOINT);
        return releaseNoticeService.submitRecruit(recruitRequest);
    }

    public Observable<Response<String>> releaseNotice(ReleaseNoticeRequest request) {
        ReleaseNoticeService releaseNoticeService = ServiceFactory.createServiceFrom(ReleaseNoticeService.class, Constant.RELEASE_ENDPOINT);
        return releaseNoticeService.releaseNotice(request);
    }

    /**
     * Recommended talents are fetched from the same RELEASE_ENDPOINT base URL as the recruitment
     * and notice posts.
     */
    public Observable<Response<List<TalentResponse>>> getRecommends(PersonalTalentRequest request) {
        ReleaseNoticeService releaseNoticeService = ServiceFactory.createServiceFrom(ReleaseNoticeService.class, Constant.RELEASE_ENDPOINT);
        return releaseNoticeService.getRecommends(request);
    }
}
