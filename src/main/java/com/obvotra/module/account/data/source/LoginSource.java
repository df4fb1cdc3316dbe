/*
 * Wraps the account Retrofit service so callers get each account request as an Observable without
 * touching Retrofit themselves. Every public method passes its argument unchanged to the matching
 * LoginService method and returns that Observable as it is. No thread scheduling, caching or error
 * mapping happens here, so the subscriber picks the threads and handles failures. The service
 * object is obtained once per LoginSource instance, during field initialisation.
 */
package com.obvotra.module.account.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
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
import com.obvotra.setting.Constant;

import java.util.List;

import rx.Observable;

/**
 * 与用户相关的网络请求实现 <br>
 */
public class LoginSource {

    /**
     * Created from the factory with Constant.LOGIN_ENDPOINT as the base URL, so every relative
     * path declared in LoginService resolves against that endpoint; each new LoginSource asks the
     * factory again.
     */
    LoginService accountService = ServiceFactory.createServiceFrom(LoginService.class, Constant.LOGIN_ENDPOINT);

    /**
     * 获取注册验证码
     */
    public Observable<Response<String>> sendVerifyCode(VerifyCodeRequest verifyCodeRequest) {
        return accountService.getVerifyCode(verifyCodeRequest);
    }

    /**
     * 判断手机号是否已经存在
     */
    public Observable<Response<String>> isPhoneExists(IsPhoneExistsRequest request) {
        return accountService.isPhoneExists(request);
    }

    /**
     * 注册
     */
    public Observable<Response<RegisterResponse>> register(RegisterRequest request) {
        return accountService.register(request);
    }

    /**
     * Sends a RegisterRequest, the same body type that register sends, to the forgetPassword path.
     */
    public Observable<Response<String>> forgetPassword(RegisterRequest registerRequest) {
        return accountService.forgetPassword(registerRequest);
    }

    public Observable<Response<String>> userinfo(PerfectInfoRequest perfectInfoRequest) {
        return accountService.userinfo(perfectInfoRequest);
    }

    /**
     * 登录
     */
    public Observable<Response<LoginResponse>> login(LoginRequest request) {
        return accountService.login(request);
    }

    public Observable<Response<TokeninResponse>> tokenin(TokeninRequest tokeninRequest) {
        return accountService.tokenin(tokeninRequest);
    }

    public Observable<Response<LoginResponse>> otherLogin(OtherLoginRequest otherLoginRequest) {
        return accountService.otherLogin(otherLoginRequest);
    }

    public Observable<Response<List<GetNicknameAndHeadImgUrlResponse>>> getNicknameAndHeadImgUrl(GetNicknameAndHeadImgUrlRequest request) {
        return accountService.getNicknameAndHeadImgUrl(request);
    }

    /**
     * Delegates to uploadOtherAvatar, which posts to the headimg path; the different
     * capitalisation of the two names is only a naming difference.
     */
    public Observable<Response<String>> upLoadOtherAvatar(OtherAvatarRequest otherAvatarRequest){
        return accountService.uploadOtherAvatar(otherAvatarRequest);
    }
}
