/*
 * Declares the account HTTP calls as a Retrofit interface. Each method posts its request object as
 * the body to a path relative to the base URL that the implementation is built with. Each returns
 * an rx Observable of the shared Response wrapper. Retrofit sends nothing until the Observable is
 * subscribed, so threading and cancellation belong to whoever subscribes. LoginSource builds the
 * implementation and is the only caller shown.
 */
package com.obvotra.module.account.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.account.data.model.GetNicknameAndHeadImgUrlRequest;
import com.obvotra.module.account.data.model.GetNicknameAndHeadImgUrlResponse;
import com.obvotra.module.account.data.model.IsPhoneExistsRequest;
import com.obvotra.module.account.data.model.LoginRequest;
import com.obvotra.module.account.data.model.LoginResponse;
import com.obvotra.module.account.data.model.OtherAvatarRequest;
import com.obvotra.module.account.data.model.OtherLoginRequest;
import com.obvotra.module.account.data.model.PerfectInfoRequest;
import com.obvotra.module.account.data.model.RegisterRequest;
import com.obvotra.module.account.data.model.RegisterResponse;
import com.obvotra.module.account.data.model.TokeninRequest;
import com.obvotra.module.account.data.model.TokeninResponse;
import com.obvotra.module.account.data.model.VerifyCodeRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 用户接口 <br>
 * 用于定义和用户相关的API接口
 */
public interface LoginService {

    @POST("code")
    Observable<Response<String>> getVerifyCode(@Body VerifyCodeRequest verifyCodeRequest);

    @POST("isPhoneExists")
    Observable<Response<String>> isPhoneExists(@Body IsPhoneExistsRequest isPhoneExists);

    @POST("register")
    Observable<Response<RegisterResponse>> register(@Body RegisterRequest registerRequest);

    /**
     * Takes a RegisterRequest as its body, the same model that register uses, so one request type
     * serves both registration and password reset.
     */
    @POST("forgetPassword")
    Observable<Response<String>> forgetPassword(@Body RegisterRequest registerRequest);

    @POST("userinfo")
    Observable<Response<String>> userinfo(@Body PerfectInfoRequest perfectInfoRequest);

    @POST("login")
    Observable<Response<LoginResponse>> login(@Body LoginRequest loginRequest);

    @POST("tokenin")
    Observable<Response<TokeninResponse>> tokenin(@Body TokeninRequest tokeninRequest);

    @POST("otherLogin")
    Observable<Response<LoginResponse>> otherLogin(@Body OtherLoginRequest otherLoginRequest);

    /**
     * Unlike the other calls, the payload inside the Response is a list of
     * GetNicknameAndHeadImgUrlResponse rather than a single value.
     */
    @POST("getNicknameAndHeadImgUrl")
    Observable<Response<List<GetNicknameAndHeadImgUrlResponse>>> getNicknameAndHeadImgUrl(@Body GetNicknameAndHeadImgUrlRequest request);

    /**
     * The server path is headimg, while the method name speaks of another avatar; LoginSource
     * exposes it as upLoadOtherAvatar.
     */
    @POST("headimg")
    Observable<Response<String>> uploadOtherAvatar(@Body OtherAvatarRequest otherAvatarRequest);
}
