/*
 * Gives the settings screens one object for their server calls by forwarding each method unchanged
 * to a SettingService that ServiceFactory builds against Constant.LOGIN_ENDPOINT. The Observables
 * come back as the service made them, so scheduling, subscription and error handling stay with the
 * caller.
 */
package com.obvotra.module.me.setting.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.account.data.model.VerifyCodeRequest;
import com.obvotra.module.me.setting.data.model.BindPhoneRequest;
import com.obvotra.module.me.setting.data.model.BindRequest;
import com.obvotra.module.me.setting.data.model.BindResponse;
import com.obvotra.module.me.setting.data.model.ChangePasswordRequest;
import com.obvotra.module.me.setting.data.model.CheckBindRequest;
import com.obvotra.module.me.setting.data.model.CheckBindResponse;
import com.obvotra.module.me.setting.data.model.UnbindRequest;
import com.obvotra.setting.Constant;

import rx.Observable;

public class SettingSource {

    /**
     * Built once per SettingSource at construction, so every call made through one instance shares
     * this service and base URL; the field is package-private and not final, so code in this
     * package can swap it.
     */
    SettingService settingService = ServiceFactory.createServiceFrom(SettingService.class, Constant.LOGIN_ENDPOINT);

    public Observable<Response<CheckBindResponse>> checkBind( CheckBindRequest request) {
        return settingService.checkBind( request );
    }

    public Observable<Response<BindResponse>> bind( BindRequest request) {
        return settingService.bind( request );
    }

    public Observable<Response<BindResponse>> unbind( UnbindRequest request) {
        return settingService.unbind( request );
    }

    public Observable<Response<String>> code( VerifyCodeRequest request) {
        return settingService.code( request );
    }

    public Observable<Response<String>> bindPhone( BindPhoneRequest request) {
        return settingService.bindPhone( request );
    }

    public Observable<Response<String>> changePassword(ChangePasswordRequest request) {
        return settingService.changePassword( request );
    }

}
