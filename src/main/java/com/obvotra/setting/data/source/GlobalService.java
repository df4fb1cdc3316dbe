/*
 * Declares the Retrofit HTTP calls for city data, app constants, an upload token and ad images,
 * each returned as an RxJava Observable that runs the request when subscribed.
 */
package com.obvotra.setting.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.setting.data.model.CityResponse;
import com.obvotra.setting.data.model.ConstantsRequest;
import com.obvotra.setting.data.model.ConstantsResponse;
import com.obvotra.setting.data.model.TokenRequest;
import com.obvotra.setting.data.model.TokenResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface GlobalService {
    @GET
    Observable<CityResponse> getCitys(@Url String url);

    @POST("constants")
    Observable<Response<ConstantsResponse>> getConstants(@Body ConstantsRequest request);

    @POST("getAppToken")
    Observable<Response<TokenResponse>> getFileToken(@Body TokenRequest request);

    @GET
    Observable<ResponseBody> getAdImage(@Url String url);
}
