/*
 * Retrofit interface for the verification endpoints: fan, organization and talent submissions,
 * organization-type lookup and a qualification check. Every call is a POST and returns an RxJava
 * Observable around the shared Response envelope. Methods with @Body send their request object
 * through Retrofit's converter, while getOrganizationType sends no body. AuthenticationSource
 * obtains an implementation from ServiceFactory and forwards each call here; Retrofit's Rx adapter
 * sends the HTTP request only once the Observable is subscribed.
 */
package com.obvotra.module.me.authentication.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.me.authentication.data.model.ArtistRequest;
import com.obvotra.module.me.authentication.data.model.FansRequest;
import com.obvotra.module.me.authentication.data.model.OrganizationRequest;
import com.obvotra.module.me.authentication.data.model.OrganizationTypeResponse;
import com.obvotra.module.me.authentication.data.model.QualificationResponse;
import com.obvotra.module.me.data.model.UserIdRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL the service is
 * created with, Constant.AUTHENTICATION_ENDPOINT in AuthenticationSource.
 */
public interface AuthenticationService {

    /**
     * 粉丝认证
     *
     * @param fansRequest fansRequest
     * @return Observable
     */
    @POST("identity/fans")
    Observable<Response<String>> authenticationFans(@Body FansRequest fansRequest);

    /**
     * 企业机构认证
     *
     * @param organizationRequest organizationRequest
     * @return Observable
     */
    @POST("identity/agency")
    Observable<Response<String>> authenticationOrganization(@Body OrganizationRequest organizationRequest);

    /**
     * 获取机构类型列表
     *
     * @return Observable
     */
    @POST("organization/get")
    Observable<Response<List<OrganizationTypeResponse>>> getOrganizationType();

    /**
     * 达人认证提交
     *
     * @param artistRequest artistRequest
     * @return Observable
     */
    @POST("identity/reds")
    Observable<Response<String>> authenticationArtist(@Body ArtistRequest artistRequest);

    /**
     * 判断用户能否认证达人
     *
     * @param userIdRequest userIdRequest
     * @return Observable
     */
    @POST("identity/qualification")
    Observable<Response<QualificationResponse>> artistAualification(@Body UserIdRequest userIdRequest);
}
