// Stand-in for LeanCloud's IM client callback (com.avos.avoscloud.im.v2.callback.AVIMClientCallback),
// which no registry serves: answered by LCChatKit.open and close.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {
    public abstract void done(AVIMClient client, AVIMException e);
}
