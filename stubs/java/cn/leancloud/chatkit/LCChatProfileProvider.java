// Stand-in for LeanCloud ChatKit's profile provider (cn.leancloud.chatkit.LCChatProfileProvider), which
// no registry serves: the app registers one with LCChatKit.setProfileProvider, and the chat screens
// ask it for the names and avatars of the peers they show.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfileProvider {
    void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack);
}
