/*
 * Static helpers that keep sign-in state in AppSettings and in the saved "token" and "token2"
 * settings. checkAndLogin picks one of three paths: the profile page, a silent tokenin with the
 * saved token, or the login dialog. On success, tokenin and otherLogin copy the user fields and
 * call imLogin, which fetches a message signature and then opens the LeanCloud chat session. After
 * a third-party login with a remote avatar, the image is downloaded to one fixed file, uploaded to
 * OSS, and the returned URL is posted to the server. logout clears the same fields and tokens,
 * signs off analytics, closes chat and posts LoginEvent(false).
 */
package com.obvotra.module.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.umeng.analytics.MobclickAgent;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.util.AppUtils;
import com.fenlaro.library.util.CookieUtils;
import com.fenlaro.library.util.LogUtils;
import com.fenlaro.library.util.SystemUtils;
import com.fenlaro.library.util.WgUtils;
import com.obvotra.module.account.data.model.GetNicknameAndHeadImgUrlRequest;
import com.obvotra.module.account.data.model.GetNicknameAndHeadImgUrlResponse;
import com.obvotra.module.account.data.model.LoginEvent;
import com.obvotra.module.account.data.model.LoginResponse;
import com.obvotra.module.account.data.model.OtherAvatarRequest;
import com.obvotra.module.account.data.model.OtherLoginRequest;
import com.obvotra.module.account.data.model.TokeninRequest;
import com.obvotra.module.account.data.model.TokeninResponse;
import com.obvotra.module.account.data.source.LoginSource;
import com.obvotra.module.me.MessageUtils;
import com.obvotra.module.me.data.model.GetMessageSignatureRequest;
import com.obvotra.module.me.data.model.GetMessageSignatureResponse;
import com.obvotra.module.me.data.source.MessageSource;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;
import com.obvotra.setting.data.source.GlobalSource;
import com.obvotra.setting.oss.OssService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginUtils {


    /**
     * 检查完没有之后和登录
     */
    public static void checkAndLogin(Activity context) {
        // Nothing happens when isLogin is true. isLogin reports false for a positive userId with
        // an empty nickname, so that case reaches the inner check and opens the profile page
        // instead of the login flow.
        if (!isLogin()) {
            //已经登录了但是没有昵称
            if (!TextUtils.isEmpty(AppSettings.userId) && Integer.parseInt(AppSettings.userId) > 0
                    && TextUtils.isEmpty(AppSettings.nickname)) {
                //完善资料
                Intent intent = new Intent(AppSettings.applicationContext, PerfectInfoActivity_.class);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppSettings.applicationContext.startActivity(intent);
            } else {
                login(context);
            }
        }
    }

    //登录跳转
    private static void login(Activity context) {
        // A saved token comes from an earlier successful otherLogin. It is reused for a silent
        // tokenin with no UI; otherwise the login dialog is shown on the given activity.
        if (!TextUtils.isEmpty(WgUtils.getSettingsString("token"))){
            tokenin();
        } else {
            LoginDialog dialog = new LoginDialog(context);
            dialog.show();
        }
    }

    /**
     * 登录
     */
    public static void tokenin() {
        // Does nothing when no token is saved or when isLogin already reports true.
        if (!TextUtils.isEmpty(WgUtils.getSettingsString("token")) && !isLogin()) {

            // The saved token goes into loginHeaderParam before the request is sent, just as
            // otherLogin puts the uid there.
            AppSettings.loginHeaderParam = WgUtils.getSettingsString("token");
            TokeninRequest request = new TokeninRequest();

            request.setDeviceId(SystemUtils.getDeviceId());
            request.setDeviceDesc(SystemUtils.getDeviceDesc());
            request.setAppVersion(AppUtils.getVersionCode());
            request.setAppVersionName(AppUtils.getVersionName());

            request.setToken(WgUtils.getSettingsString("token"));

            LoginSource mSource = new LoginSource();
            CompositeSubscription mSubscriptions = new CompositeSubscription();
            Subscription subscription = mSource.tokenin(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<TokeninResponse>() {
                        @Override
                        public void onResult(Response<TokeninResponse> response) {
                            // The user fields are copied into AppSettings before imLogin, because
                            // imLogin reads userId, nickname, headImgUrl and authenticationType.
                            // Unlike otherLogin, this path passes the head URL through
                            // Utils.getHeadImgUrl and posts no LoginEvent.
                            if (response.isSuccess()) {
                                AppSettings.userId = response.getResult().getUserId() + "";
                                AppSettings.nickname = response.getResult().getNickname();
                                AppSettings.headImgUrl = Utils.getHeadImgUrl(response.getResult().getHeadImgUrl());
                                AppSettings.authenticationType = response.getResult().getAuthenticationType();
                                imLogin();
                            }
                            else {
                                Log.d("tokenin", "onNext: " + response.toString());
                                // A rejected token leads to a full logout, which clears both saved
                                // tokens, so the next login() falls back to the dialog.
                                logout();
                            }
                        }

                    });
            mSubscriptions.add(subscription);
        }
    }


    //登录跳转
    public static void otherLogin(OtherLoginRequest loginRequest)  {
        // An empty uid from the third-party authorization shows a toast, and no request is sent.
        if (TextUtils.isEmpty(loginRequest.getUid())) {
            WgUtils.showToast("授权失败1");
        } else {
            // The uid goes into loginHeaderParam for this request, as the saved token does in
            // tokenin.
            AppSettings.loginHeaderParam=loginRequest.getUid();

            loginRequest.setDeviceId(SystemUtils.getDeviceId());
            loginRequest.setDeviceDesc(SystemUtils.getDeviceDesc());
            loginRequest.setAppVersion(AppUtils.getVersionCode());
            loginRequest.setAppVersionName(AppUtils.getVersionName());


            LoginSource mSource = new LoginSource();
            CompositeSubscription mSubscriptions=new CompositeSubscription();
            Subscription subscription = mSource.otherLogin(loginRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<LoginResponse>() {
                        @Override
                        public void onResult(Response<LoginResponse> response) {
                            if (response.isSuccess()) {
                                AppSettings.userId = response.getResult().getUserId() + "";
                                AppSettings.nickname = response.getResult().getNickname();
                                AppSettings.headImgUrl = response.getResult().getHeadImgUrl();
                                AppSettings.authenticationType = response.getResult().getAuthenticationType();
                                // checkNickname runs after userId and nickname are set, since it
                                // reads them. It opens the profile page when the nickname is empty
                                // but does not stop the steps below.
                                checkNickname();//若没输入昵称，跳输入昵称页
                                // Only a URL starting with "http" is downloaded. The raw value
                                // from the response is tested, not one passed through
                                // Utils.getHeadImgUrl.
                                if (AppSettings.headImgUrl.startsWith("http")){
                                    getImage(AppSettings.headImgUrl);//获取本地头像

                                }
                                //登录成功后两个用户Token赋值
                                String token= response.getResult().getToken();
                                String token2= response.getResult().getToken2();

                                // Saving both tokens lets a later checkAndLogin take the silent
                                // tokenin path instead of the dialog.
                                WgUtils.setSettingsString("token",token);
                                WgUtils.setSettingsString("token2",token2);

                                AppSettings.authenticationType = response.getResult().getAuthenticationType();
                                imLogin();
                                WgUtils.showToast("授权成功");

                                //判断用户类型，取第一位
                                String loginType=token.substring(0,1);
                                if (loginType.equals("2")){
                                    onLoginWeixin(AppSettings.userId);
                                } else if (loginType.equals("3")){
                                    onLoginQq(AppSettings.userId);
                                } else if (loginType.equals("4")){
                                    onLoginWeibo(AppSettings.userId);
                                }

                            }
                            else {
                                Log.d("otherLogin", "onNext: " + response.toString());
                                WgUtils.showToast("授权失败2");
                            }
                        }

                    });
            mSubscriptions.add(subscription);
        }
    }



    //从网络中获取第三方头像
    private static void getImage(String imgUrl){

        // The download both runs and is delivered on the io scheduler, so the file write in onNext
        // stays off the main thread. Errors are only logged and nothing is retried.
        GlobalSource mGlobalSource =new GlobalSource();
        CompositeSubscription mSubscriptions=new CompositeSubscription();
        Subscription mSubscription = mGlobalSource.getAdImage(imgUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        Log.e("getImage", ex.toString());
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        // The boolean result is ignored. The OSS upload is started from inside
                        // writeResponseBodyToDisk, so this call begins the rest of the avatar
                        // chain.
                        writeResponseBodyToDisk(response);
                        Log.e("getImage","*****************");
                    }

                });
        mSubscriptions.add(mSubscription);
    }

    //上传第三方登录者头像到自己服务器
    private static void uploadAvatar(OtherAvatarRequest avatarRequest) {
        // Last step of the avatar chain: it posts the OSS URL together with userId, and the
        // response is only logged.
        LoginSource mLoginSource=new LoginSource();
        CompositeSubscription mSubscriptions=new CompositeSubscription();
        Subscription mSubscription = mLoginSource.upLoadOtherAvatar(avatarRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<String>(){
                    @Override
                    public void onResult(Response<String> response){
                        Log.i("uploadAvatar",response.toString());
                    }
                });

        mSubscriptions.add(mSubscription);
    }

    /**
     * Writes the body to a single file, OtherLoginHeader.png, in the app's external files
     * directory, then starts the OSS upload of that path. It returns true once the copy finishes
     * and the upload is started, and false on any IOException, including one thrown while closing
     * the streams.
     */
    private static boolean writeResponseBodyToDisk(ResponseBody body) {

        try {
            File futureStudioIconFile=new File(AppSettings.context.getExternalFilesDir(null)+File.separator+ "OtherLoginHeader.png");
            // Any copy left by an earlier login is deleted first, so each download replaces the
            // previous avatar.
            if (futureStudioIconFile.exists()) {
                futureStudioIconFile.delete();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                //保存本地文件
                byte[] fileReader = new byte[4096];

                // contentLength may be -1 when the size is unknown. It is used only in the
                // progress log, never to end the loop.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    // Copies in 4096-byte chunks until read returns -1. For example, a 10000-byte
                    // image is written as 4096, 4096 and 1808 bytes, and the log ends with "10000
                    // of 10000".
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;

                    Log.d("getAdImage", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // The upload is started right after this flush with the file path; both streams
                // are closed afterwards in finally.
                outputStream.flush();
                //上传阿里云
                upLoadImages(futureStudioIconFile.getPath());//头像上传OSS
                
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // The null checks cover an exception thrown before a stream was opened.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * OSS上传图片
     */
    private static void  upLoadImages(String path){
        Log.i("uploadImage", ">>>>>>>>>>>>>>>>");
        // An empty path skips the upload. Otherwise the completion and progress callbacks are set
        // on the shared default OssService before upLoadFile is called.
        final OssService ossService = OssService.getDefault();
        if (!TextUtils.isEmpty(path)) {

            ossService.setCallback(new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Log.i("图片返回String",result.getServerCallbackReturnBody());
                    try {
                        // The server callback body is read as JSON with a boolean "success" and,
                        // on success, the uploaded image URL in "result". A missing key or
                        // malformed JSON throws into the catch below, which only logs.
                        JSONObject resultJson = new JSONObject(result.getServerCallbackReturnBody());
                        Log.i("图片返回Gosn",resultJson.toString());
                        if (!resultJson.getBoolean("success")){
                            Log.e("upLoadFile","上传失败*************");
                        }else {
                            String url=resultJson.getString("result");
                            //上传自己服务器
                            OtherAvatarRequest avatarRequest=new OtherAvatarRequest(AppSettings.userId,url);

                            uploadAvatar(avatarRequest);

                        }

                    } catch (Exception e) {
                        Log.e("upLoadError",e.toString());
                    }
                }

                // Either exception argument may be null, so each is checked and logged on its own.
                // No retry happens and no message is shown to the user.
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                        String clientError=clientException.toString();
                        Log.e("clientException","***********"+clientError);
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());

                        String errorInfo=serviceException.toString();
                        Log.d("error info<<<<",errorInfo);
                    }


                }
            }, new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    int progress = (int) (99 * currentSize / totalSize);
                }
            });
            ossService.upLoadFile(path, 1, "");

        }
    }

    //登出跳转
    public static void logout() {
        // The user fields and saved tokens are cleared first, so isLogin turns false and the next
        // login() shows the dialog. userId becomes "0", not empty, so parseInt in isLogin and
        // checkNickname still gets a number. Analytics sign-off, chat close and finally
        // LoginEvent(false) follow.
        AppSettings.userCookie = null;
        AppSettings.userId = "0";
        AppSettings.nickname = "";
        WgUtils.setSettingsString("token", "");
        WgUtils.setSettingsString("token2", "");
        onLogout();
        imLogout();
        EventBus.getDefault().post(new LoginEvent(false));
    }

    public static void onLoginWeibo(String userId) {
        onLogin("weibo", userId);
    }
    public static void onLoginQq(String userId) {
        onLogin("qq", userId);
    }
    public static void onLoginWeixin(String userId) {
        onLogin("weixin", userId);
    }
    public static void onLoginPhone(String userId) {
        onLogin("phone", userId);
    }

    /**
     * Shared by the four public wrappers. It records the sign-in with Umeng analytics under the
     * provider name, then posts LoginEvent(true). Within this class only otherLogin calls the
     * wrappers.
     */
    private static void onLogin(String type, String userId) {
        MobclickAgent.onProfileSignIn(type, userId);
        Log.e("login", "开始发送2");
        EventBus.getDefault().post(new LoginEvent(true));
    }

    private static void onLogout() {
        MobclickAgent.onProfileSignOff();
    }

    public static  boolean checkNickname(){
        // This is the same positive-userId and empty-nickname test as in checkAndLogin. The method
        // returns true only when it opened the profile page. parseInt throws NumberFormatException
        // when userId is not numeric.
        if (!TextUtils.isEmpty(AppSettings.userId) && Integer.parseInt(AppSettings.userId) > 0
                && TextUtils.isEmpty(AppSettings.nickname)) {
            //没有昵称
            Intent intent = new Intent(AppSettings.applicationContext, PerfectInfoActivity_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppSettings.applicationContext.startActivity(intent);

            return true;
        }
        return false;
    }

    public static boolean isLogin() {
        // Returns true only when a cookie exists, has not expired, and the user either has a
        // nickname or has no positive userId. Example with a valid cookie: userId "42" and
        // nickname "" fails all three tests and returns false; nickname "Ann" returns true; userId
        // "0" returns true.
        if (AppSettings.userCookie == null) {
            //未登录
            Log.i("isLogin", "not login, userCookie is null");
        } else if (CookieUtils.isUserCookieExpired()) {
            //因过期而登出
            Log.i("isLogin", "login, but UserCookieExpired");
        } else if (TextUtils.isEmpty(AppSettings.userId) || Integer.parseInt(AppSettings.userId) <= 0
                || !TextUtils.isEmpty(AppSettings.nickname)) {
            return true;
        }

        return false;
    }

    public static boolean isImLogin() {
        // A non-null chat client counts as an open session; imLogin and imLogout both branch on
        // it.
        return LCChatKit.getInstance().getClient() != null;
    }

    /**
     * 登录即时通讯
     */
    public static void imLogin() {
        // The current user's profile is registered with MessageUtils on every call, even when the
        // chat session is already open.
        MessageUtils.addUser(AppSettings.userId, AppSettings.nickname, Utils.getHeadImgUrl(AppSettings.headImgUrl),AppSettings.authenticationType);
        if (!isImLogin()) {
            //  leanCloud
            GetMessageSignatureRequest request = new GetMessageSignatureRequest();
            request.setClientId(AppSettings.userId);

            MessageSource mSource = new MessageSource();
            CompositeSubscription mSubscriptions = new CompositeSubscription();
            Subscription subscription = mSource.getMessageSignature(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GetMessageSignatureResponse>() {
                        @Override
                        public void onResult(Response<GetMessageSignatureResponse> response) {
                            if (response.isSuccess()) {
                                // The signature is stored in AppSettings before the session is
                                // opened. If fetching it fails, the error is only logged and chat
                                // stays closed.
                                AppSettings.messageSignature = response.getResult();
                                theImLogin();
                            }
                            else {
                                Log.e("getMessageSignature", "onNext: " + response.toString());
                            }
                        }

                    });
            mSubscriptions.add(subscription);

        }
    }

    // leanCloud
    private static void theImLogin() {
        // Opens the chat session with userId as the client id. A failure is shown to the user as a
        // toast with the exception text.
        LCChatKit.getInstance().open(AppSettings.userId, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (null == e) {
                    LogUtils.i("im login success");
                } else {
                    Toast.makeText(AppSettings.applicationContext, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void imLogout() {
        // Closing is skipped when no client exists, and the result is only logged.
        if (isImLogin()) {
            //  leanCloud
            LCChatKit.getInstance().close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (null == e) {
                        LogUtils.i("im logout success");
                    } else {
                        LogUtils.i("im logout fail " + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Wraps a single id in a list for the batch request.
     */
    public static void getNicknameAndHeadImgUrl(String userId) {
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        getNicknameAndHeadImgUrl(userIds);
    }

    public static void getNicknameAndHeadImgUrl(List<String> userIds) {
        Log.e("getNickname>>>>", (userIds == null ? 0 : userIds.size()) + "");
        // A null or empty list returns before any request; the size log above prints 0 for null.
        if (userIds == null || userIds.size() < 1) {
            return;
        }
        GetNicknameAndHeadImgUrlRequest request = new GetNicknameAndHeadImgUrlRequest();
        request.setUserIds(userIds);

        LoginSource mSource = new LoginSource();
        CompositeSubscription mSubscriptions = new CompositeSubscription();
        Subscription subscription = mSource.getNicknameAndHeadImgUrl(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<GetNicknameAndHeadImgUrlResponse>>() {
                    @Override
                    public void onResult(Response<List<GetNicknameAndHeadImgUrlResponse>> response) {
                        if (response.isSuccess()) {
                            List<GetNicknameAndHeadImgUrlResponse> list = response.getResult();
                            // Each returned user is registered with MessageUtils, with the head
                            // URL passed through Utils.getHeadImgUrl as in tokenin.
                            for (GetNicknameAndHeadImgUrlResponse nhResponse : list) {
                                String userId = nhResponse.getUserId() + "";
                                String nickname = nhResponse.getNickname();
                                String headImgUrl = Utils.getHeadImgUrl(nhResponse.getHeadImgUrl());
                                int authenticationType=nhResponse.getAuthenticationType();
                                MessageUtils.addUser(userId, nickname, headImgUrl,authenticationType);
                            }
                        }
                        else {
                            Log.d("getNickname", "onNext: " + response.toString());
                        }
                    }

                });
        mSubscriptions.add(subscription);
    }


}
