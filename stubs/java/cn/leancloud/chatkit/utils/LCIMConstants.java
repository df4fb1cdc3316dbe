// Stand-in for LeanCloud ChatKit's constants (cn.leancloud.chatkit.utils.LCIMConstants), which no
// registry serves.
package cn.leancloud.chatkit.utils;

public class LCIMConstants {
    /** Intent extra: the peer's user id. */
    public static final String PEER_ID = "cn.leancloud.chatkit.peer_id";
    /**
     * Intent action that the chat screen sends, with PEER_ID, when the peer's name is tapped; the app's
     * manifest gives its user page an intent filter for it.
     */
    public static final String PEER_PAGE_ACTION = "cn.leancloud.chatkit.action.PEER_PAGE";
}
