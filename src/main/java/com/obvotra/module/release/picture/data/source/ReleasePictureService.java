/*
 * Declares the Retrofit endpoints for the release module; each method POSTs its request object as
 * the body and returns an RxJava Observable that wraps the server's Response.
 */
package com.obvotra.module.release.picture.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.release.picture.data.model.TalentTagResponse;
import com.obvotra.module.release.picture.data.model.TalentTagsRequest;
import com.obvotra.module.release.picture.data.model.UpLoadRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ReleasePictureService {

    /**
     * The relative path is resolved against the base URL that the service is built with.
     */
    @POST("talent/select")
    Observable<Response<TalentTagResponse>> getTalentTags(@Body TalentTagsRequest request);


    /**
     * The Response payload here is a plain String rather than a model type.
     */
    @POST("dynamic/create")
    Observable<Response<String>> upLoad(@Body UpLoadRequest request);

}
