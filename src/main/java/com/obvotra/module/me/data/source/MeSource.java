/*
 * Wraps MeService so callers never pick a host. Each method asks ServiceFactory for a MeService
 * bound to one base URL constant and returns that service's Observable unchanged, and no state is
 * kept between calls. Message count, recruiting stop and restart, and the read markers use
 * RELEASE_ENDPOINT. Feedback, organization info and personal base info use
 * AUTHENTICATION_ENDPOINT, while personal details and features use PERSONAL_ENDPOINT.
 */
package com.obvotra.module.me.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.me.data.model.FeedbackRequest;
import com.obvotra.module.me.data.model.MessageCountResponse;
import com.obvotra.module.me.data.model.OrganizationInfo;
import com.obvotra.module.me.data.model.PersonalBaseInfoRequest;
import com.obvotra.module.me.data.model.PersonalDetailRequest;
import com.obvotra.module.me.data.model.PersonalFeatureResponse;
import com.obvotra.module.me.data.model.StopRecruitRequest;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.setting.Constant;

import java.util.List;

import rx.Observable;

public class MeSource {

    /**
     * Takes UserInfoRequest from the home module rather than a request type of its own.
     */
    public Observable<Response<MessageCountResponse>> getMessageCount(UserInfoRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.RELEASE_ENDPOINT);
        return meService.getMessageCount(request);
    }

    /**
     * Stop and restart share a request type but go to different paths on the same host.
     */
    public Observable<Response<String>> stopRecruit(StopRecruitRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.RELEASE_ENDPOINT);
        return meService.stopRecruit(request);
    }
    public Observable<Response<String>> reStartRecruit(StopRecruitRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.RELEASE_ENDPOINT);
        return meService.reStartRecruit(request);
    }

    /**
     * Feedback goes to the authentication host instead of the release host used by the calls
     * above.
     */
    public Observable<Response<String>> feedback(FeedbackRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return meService.feedback(request);
    }

    /**
     * The three read markers below differ only in the path they hit.
     */
    public Observable<Response<String>> setFollowRead(UserIdRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.RELEASE_ENDPOINT);
        return meService.setFollowRead(request);
    }


    public Observable<Response<String>> setCommentRead(UserIdRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.RELEASE_ENDPOINT);
        return meService.setCommentRead(request);
    }

    public Observable<Response<String>> setPraiseRead(UserIdRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.RELEASE_ENDPOINT);
        return meService.setPraiseRead(request);
    }


    /**
     * Reading and editing organization info both go to the authentication host, so the profile
     * read here has the same shape that the edit sends back.
     */
    public Observable<Response<OrganizationInfo>> getOrganizationInfo(UserIdRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return meService.getOrganizationInfo(request);
    }

    public Observable<Response<String>> editOrganizationInfo(OrganizationInfo request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return meService.editOrganizationInfo(request);
    }
    public Observable<Response<String>> editPersonalBaseInfo(PersonalBaseInfoRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return meService.editPersonalBaseInfo(request);
    }

    /**
     * Both personal-detail calls use the personal host.
     */
    public Observable<Response<String>> editPersonalDetail(PersonalDetailRequest request) {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.PERSONAL_ENDPOINT);
        return meService.editPersonalDetail(request);
    }

    /**
     * Takes no argument because the underlying POST sends no body.
     */
    public Observable<Response<List<PersonalFeatureResponse>>> getPersonalFeature() {
        MeService meService = ServiceFactory.createServiceFrom(MeService.class, Constant.PERSONAL_ENDPOINT);
        return meService.getPersonalFeature();
    }
}
