/*
 * Declares the Retrofit contract for the home module's remote calls. Every method is a POST to a
 * relative path and returns an RxJava 1 Observable of the library's Response wrapper around a
 * typed payload. Request objects travel as the JSON body through @Body, except getBanner and
 * getReds, which take no argument. The interface holds only paths; the base endpoint is supplied
 * by whoever builds the service, and HomeSource picks it per method.
 */
package com.obvotra.module.home.data.source;

import com.fenlaro.library.mvp.Response;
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

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Return types are read by Retrofit's RxJava adapter and converter, so changing a generic argument
 * changes how the reply is parsed into the Response payload. With that adapter no request is sent
 * until the Observable is subscribed to.
 */
public interface HomeService {

    /**
     * Takes no argument, so the POST goes out with an empty body and the payload is a list of
     * banners.
     */
    @POST("banner/get")
    Observable<Response<List<BannerResponse>>> getBanner();

    @POST("recommendRed/get")
    Observable<Response<List<RedsResponse>>> getReds();

    @POST("dynamic/list")
    Observable<Response<List<TrendsResponse>>> getHomeTrends(@Body HomeTrendsRequest request);

    /**
     * Shares the dynamic/list path and the list result type with getHomeTrends; only the body type
     * differs, so any difference between the two feeds comes from the fields each request object
     * serializes.
     */
    @POST("dynamic/list")
    Observable<Response<List<TrendsResponse>>> getPersonalTrends(@Body PersonalTrendsRequest request);

    @POST("dynamic/details")
    Observable<Response<TrendsDetailResponse>> getTrendsDetail(@Body DetailRequest request);

    /**
     * Write calls such as this one return Response<String>: the payload is whatever string the
     * server puts in the wrapper, not a typed object.
     */
    @POST("dynamic/delete")
    Observable<Response<String>> deleteTrends(@Body DeleteRequest request);

    @POST("replyList/get")
    Observable<Response<List<CommentListResponse>>> getComments(@Body CommentListRequest request);

    @POST("reply/create")
    Observable<Response<String>> postComment(@Body CommentRequest request);

    @POST("identity/isbinding")
    Observable<Response<BaseInfoResponse>> getBaseInfo(@Body BaseInfoRequest request);

    /**
     * getCount, getUserInfo and getOrganizationInfo all send UserInfoRequest but post to different
     * paths and decode into different response types.
     */
    @POST("content/get")
    Observable<Response<FansCountResponse>> getCount(@Body UserInfoRequest request);

    @POST("userTalent/get")
    Observable<Response<List<PersonalTalentResponse>>> getPersonalTalent(@Body PersonalTalentRequest request);

    @POST("talent/detail")
    Observable<Response<TalentDetailResponse>> getTalentDetail(@Body DetailRequest request);

    @POST("talent/delete")
    Observable<Response<String>> deleteTalent(@Body DeleteRequest request);

    @POST("works/select")
    Observable<Response<List<WorksResponse>>> getWorks(@Body WorksRequest request);

    @POST("archives/select")
    Observable<Response<UserInfoResponse>> getUserInfo(@Body UserInfoRequest request);

    @POST("agency/get")
    Observable<Response<OrganizationInfoResponse>> getOrganizationInfo(@Body UserInfoRequest request);

    @POST("announcement/detail")
    Observable<Response<AnnunciateDetailResponse>> getAnnunciateDetail(@Body DetailRequest request);

    /**
     * Deletes with a DetailRequest body, unlike deleteTrends and deleteTalent, which send
     * DeleteRequest; the body type decides which JSON fields reach the server.
     */
    @POST("announcement/delete")
    Observable<Response<String>> deleteAnnunciation(@Body DetailRequest request);

    @POST("material/get")
    Observable<Response<List<AvatarResponse>>> getAvatar(@Body AvatarRequest request);

    @POST("announcement/user")
    Observable<Response<ApplyListResponse>> getApplyList(@Body ApplyListRequest request);

    @POST("likeList/get")
    Observable<Response<List<PraiseListResponse>>> getPraiseList(@Body PraiseListRequest request);

    @POST("fans/users")
    Observable<Response<List<FansResponse>>> getFansList(@Body FansRequest request);

    @POST("follow/users")
    Observable<Response<List<FollowsResponse>>> getFollowList(@Body FollowsRequest request);

    /**
     * Mirrors getFansList: same FansRequest body and FansResponse element type, different path, so
     * one request object can fetch either list.
     */
    @POST("follow/others")
    Observable<Response<List<FansResponse>>> getOtherFansList(@Body FansRequest request);

    /**
     * Mirrors getFollowList in the same way, with FollowsRequest and FollowsResponse on a
     * different path.
     */
    @POST("followOthers/select")
    Observable<Response<List<FollowsResponse>>> getOtherFollowList(@Body FollowsRequest request);

    @POST("follow/create")
    Observable<Response<String>> follow(@Body FollowRequest request);

    @POST("follow/delete")
    Observable<Response<String>> unFollow(@Body FollowRequest request);

    @POST("like/create")
    Observable<Response<String>> praise(@Body PraiseRequest request);

    @POST("like/delete")
    Observable<Response<String>> unPraise(@Body PraiseRequest request);

    @POST("report/create")
    Observable<Response<String>> tipOff(@Body TipOffRequest request);

    @POST("dynamicTalent/select")
    Observable<Response<TalentOfTrendsResponse>> getTalentsOfTrends(@Body DetailRequest request);

    /**
     * Sends the me module's UserIdRequest rather than a home-module request type.
     */
    @POST("pageLabel/select")
    Observable<Response<List<HomeLabelResponse>>> getLabels(@Body UserIdRequest request);
}
