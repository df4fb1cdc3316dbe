// Stand-in for LeanCloud ChatKit's user profile (cn.leancloud.chatkit.LCChatKitUser), which no registry
// serves: a chat peer's id, name and avatar URL.
package cn.leancloud.chatkit;

import java.io.Serializable;

public class LCChatKitUser implements Serializable {
    private final String userId;
    private final String name;
    private final String avatarUrl;

    public LCChatKitUser(String userId, String name, String avatarUrl) {
        this.userId = userId;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
