// Stand-in for LeanCloud ChatKit's profile callback (cn.leancloud.chatkit.LCChatProfilesCallBack), which
// no registry serves.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfilesCallBack {
    void done(List<LCChatKitUser> userList, Exception exception);
}
