/*
 * Declares a Retrofit interface whose methods each POST a request object as the JSON body to a
 * relative path. Each returns an RxJava Observable of the library's Response wrapper around a
 * list. The call runs only when the Observable is subscribed.
 */
package com.obvotra.module.discover.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.discover.data.model.NewSquareRequest;
import com.obvotra.module.discover.data.model.NewSquareResponse;
import com.obvotra.module.discover.data.model.SquareRequest;
import com.obvotra.module.discover.data.model.TalentRequest;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.home.data.model.TrendsResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The base URL is not fixed here. DiscoverSource chooses it per call, so the same interface serves
 * two endpoints.
 */
public interface DiscoverService {
    //热门
    @POST("dynamic/list")
    Observable<Response<List<TrendsResponse>>> getSquare(@Body SquareRequest request);
    //达人风采
    @POST("talent/list")
    Observable<Response<List<TalentResponse>>> getTalents(@Body TalentRequest request);
    //项目招募
    @POST("announcement/list")
    Observable<Response<List<AnnunciateResponse>>> getAnnunicates(@Body AnnunciateRequest request);
    //最新
    @POST("findChannel/get")
    Observable<Response<List<NewSquareResponse>>> getNewSquare(@Body NewSquareRequest request);
}
