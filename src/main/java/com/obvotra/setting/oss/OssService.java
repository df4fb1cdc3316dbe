/*
 * Uploads one local file at a time to OSS object storage, using temporary credentials from a token
 * response. A caller takes the shared instance from getDefault, may set callbacks, and calls
 * upLoadFile, which keeps the path and requests a file token through AppSettings. asyncPutFile
 * takes a token, builds the client through init when asked, names the remote object and starts the
 * asynchronous put. The client and token are static and shared, while the path, object name,
 * callbacks, running task and stop flag belong to the instance.
 */
package com.obvotra.setting.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.data.model.TokenResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class OssService {
    private static final int MAX_REQUEST = 5;
    private static final int TIMEOUT = 20;
    private String tempFile;
    private String fileName;

    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> tempCompletedCallback;
    private OSSProgressCallback<PutObjectRequest> tempProgressCallback;

    /**
     * Sets the static client and token that asyncPutFile reads; timeouts are 20 * 1000 = 20000 ms,
     * with at most 5 concurrent requests and 2 retries.
     */
    public static void init(TokenResponse token) {
        mToken = token;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(TIMEOUT * 1000);
        conf.setSocketTimeout(TIMEOUT * 1000);
        conf.setMaxConcurrentRequest(MAX_REQUEST);
        conf.setMaxErrorRetry(2);

        // The host comes from the token's region, so a token for another region needs init to run
        // again.
        String endPoint = "https://" + token.getRegion() + ".aliyuncs.com";
    /*
     * Constructs a client instance with the temporary credentials of the token
     */
        OSSCredentialProvider credentialProvider = new STSGetter(token);
        oss = new OSSClient(AppSettings.applicationContext, endPoint, credentialProvider, conf);
    }

    public static OssService getDefault() {
        if (instance == null) {
            instance = new OssService();
        }
        return instance;
    }

    /**
     * Callbacks persist across uploads until replaced; a null completion callback falls back to
     * the logging mCompletedCallback.
     */
    public OssService setCallback(OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback, OSSProgressCallback<PutObjectRequest> progressCallback) {
        tempCompletedCallback = completedCallback;
        tempProgressCallback = progressCallback;
        return instance;
    }

    public String getFileName() {
        return fileName;
    }
    private static TokenResponse mToken;
    private OSSAsyncTask<PutObjectResult> task;
    private static OSS oss;
    private static OssService instance;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);

    private boolean isStop;

    /**
     * Cancels the tracked put, if any, and raises isStop so the next asyncPutFile call returns
     * without uploading; upLoadFile clears the flag again.
     */
    public void cancelUpload() {
        if (task != null) {
            task.cancel();
        }
        isStop = true;
    }

    private int mType = 0;

    public void upLoadFile(String filePath, int type, String resolution) {
        isStop = false;

        if (filePath != null) {
            tempFile = filePath;
            AppSettings.getFileToken(type, resolution);
        }
    }

    /**
     * With isInit false, the client and token from an earlier init are reused, so that init must
     * already have run.
     */
    public void asyncPutFile(TokenResponse token, boolean isInit) {
        if (isStop) {
            isStop = false;
            Log.d("upload", "stop**************");
            return;
        }
        if (isInit) {
            init(token);
        }

        File file = new File(tempFile);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", tempFile);
            return;
        }
        Log.w("AsyncPutImage", "*********111");

        // The name is the token dir + "a" + a 17-digit timestamp + the extension, e.g. dir "img/"
        // and path "/sd/p.jpg" give "img/a" + stamp + ".jpg"; a path with no dot makes
        // substring(-1) throw.
        fileName = mToken.getDir() + "a" + dateFormat.format(System.currentTimeMillis()) + tempFile.substring(tempFile.lastIndexOf("."));

        Log.w("AsyncPutImage", "2222222222");
        PutObjectRequest put = new PutObjectRequest(mToken.getBucket(), fileName, tempFile);
        Log.w("AsyncPutImage", "33333");
        // The callback URL and body from the token ask OSS to notify that server once the object
        // is stored.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", mToken.getCallbackUrl());
                put("callbackBody", mToken.getCallbackBody());
            }
        });

        Log.w("AsyncPutImage", "444");

        // 文件上传进度回调 ，可选操作
        if (tempProgressCallback != null) {
            put.setProgressCallback(tempProgressCallback);
        }

        Log.w("AsyncPutImage", "55555");
        // The returned task is kept so cancelUpload can cancel this put.
        if (tempCompletedCallback != null) {//文件上传完毕回调
            task = oss.asyncPutObject(put, tempCompletedCallback);
        } else {
            task = oss.asyncPutObject(put, mCompletedCallback);
        }
    }

    //上传文件进度
    static OSSProgressCallback<PutObjectRequest> mProgressCallback = new OSSProgressCallback<PutObjectRequest>() {
        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            // The multiplication is done in long arithmetic before the int cast, e.g. 512 of 2048
            // bytes gives 51200 / 2048 = 25.
            int progress = (int) (100 * currentSize / totalSize);
        }
    };

    // 异步上传的回调函数
    static OSSCompletedCallback<PutObjectRequest, PutObjectResult> mCompletedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", result.getETag());
            Log.d("RequestId", result.getRequestId());
        }

        @Override
        public void onFailure(PutObjectRequest request,
                              ClientException clientExcepion, ServiceException serviceException) {
            // A client exception covers local or network failures and a service exception covers
            // an error response from OSS; either may be null, so each is checked.
            if (clientExcepion != null) {
                clientExcepion.printStackTrace();
                String info = clientExcepion.toString();
            }
            if (serviceException != null) {
                Log.e("ErrorCode", serviceException.getErrorCode());
                Log.e("RequestId", serviceException.getRequestId());
                Log.e("HostId", serviceException.getHostId());
                Log.e("RawMessage", serviceException.getRawMessage());
                String info = serviceException.toString();
                Log.d("error info<<<<", info);
            }
        }
    };

}
