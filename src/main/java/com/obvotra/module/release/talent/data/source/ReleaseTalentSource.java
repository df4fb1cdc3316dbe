/*
 * Gives callers the four ReleaseTalentService calls without any contact with the HTTP layer. Each
 * method asks ServiceFactory for a service bound to Constant.RELEASE_ENDPOINT and returns that
 * call's Observable unchanged. The class keeps no fields, so its methods need no call order and
 * one instance can be shared or made per use.
 */
package com.obvotra.module.release.talent.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.release.talent.data.model.TalentTagResponse;
import com.obvotra.module.release.talent.data.model.UploadRequest;
import com.obvotra.module.release.talent.data.model.UploadWorksRequest;
import com.obvotra.setting.Constant;

import java.util.List;

import rx.Observable;

public class ReleaseTalentSource {
    /**
     * 获取搜索才艺标签
     */
    public Observable<Response<TalentTagResponse>> getTalentTags() {
        // Every method repeats this lookup with the same interface and endpoint, so all four
        // requests go to one base address; a new method should do the same.
        ReleaseTalentService service = ServiceFactory.createServiceFrom(ReleaseTalentService.class, Constant.RELEASE_ENDPOINT);
        return service.getTalentTags();
    }

    /**
     * 创建才艺接口
     */
    public Observable<Response<String>> uploadTalent(UploadRequest request) {

        ReleaseTalentService service = ServiceFactory.createServiceFrom(ReleaseTalentService.class, Constant.RELEASE_ENDPOINT);
        // The request object is handed on as given, with no checks or copying here.
        return service.uploadTalent(request);
    }

    /**
     * 创建作品
     */
    public Observable<Response<String>> uploadWorks(UploadWorksRequest request) {
        ReleaseTalentService service = ServiceFactory.createServiceFrom(ReleaseTalentService.class, Constant.RELEASE_ENDPOINT);
        return service.uploadWorks(request);
    }

    /**
     * 获取招聘主题
     */
    public Observable<Response<List<AnnunciateResponse>>> getRecommendList(AnnunciateRequest request) {
        ReleaseTalentService service = ServiceFactory.createServiceFrom(ReleaseTalentService.class, Constant.RELEASE_ENDPOINT);
        return service.getRecommendList(request);
    }



}
