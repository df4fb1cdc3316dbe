/*
 * Wraps ReleasePictureService so callers get Observables without building Retrofit services
 * themselves. Each call builds the service for the release endpoint and passes the request
 * straight through, leaving threading and subscription to the caller.
 */
package com.obvotra.module.release.picture.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.release.picture.data.model.TalentTagResponse;
import com.obvotra.module.release.picture.data.model.TalentTagsRequest;
import com.obvotra.module.release.picture.data.model.UpLoadRequest;
import com.obvotra.setting.Constant;

import rx.Observable;

public class ReleasePictureSource {

    /**
     * No request is sent until the returned Observable is subscribed; BindTalentPresenter
     * subscribes it on the io scheduler.
     */
    public Observable<Response<TalentTagResponse>> getTalents(TalentTagsRequest request) {
        ReleasePictureService releaseService = ServiceFactory.createServiceFrom(ReleasePictureService.class, Constant.RELEASE_ENDPOINT);
        return releaseService.getTalentTags(request);
    }


    public Observable<Response<String>> upLoad(UpLoadRequest request) {
        ReleasePictureService releaseService = ServiceFactory.createServiceFrom(ReleasePictureService.class, Constant.RELEASE_ENDPOINT);
        return releaseService.upLoad(request);
    }
}
