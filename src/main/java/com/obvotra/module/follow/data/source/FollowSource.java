/*
 * Fetches followed-talent trends by building a FollowService from ServiceFactory against the
 * release endpoint and returning its Observable unchanged. A new service is created on every call;
 * this class keeps no state and no cache.
 */
package com.obvotra.module.follow.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.follow.data.model.FollowRequest;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.setting.Constant;

import java.util.List;

import rx.Observable;

public class FollowSource {
    public Observable<Response<List<TrendsResponse>>> getFollowTrends(FollowRequest request){
        FollowService homeService = ServiceFactory.createServiceFrom(FollowService.class, Constant.RELEASE_ENDPOINT);
        return homeService.getFollowTrends(request);
    }
}
