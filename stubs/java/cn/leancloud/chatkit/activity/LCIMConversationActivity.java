// Stand-in for LeanCloud ChatKit's chat screen (cn.leancloud.chatkit.activity.LCIMConversationActivity),
// which no registry serves. Opened with the LCIMConstants.PEER_ID extra, it records the conversation
// with LCChatKit and shows the peer's name and avatar URL, fetched through the registered profile
// provider. Tapping the name sends LCIMConstants.PEER_PAGE_ACTION with the peer id. No messages are sent.
package cn.leancloud.chatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;
import cn.leancloud.chatkit.utils.LCIMConstants;

public class LCIMConversationActivity extends AppCompatActivity {
    private TextView nameView;
    private TextView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike ChatKit's activity, which shows a toast and finishes when no client is logged in,
        // this stub does not check for an open client: with none, the screen still opens and
        // addConversation records nothing. Only PEER_ID is read, though ChatKit also accepts
        // LCIMConstants.CONVERSATION_ID.
        final String peerId = getIntent().getStringExtra(LCIMConstants.PEER_ID);
        LCChatKit.getInstance().addConversation(peerId);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        nameView = new TextView(this);
        nameView.setTextSize(20);
        nameView.setText(peerId);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LCIMConstants.PEER_PAGE_ACTION);
                intent.putExtra(LCIMConstants.PEER_ID, peerId);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        avatarView = new TextView(this);
        TextView stateView = new TextView(this);
        stateView.setText("会话已打开: " + LCChatKit.getInstance().getCurrentUserId() + " → " + peerId);
        root.addView(nameView);
        root.addView(avatarView);
        root.addView(stateView);
        setContentView(root);
        setTitle(peerId);

        LCChatProfileProvider provider = LCChatKit.getInstance().getProfileProvider();
        if (provider != null && peerId != null) {
            provider.fetchProfiles(Collections.singletonList(peerId), new LCChatProfilesCallBack() {
                @Override
                public void done(final List<LCChatKitUser> userList, Exception exception) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProfile(peerId, userList);
                        }
                    });
                }
            });
        }
    }

    private void showProfile(String peerId, List<LCChatKitUser> userList) {
        if (userList == null || isFinishing()) {
            return;
        }
        for (LCChatKitUser user : userList) {
            if (peerId.equals(user.getUserId())) {
                nameView.setText(user.getName());
                avatarView.setText(user.getAvatarUrl());
                setTitle(user.getName());
            }
        }
    }
}
