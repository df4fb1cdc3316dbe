/*
 * Exposes the signature call by passing each request straight to one MessageService instance.
 */
package com.obvotra.module.me.data.source;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ServiceFactory;
import com.obvotra.module.me.data.model.GetMessageSignatureRequest;
import com.obvotra.module.me.data.model.GetMessageSignatureResponse;
import com.obvotra.setting.Constant;

import rx.Observable;

public class MessageSource {
        /**
         * Built once per MessageSource when the object is constructed, using the message endpoint,
         * and reused by every call.
         */
        MessageService messageService = ServiceFactory.createServiceFrom(MessageService.class, Constant.MESSAGE_ENDPOINT);

    public Observable<Response<GetMessageSignatureResponse>> getMessageSignature (GetMessageSignatureRequest request) {
        return messageService.getMessageSignature(request);
    }
}
