/*
 * Retrofit interface that posts an UpLoadRequest as the body to dynamic/create and returns the
 * wrapped string response as an Observable.
 */
package com.obvotra.module.release.video.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.release.video.data.model.UpLoadRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ReleaseVideoService {

    @POST("dynamic/create")
    Observable<Response<String>> upLoad(@Body UpLoadRequest request);


}
