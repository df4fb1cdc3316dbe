package com.obvotra.setting;

import java.util.HashMap;

import cn.leancloud.chatkit.LCChatKitUser;

/**
 * The chat users known to the app, by user id; saveToDisk writes them to the private file
 * "Users", which FileUtils.file2Object reads back.
 */
public class UsersCache extends HashMap<String, LCChatKitUser> {

    public void saveToDisk() {
        AppSettings.object2File(this, "Users");
    }
}
