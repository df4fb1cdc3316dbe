/*
 * Hands each verification request to an AuthenticationService bound to
 * Constant.AUTHENTICATION_ENDPOINT and returns that service's Observable unchanged. It keeps no
 * fields, so its methods can be called in any order and from any caller. No thread scheduling,
 * error mapping or unwrapping of Response happens here; subscribers handle all of that.
 */
package com.obvotra.module.me.authentication.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.me.authentication.data.model.ArtistRequest;
import com.obvotra.module.me.authentication.data.model.FansRequest;
import com.obvotra.module.me.authentication.data.model.OrganizationRequest;
import com.obvotra.module.me.authentication.data.model.OrganizationTypeResponse;
import com.obvotra.module.me.authentication.data.model.QualificationResponse;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.setting.Constant;

import java.util.List;

import rx.Observable;

public class AuthenticationSource {

    //粉丝认证
    public Observable<Response<String>> authenticationFans(FansRequest fansRequest) {
        // Each method asks ServiceFactory for the service on every call instead of keeping one in
        // a field, so all five always use the same endpoint constant.
        AuthenticationService talentService = ServiceFactory.createServiceFrom(AuthenticationService.class, Constant.AUTHENTICATION_ENDPOINT);
        return talentService.authenticationFans(fansRequest);
    }

    //企业机构认证
    public Observable<Response<String>> authenticationOrganization(OrganizationRequest organizationRequest) {
        // The request is passed through untouched, and the POST to identity/agency is sent only
        // when the returned Observable is subscribed.
        AuthenticationService talentService = ServiceFactory.createServiceFrom(AuthenticationService.class, Constant.AUTHENTICATION_ENDPOINT);
        return talentService.authenticationOrganization(organizationRequest);
    }

    //获取机构类型列表
    public Observable<Response<List<OrganizationTypeResponse>>> getOrganizationType() {
        // Takes no argument because the organization/get call sends no body; the type list comes
        // back inside the Response envelope.
        AuthenticationService talentService = ServiceFactory.createServiceFrom(AuthenticationService.class, Constant.AUTHENTICATION_ENDPOINT);
        return talentService.getOrganizationType();
    }

    //达人认证提交
    public Observable<Response<String>> authenticationArtist(ArtistRequest artistRequest) {
        // The Response<String> from identity/reds is returned as is, leaving the caller to read
        // the status and payload.
        AuthenticationService talentService = ServiceFactory.createServiceFrom(AuthenticationService.class, Constant.AUTHENTICATION_ENDPOINT);
        return talentService.authenticationArtist(artistRequest);
    }

    //判断用户能否认证达人
    public Observable<Response<QualificationResponse>> artistAualification(UserIdRequest userIdRequest) {
        // The method keeps the service's artistAualification spelling, so renaming it means
        // renaming the interface method and every caller too.
        AuthenticationService talentService = ServiceFactory.createServiceFrom(AuthenticationService.class, Constant.AUTHENTICATION_ENDPOINT);
        return talentService.artistAualification(userIdRequest);
    }


}
