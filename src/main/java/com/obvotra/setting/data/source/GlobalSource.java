/*
 * Wraps GlobalService so that each call builds a fresh Retrofit service against the base URL it
 * needs and hands back the Observable unsubscribed, leaving scheduling and error handling to the
 * subscriber. Constants use the versioned system path, the upload token uses the file endpoint,
 * and city data and ad images use the global endpoint with a URL supplied by the caller.
 */
package com.obvotra.setting.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.setting.Constant;
import com.obvotra.setting.data.model.CityResponse;
import com.obvotra.setting.data.model.ConstantsRequest;
import com.obvotra.setting.data.model.ConstantsResponse;
import com.obvotra.setting.data.model.TokenRequest;
import com.obvotra.setting.data.model.TokenResponse;

import okhttp3.ResponseBody;

import rx.Observable;

public class GlobalSource {
    public Observable<Response<ConstantsResponse>> getConstants(ConstantsRequest request) {
        // Retrofit requires a base URL ending in a slash, so "constants" resolves to BASE_URL +
        // "system/v2/constants".
        GlobalService service = ServiceFactory.createServiceFrom(GlobalService.class, Constant.BASE_URL + "system/v2/");
        return service.getConstants(request);
    }

    public Observable<Response<TokenResponse>> getFileToken(TokenRequest request) {
        GlobalService service = ServiceFactory.createServiceFrom(GlobalService.class, Constant.FILE_ENDPOINT);
        return service.getFileToken(request);
    }

    public Observable<CityResponse> getCitys(String url) {
        GlobalService service = ServiceFactory.createServiceFrom(GlobalService.class, Constant.GLOBAL_ENDPOINT);
        return service.getCitys(url);
    }
    public Observable<ResponseBody> getAdImage(String url) {
        GlobalService service = ServiceFactory.createServiceFrom(GlobalService.class, Constant.GLOBAL_ENDPOINT);
        return service.getAdImage(url);
    }
}
