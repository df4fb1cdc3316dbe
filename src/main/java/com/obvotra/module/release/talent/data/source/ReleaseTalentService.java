/*
 * Declares the HTTP endpoints for the talent-release flow: fetching talent tags, creating a
 * talent, creating a work, and listing recommended announcements. Each is a POST whose result
 * arrives as an RxJava Observable wrapping the library's Response, and the two create calls carry
 * a String payload.
 */
package com.obvotra.module.release.talent.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.model.AnnunciateResponse;
import com.obvotra.module.release.talent.data.model.TalentTagResponse;
import com.obvotra.module.release.talent.data.model.UploadRequest;
import com.obvotra.module.release.talent.data.model.UploadWorksRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Holds no logic of its own; ReleaseTalentSource asks ServiceFactory for an instance before each
 * call.
 */
public interface ReleaseTalentService {
    /**
     * 获取搜索才艺标签
     */
    @POST("talent/details")
    Observable<Response<TalentTagResponse>> getTalentTags();

    /**
     * 创建才艺接口
     */
    @POST("talent/create")
    Observable<Response<String>> uploadTalent(@Body UploadRequest request);

    /**
     * 创建作品
     */
    @POST("works/create")
    Observable<Response<String>> uploadWorks(@Body UploadWorksRequest request);

    /**
     * 获取招聘主题
     */
    @POST("recommendAnnouncement/list")
    Observable<Response<List<AnnunciateResponse>>> getRecommendList(@Body AnnunciateRequest request);

}
