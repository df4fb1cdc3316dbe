/*
 * Supplies ChatKit with user profiles for private messages by fetching nicknames, avatars and
 * authentication types from the account service. Ids that ChatKit asks about are sent in a single
 * request on the io scheduler. The results are turned into LCChatKitUser objects through
 * MessageUtils.addUser, and the callback is invoked on the main thread. Each outcome ends in
 * exactly one callBack.done with a null error: an empty id list, a failed call and a non-success
 * response all report an empty list.
 */
package com.obvotra.module.leancloud;

import android.util.Log;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.obvotra.module.account.data.model.GetNicknameAndHeadImgUrlRequest;
import com.obvotra.module.account.data.model.GetNicknameAndHeadImgUrlResponse;
import com.obvotra.module.account.data.source.LoginSource;
import com.obvotra.module.me.MessageUtils;
import com.obvotra.setting.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 私信的用户资料提供者
 */
public class CustomUserProvider implements LCChatProfileProvider {
  private static CustomUserProvider customUserProvider;

  private static List<LCChatKitUser> partUsers = new ArrayList<>();

  /**
   * Synchronized lazy singleton, so concurrent first calls still share one instance.
   */
  public static synchronized CustomUserProvider getInstance() {
    if (customUserProvider == null) {
      customUserProvider = new CustomUserProvider();
    }
    return customUserProvider;
  }

  private CustomUserProvider() {

  }

  @Override
  public void fetchProfiles(List<String> list, final LCChatProfilesCallBack callBack) {
    final List<LCChatKitUser> userList = new ArrayList<>();
    List<String> userIdsNoNickname = new ArrayList<>();
    Log.e("fetchProfiles1>>>",list.size()+"");
    // Every id is copied without filtering, so the list sent matches the input in size and order.
    for (String userId : list) {
      Log.e("fetchProfiles>>>",userId);
      userIdsNoNickname.add(userId);
    }

    // An empty input is answered at once with an empty list and no network call.
    if (userIdsNoNickname.size() == 0) {
      callBack.done(userList, null);
    }else if (userIdsNoNickname.size() > 0) {
      GetNicknameAndHeadImgUrlRequest request = new GetNicknameAndHeadImgUrlRequest();
      request.setUserIds(userIdsNoNickname);
      LoginSource mSource = new LoginSource();
      CompositeSubscription mSubscriptions = new CompositeSubscription();
      Subscription subscription = mSource.getNicknameAndHeadImgUrl(request).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ResponseObserver<List<GetNicknameAndHeadImgUrlResponse>>() {
                @Override
                public void onCompleted() {
                  super.onCompleted();
                }
                @Override
                public void onError(Throwable ex) {
                  super.onError(ex);
                  callBack.done(userList, null);
                }
                @Override
                public void onResult(Response<List<GetNicknameAndHeadImgUrlResponse>> response) {
                  if (response.isSuccess()) {
                    List<GetNicknameAndHeadImgUrlResponse> list = response.getResult();
                    for (GetNicknameAndHeadImgUrlResponse www : list) {
                      // The user id is turned into a String by concatenation because ChatKit
                      // identifies users by string ids.
                      String objectId = www.getUserId() + "";
                      String nickName = www.getNickname();
                      String avatar = Utils.getHeadImgUrl(www.getHeadImgUrl());
                      int authenticationType = www.getAuthenticationType();
                      LCChatKitUser partUser = MessageUtils.addUser(objectId, nickName, avatar, authenticationType);
                      userList.add(partUser);
                    }
                  } else {
                    Log.d("getNickname", "onNext: " + response.toString());
                  }
                  // Also reached when isSuccess is false, so ChatKit then receives the still-empty
                  // list.
                  callBack.done(userList, null);
                }
              });
      mSubscriptions.add(subscription);
    }
  }


  /**
   * Returns the shared static list itself rather than a copy, so changes made by a caller are seen
   * everywhere.
   */
  public List<LCChatKitUser> getAllUsers() {
    return partUsers;
  }

}
