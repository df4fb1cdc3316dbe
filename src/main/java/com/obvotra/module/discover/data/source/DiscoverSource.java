/*
 * Wraps DiscoverService so callers get each Discover list without building Retrofit themselves.
 * Every method asks ServiceFactory for a fresh DiscoverService bound to an endpoint constant, then
 * forwards the request unchanged. It returns the service's Observable as is, so subscribing and
 * threading stay with the caller.
 */
package com.obvotra.module.discover.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.discover.data.model.NewSquareRequest;
import com.obvotra.module.discover.data.model.NewSquareResponse;
import com.obvotra.module.discover.data.model.SquareRequest;
import com.obvotra.module.discover.data.model.TalentRequest;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.setting.Constant;

import java.util.List;

import rx.Observable;

public class DiscoverSource {

    public Observable<Response<List<TrendsResponse>>> getSquare(SquareRequest request) {
        // A service is built on every call rather than cached. A later change to the endpoint
        // constant is therefore picked up without holding state here.
        DiscoverService discoverService = ServiceFactory.createServiceFrom(DiscoverService.class, Constant.RELEASE_ENDPOINT);
        return discoverService.getSquare(request);
    }

    public Observable<Response<List<TalentResponse>>> getTalents(TalentRequest request) {
        DiscoverService discoverService = ServiceFactory.createServiceFrom(DiscoverService.class, Constant.RELEASE_ENDPOINT);
        return discoverService.getTalents(request);
    }

    public Observable<Response<List<AnnunciateResponse>>> getAnnunciates(AnnunciateRequest request) {
        DiscoverService discoverService = ServiceFactory.createServiceFrom(DiscoverService.class, Constant.RELEASE_ENDPOINT);
        return discoverService.getAnnunicates(request);
    }

    public Observable<Response<List<NewSquareResponse>>> getNewSquare(NewSquareRequest request) {
        // Unlike the other three methods, this one targets AUTHENTICATION_ENDPOINT, so the
        // "findChannel/get" path resolves against a different base URL.
        DiscoverService discoverService = ServiceFactory.createServiceFrom(DiscoverService.class, Constant.AUTHENTICATION_ENDPOINT);
        return discoverService.getNewSquare(request);
    }
}
