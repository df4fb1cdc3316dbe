/*
 * Declares the single signature call, a POST to getSignature2; its base URL comes from
 * MessageSource, which binds it to the message endpoint.
 */
package com.obvotra.module.me.data.source;

import com.fenlaro.library.mvp.Response;
import com.obvotra.module.me.data.model.GetMessageSignatureRequest;
import com.obvotra.module.me.data.model.GetMessageSignatureResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MessageService {
    @POST("getSignature2")
    Observable<Response<GetMessageSignatureResponse>> getMessageSignature (@Body GetMessageSignatureRequest request);
}
