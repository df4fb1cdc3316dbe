/*
 * Retrofit declaration of the label endpoints, each sent as a POST and returned as an RxJava
 * Observable of Response. LabelSource builds an implementation against the release endpoint and
 * forwards its calls here.
 */
package com.obvotra.module.label.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.label.data.model.LabelDetailResponse;
import com.obvotra.module.label.data.model.LabelTrendsRequest;
import com.obvotra.module.label.data.model.LabelsResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LabelService{
    //获取标签
    @POST("label/select")
    Observable<Response<List<LabelsResponse>>> getLabels();

    //获取标签详情
    @POST("labelDetails/select")
    Observable<Response<LabelDetailResponse>> getLabelDetail(@Body DetailRequest request);

    //获取标签动态
    @POST("dynamicByLabel/list")
    Observable<Response<List<TrendsResponse>>> getLabelTrends(@Body LabelTrendsRequest request);
}
