/*
 * Builds a ReleaseVideoService for the release endpoint on each upLoad call and returns its
 * Observable, which sends the request only once it is subscribed.
 */
package com.obvotra.module.release.video.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.release.video.data.model.UpLoadRequest;
import com.obvotra.setting.Constant;

import rx.Observable;

public class ReleaseVideoSource {


    public Observable<Response<String>> upLoad(UpLoadRequest request){
        ReleaseVideoService releaseService = ServiceFactory.createServiceFrom(ReleaseVideoService.class, Constant.RELEASE_ENDPOINT);
        return releaseService.upLoad(request);
    }


}
