/*
 * Thin data source for the label screens that hands each call on to a LabelService built from
 * ServiceFactory. It does no caching, threading or error handling. Callers pick schedulers and
 * subscribe to the returned Observable; nothing is sent before that.
 */
package com.obvotra.module.label.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.label.data.model.LabelDetailResponse;
import com.obvotra.module.label.data.model.LabelTrendsRequest;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.setting.Constant;

import java.util.List;

import rx.Observable;

public class LabelSource {

    public LabelSource() {

    }

    /**
     * 获取标签
     * @return
     */
    public Observable<Response<List<LabelsResponse>>> getLabels() {
        // Asks ServiceFactory for a service on every call instead of holding one in a field, so
        // each method is self-contained and the class keeps no state.
        LabelService service = ServiceFactory.createServiceFrom(LabelService.class, Constant.RELEASE_ENDPOINT);
        return service.getLabels(

        );
    }

    /**
     * 获取标签详情
     * @return
     */
    public Observable<Response<LabelDetailResponse>> getLabelDetail(DetailRequest request) {
        LabelService service = ServiceFactory.createServiceFrom(LabelService.class, Constant.RELEASE_ENDPOINT);
        // The request is passed through unchanged and becomes the POST body.
        return service.getLabelDetail(
                request
        );
    }

    /**
     * 获取标签话题
     * @return
     */
    public Observable<Response<List<TrendsResponse>>> getLabelTrends(LabelTrendsRequest request) {
        LabelService service = ServiceFactory.createServiceFrom(LabelService.class, Constant.RELEASE_ENDPOINT);
        return service.getLabelTrends(
                request
        );
    }
}
