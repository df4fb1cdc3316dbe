// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit.LCChatKit), which no registry serves: it opens
// and closes a local IM client for a client id, keeps the registered profile provider, and remembers
// the conversations opened in this process. No messages go to any server.
package cn.leancloud.chatkit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCChatKit {
    private static final LCChatKit INSTANCE = new LCChatKit();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<String>> conversations = new HashMap<>();
    private AVIMClient client;
    private LCChatProfileProvider profileProvider;

    public static LCChatKit getInstance() {
        return INSTANCE;
    }

    public void setProfileProvider(LCChatProfileProvider provider) {
        profileProvider = provider;
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    /** Opens the client for clientId and answers the callback on the main thread. */
    public void open(final String clientId, final AVIMClientCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(clientId)) {
                    callback.done(null, new AVIMException("clientId is empty"));
                    return;
                }
                client = AVIMClient.getInstance(clientId);
                callback.done(client, null);
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        final AVIMClient closed = client;
        client = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.done(closed, null);
            }
        });
    }

    public AVIMClient getClient() {
        return client;
    }

    public String getCurrentUserId() {
        return client == null ? null : client.getClientId();
    }

    /** Records a conversation of the current client with peerId, the latest first. */
    public void addConversation(String peerId) {
        List<String> peers = getConversationPeers();
        if (client == null || peerId == null) {
            return;
        }
        peers.remove(peerId);
        peers.add(0, peerId);
        conversations.put(client.getClientId(), peers);
    }

    /** The peers of the current client's conversations, the latest first. */
    public List<String> getConversationPeers() {
        List<String> peers = client == null ? null : conversations.get(client.getClientId());
        return peers == null ? new ArrayList<String>() : peers;
    }
}
