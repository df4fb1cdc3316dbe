/*
 * Turns RxJava network callbacks into a single onResult call per outcome and shows a toast on
 * failure. Transport errors in onError become a synthetic failed Response. Server-reported
 * failures in onNext choose a message by error code. Subclasses override onResult to handle both
 * paths.
 */
package com.fenlaro.library.mvp;

import android.util.Log;

import com.fenlaro.library.setting.BaseAppSettings;
import com.fenlaro.library.util.WgUtils;

import java.net.SocketTimeoutException;

import rx.Observer;

public abstract class ResponseObserver<T> implements Observer<Response<T>> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("Response onError", e.toString());

        e.printStackTrace();
        // The no-network and timeout toasts share one timestamp, so together they appear at most
        // once per 5000 ms. The generic network toast is not throttled.
        if (!WgUtils.isNetworkConnected()) {
            if ((System.currentTimeMillis() - BaseAppSettings.lastNoNetworkToastTime) > 5000) {
                WgUtils.showToast("无网络!");
                BaseAppSettings.lastNoNetworkToastTime = System.currentTimeMillis();
            }
        } else if (e instanceof SocketTimeoutException) {
            if ((System.currentTimeMillis() - BaseAppSettings.lastNoNetworkToastTime) > 5000) {
                WgUtils.showToast("请求超时，请稍后重试");
                BaseAppSettings.lastNoNetworkToastTime = System.currentTimeMillis();
            }
        } else {
            WgUtils.showToast("网络异常");
        }
        // onResult still runs on transport errors, so subclasses get a Response with success false
        // and the message onError instead of an exception.
        Response<T> response = new Response<T>();
        response.setSuccess(false);
        response.setErrMsg("onError");
        onResult(response);
    }

    @Override
    public void onNext(Response<T> response) {
        if (!response.isSuccess()) {
            Log.w("NetWorkState", "请求失败: " + response.toString());
            // Later checks override earlier ones. A WeiguanValidationException code always shows
            // the validation message, and a global message equal to Internal Server Error is
            // replaced.
            String msg = "请求失败";
            if (response.getCode().equals("Exception") || response.getCode().equals("WeiguanException")) {
                msg =  response.getErrMsg().getGlobal();
            }

            if (msg.equals("Internal Server Error")) {
                msg = "请求异常";
            }

            if (response.getCode().equals("WeiguanValidationException")) {
                msg = "参数校验失败, 请重新录入";
            }
            WgUtils.showToast(msg);
        } else {
            Log.i("NetWorkState", "请求成功");
        }

        onResult(response);
    }

    public void onResult(Response<T> response) {

    }
}
