/*
 * Declares the Retrofit calls for account binding and credentials: checking a bind, binding and
 * unbinding, requesting a verification code, binding a phone and changing a password. Each method
 * POSTs its request object as the body to a path relative to the base URL given when the service
 * is built. Each returns an RxJava Observable of the library's Response wrapper, and with
 * Retrofit's Rx adapter no request goes out until that Observable is subscribed.
 */
package com.obvotra.module.me.setting.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.account.data.model.VerifyCodeRequest;
import com.obvotra.module.me.setting.data.model.BindPhoneRequest;
import com.obvotra.module.me.setting.data.model.BindRequest;
import com.obvotra.module.me.setting.data.model.BindResponse;
import com.obvotra.module.me.setting.data.model.ChangePasswordRequest;
import com.obvotra.module.me.setting.data.model.CheckBindRequest;
import com.obvotra.module.me.setting.data.model.CheckBindResponse;
import com.obvotra.module.me.setting.data.model.UnbindRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SettingService {

    @POST("checkBind")
    Observable<Response<CheckBindResponse>> checkBind( @Body CheckBindRequest request);

    @POST("bind")
    Observable<Response<BindResponse>> bind( @Body BindRequest request);

    @POST("unbind")
    Observable<Response<BindResponse>> unbind( @Body UnbindRequest request);

    @POST("code")
    Observable<Response<String>> code( @Body VerifyCodeRequest request);

    @POST("bindPhone")
    Observable<Response<String>> bindPhone( @Body BindPhoneRequest request);

    @POST("changePassword")
    Observable<Response<String>> changePassword( @Body ChangePasswordRequest request);

}
