/*
 * Wraps HomeService so callers can make each home-module call without building Retrofit services
 * themselves. Every method asks ServiceFactory for a HomeService bound to one endpoint constant,
 * forwards its argument unchanged and returns the interface's Observable as is. The class has no
 * fields, keeps no state between calls and needs no call order. The only decision each method
 * makes is which endpoint constant to pass: AUTHENTICATION_ENDPOINT, RELEASE_ENDPOINT or
 * PERSONAL_ENDPOINT, and getUserInfo is the only caller of the last.
 */
package com.obvotra.module.home.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse;
import com.obvotra.module.home.data.model.ApplyListRequest;
import com.obvotra.module.home.data.model.ApplyListResponse;
import com.obvotra.module.home.data.model.AvatarRequest;
import com.obvotra.module.home.data.model.AvatarResponse;
import com.obvotra.module.home.data.model.BannerResponse;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.CommentListRequest;
import com.obvotra.module.home.data.model.CommentListResponse;
import com.obvotra.module.home.data.model.CommentRequest;
import com.obvotra.module.home.data.model.DeleteRequest;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.FansCountResponse;
import com.obvotra.module.home.data.model.FansRequest;
import com.obvotra.module.home.data.model.FansResponse;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.FollowsRequest;
import com.obvotra.module.home.data.model.FollowsResponse;
import com.obvotra.module.home.data.model.HomeLabelResponse;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.OrganizationInfoResponse;
import com.obvotra.module.home.data.model.PersonalTalentRequest;
import com.obvotra.module.home.data.model.PersonalTalentResponse;
import com.obvotra.module.home.data.model.PersonalTrendsRequest;
import com.obvotra.module.home.data.model.PraiseListRequest;
import com.obvotra.module.home.data.model.PraiseListResponse;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.RedsResponse;
import com.obvotra.module.home.data.model.TalentDetailResponse;
import com.obvotra.module.home.data.model.TalentOfTrendsResponse;
import com.obvotra.module.home.data.model.TipOffRequest;
import com.obvotra.module.home.data.model.TrendsDetailResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;
import com.obvotra.module.home.data.model.WorksRequest;
import com.obvotra.module.home.data.model.WorksResponse;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.setting.Constant;

import java.util.List;

import rx.Observable;

/**
 * Instances are interchangeable because nothing is stored. createServiceFrom is called inside each
 * method rather than once per instance, so moving a call to another endpoint means editing the
 * constant in that one method.
 */
public class HomeSource {

    public Observable<Response<List<BannerResponse>>> getBanner() {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.getBanner();
    }

    public Observable<Response<List<RedsResponse>>> getReds() {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.getReds();
    }

    /**
     * getTrends is overloaded, and the compiler picks the overload from the argument's static
     * type. A HomeTrendsRequest goes to getHomeTrends and a PersonalTrendsRequest to
     * getPersonalTrends, and both post to dynamic/list on RELEASE_ENDPOINT. A bare null argument
     * fits both overloads and won't compile without a cast.
     */
    public Observable<Response<List<TrendsResponse>>> getTrends(HomeTrendsRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getHomeTrends(request);
    }

    public Observable<Response<List<TrendsResponse>>> getTrends(PersonalTrendsRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getPersonalTrends(request);
    }

    public Observable<Response<TrendsDetailResponse>> getTrendsDetail(DetailRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getTrendsDetail(request);
    }

    /**
     * Trend deletion, detail and comment calls all use RELEASE_ENDPOINT. The returned
     * Response<String> is handed back without any check of its content.
     */
    public Observable<Response<String>> deleteTrends(DeleteRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.deleteTrends(request);
    }

    public Observable<Response<List<CommentListResponse>>> getComments(CommentListRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getComments(request);
    }

    public Observable<Response<String>> postComment(CommentRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.postComment(request);
    }

    /**
     * getBaseInfo and getCount use AUTHENTICATION_ENDPOINT even though they sit between
     * release-endpoint calls. Keep each method's endpoint when reordering or merging these
     * wrappers.
     */
    public Observable<Response<BaseInfoResponse>> getBaseInfo(BaseInfoRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.getBaseInfo(request);
    }

    public Observable<Response<FansCountResponse>> getCount(UserInfoRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.getCount(request);
    }

    /**
     * Named getTalents here but forwards to HomeService.getPersonalTalent, so a search across the
     * two files has to use both names.
     */
    public Observable<Response<List<PersonalTalentResponse>>> getTalents(PersonalTalentRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getPersonalTalent(request);
    }

    public Observable<Response<TalentDetailResponse>> getTalentDetail(DetailRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getTalentDetail(request);
    }

    public Observable<Response<String>> deleteTalent(DeleteRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.deleteTalent(request);
    }

    public Observable<Response<List<WorksResponse>>> getWorks(WorksRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getWorks(request);
    }

    /**
     * The only call built against PERSONAL_ENDPOINT. It shares UserInfoRequest with getCount and
     * getOrganizationInfo, which use AUTHENTICATION_ENDPOINT, so one request object can feed all
     * three.
     */
    public Observable<Response<UserInfoResponse>> getUserInfo(UserInfoRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.PERSONAL_ENDPOINT);
        return service.getUserInfo(request);
    }

    public Observable<Response<OrganizationInfoResponse>> getOrganizationInfo(UserInfoRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.getOrganizationInfo(request);
    }

    public Observable<Response<AnnunciateDetailResponse>> getAnnunciateDetail(DetailRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getAnnunciateDetail(request);
    }

    /**
     * Takes a DetailRequest, so a caller deleting an announcement can pass the same request type
     * it used for getAnnunciateDetail.
     */
    public Observable<Response<String>> deleteAnnunciation(DetailRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.deleteAnnunciation(request);
    }

    public Observable<Response<List<AvatarResponse>>> getAvatar(AvatarRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getAvatar(request);
    }

    public Observable<Response<ApplyListResponse>> getApplyList(ApplyListRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getApplyList(request);
    }

    public Observable<Response<List<PraiseListResponse>>> getPraiseList(PraiseListRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getPraiseList(request);
    }

    /**
     * All four fans and follow list calls use AUTHENTICATION_ENDPOINT. follow and unFollow, which
     * change those lists, use RELEASE_ENDPOINT.
     */
    public Observable<Response<List<FansResponse>>> getFansList(FansRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.getFansList(request);
    }

    public Observable<Response<List<FollowsResponse>>> getFollowList(FollowsRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.getFollowList(request);
    }

    public Observable<Response<List<FansResponse>>> getOtherFansList(FansRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.getOtherFansList(request);
    }

    public Observable<Response<List<FollowsResponse>>> getOtherFollowList(FollowsRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.getOtherFollowList(request);
    }

    /**
     * follow and unFollow send the same FollowRequest to follow/create and follow/delete. praise
     * and unPraise mirror this with PraiseRequest on like/create and like/delete.
     */
    public Observable<Response<String>> follow(FollowRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.follow(request);
    }

    public Observable<Response<String>> unFollow(FollowRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.unFollow(request);
    }

    public Observable<Response<String>> praise(PraiseRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.praise(request);
    }

    public Observable<Response<String>> unPraise(PraiseRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.unPraise(request);
    }

    /**
     * tipOff is the one write call here on AUTHENTICATION_ENDPOINT. The other writes (deletes,
     * comment, follow, unfollow, praise, unpraise) all use RELEASE_ENDPOINT.
     */
    public Observable<Response<String>> tipOff(TipOffRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.AUTHENTICATION_ENDPOINT);
        return service.tipOff(request);
    }

    /**
     * Takes a DetailRequest, as getTrendsDetail does, so the same request object can be passed to
     * both calls.
     */
    public Observable<Response<TalentOfTrendsResponse>> getTalentsOfTrends(DetailRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getTalentsOfTrends(request);
    }

    /**
     * Takes the me module's UserIdRequest and, like most calls here, builds its service against
     * RELEASE_ENDPOINT.
     */
    public Observable<Response<List<HomeLabelResponse>>> getLabels(UserIdRequest request) {
        HomeService service = ServiceFactory.createServiceFrom(HomeService.class, Constant.RELEASE_ENDPOINT);
        return service.getLabels(request);
    }
}
