/*
 * Declares the module's remote calls as Retrofit POST endpoints, each returning an rx Observable
 * of the shared Response wrapper. Paths are relative, and the host is chosen by MeSource, which
 * builds this one interface against three different base URLs. A path therefore reaches the right
 * server only through its matching MeSource method.
 */
package com.obvotra.module.me.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.me.data.model.FeedbackRequest;
import com.obvotra.module.me.data.model.MessageCountResponse;
import com.obvotra.module.me.data.model.OrganizationInfo;
import com.obvotra.module.me.data.model.PersonalBaseInfoRequest;
import com.obvotra.module.me.data.model.PersonalDetailRequest;
import com.obvotra.module.me.data.model.PersonalFeatureResponse;
import com.obvotra.module.me.data.model.StopRecruitRequest;
import com.obvotra.module.me.data.model.UserIdRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MeService {
    @POST("num/get")
    Observable<Response<MessageCountResponse>> getMessageCount(@Body UserInfoRequest request);

    /**
     * Stop and restart use the same request type; only the path differs.
     */
    @POST("announcement/stop")
    Observable<Response<String>> stopRecruit(@Body StopRecruitRequest request);

    @POST("announcement/start")
    Observable<Response<String >> reStartRecruit(@Body StopRecruitRequest request);

    @POST("feedback/create")
    Observable<Response<String >> feedback(@Body FeedbackRequest request);

    /**
     * The three read markers each take only a user id and return a String payload.
     */
    @POST("follow/read")
    Observable<Response<String >> setFollowRead(@Body UserIdRequest request);

    @POST("reply/read")
    Observable<Response<String >> setCommentRead(@Body UserIdRequest request);

    @POST("like/read")
    Observable<Response<String >> setPraiseRead(@Body UserIdRequest request);

    /**
     * The type returned here is the same one the update below sends as its body.
     */
    @POST("agency/get")
    Observable<Response<OrganizationInfo>> getOrganizationInfo(@Body UserIdRequest request);

    @POST("agency/update")
    Observable<Response<String >> editOrganizationInfo(@Body OrganizationInfo request);

    @POST("information/update")
    Observable<Response<String >> editPersonalBaseInfo(@Body PersonalBaseInfoRequest request);

    @POST("archives/create")
    Observable<Response<String >> editPersonalDetail(@Body PersonalDetailRequest request);

    /**
     * This is the only call without a request body, and its payload is a list.
     */
    @POST("features/select")
    Observable<Response<List<PersonalFeatureResponse>>> getPersonalFeature();
}
