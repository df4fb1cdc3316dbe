/*
 * Declares a Retrofit POST to followTalent/list that sends a FollowRequest as the JSON body and
 * returns an Rx Observable wrapping a list of trend items.
 */
package com.obvotra.module.follow.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.follow.data.model.FollowRequest;
import com.obvotra.module.home.data.model.TrendsResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FollowService {

    @POST("followTalent/list")
    Observable<Response<List<TrendsResponse>>> getFollowTrends(@Body FollowRequest request);
}
