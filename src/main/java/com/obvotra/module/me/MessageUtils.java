/*
 * Opens a one-to-one chat with another user and caches chat user profiles on disk. startChat first
 * fetches a message signature for the current user and the peer. Only a successful response stores
 * that signature in AppSettings and opens the chat client under the current user id. The client's
 * callback then starts the conversation screen for the peer. addUser stores a profile under its
 * user id in the shared users cache and saves the cache to disk at once.
 */
package com.obvotra.module.me;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.me.data.model.GetMessageSignatureRequest;
import com.obvotra.module.me.data.model.GetMessageSignatureResponse;
import com.obvotra.module.me.data.source.MessageSource;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * @Description: im工具类
 */
public class MessageUtils {
    public static void startChat(final Context context, final String userId) {
        //判断是否登录云通讯
        LoginUtils.imLogin();
        // The request names the current user as client and the peer as the only member.
        GetMessageSignatureRequest request = new GetMessageSignatureRequest();
        request.setClientId(AppSettings.userId);
        List<String> members = new ArrayList<>();
        members.add(userId);
        request.setMembers(members);
        MessageSource mSource = new MessageSource();
        CompositeSubscription mSubscriptions = new CompositeSubscription();
        Subscription subscription = mSource.getMessageSignature(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GetMessageSignatureResponse>() {
                    @Override
                    public void onResult(Response<GetMessageSignatureResponse> response) {
                        if (response.isSuccess()) {
                            // Stored in AppSettings before the chat client is opened.
                            AppSettings.messageSignature = response.getResult();
                            // The callback can run after startChat has returned; context and
                            // userId are final so the inner classes can still use them.
                            LCChatKit.getInstance().open(AppSettings.userId, new AVIMClientCallback() {
                                @Override
                                public void done(AVIMClient avimClient, AVIMException e) {
                                    if (null == e) {
                                        Intent intent = new Intent(context, LCIMConversationActivity.class);
                                        intent.putExtra(LCIMConstants.PEER_ID, userId);
                                        context.startActivity(intent);
                                    } else {
                                        // If the client fails to open, a toast shows the exception
                                        // text through the application context, and no screen
                                        // opens.
                                        Toast.makeText(AppSettings.applicationContext, e.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            // A failed signature response is only logged; no chat opens and the
                            // user sees nothing.
                            Log.e("getMessageSignature", "onNext: " + response.toString());
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 添加用户到本地缓存
     *
     * @param userId
     * @param nickname
     * @param imageUrl
     * @param vIdentity
     */
    public static LCChatKitUser addUser(String userId, String nickname, String imageUrl, String vIdentity) {
        LCChatKitUser user = new LCChatKitUser(userId, nickname, imageUrl);
        AppSettings.usersCache.put(userId, user);
        // Saved on every call, so each added user is written to disk at once.
        AppSettings.usersCache.saveToDisk();
        return user;
    }

    /**
     * Turns the numeric identity into its decimal text and delegates, so both overloads store
     * users the same way.
     */
    public static LCChatKitUser addUser(String userId, String nickname, String imageUrl, int vIdentity) {
        return addUser(userId, nickname, imageUrl, "" + vIdentity);
    }
}
