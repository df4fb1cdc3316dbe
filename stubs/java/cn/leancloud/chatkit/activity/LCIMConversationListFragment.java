// Stand-in for LeanCloud ChatKit's conversation list (cn.leancloud.chatkit.activity.LCIMConversationListFragment),
// which no registry serves: it lists the current client's conversations opened in this process, with
// the peers' names from the registered profile provider; a row opens LCIMConversationActivity.
package cn.leancloud.chatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;
import cn.leancloud.chatkit.utils.LCIMConstants;

public class LCIMConversationListFragment extends Fragment {
    private LinearLayout listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        listView = new LinearLayout(getContext());
        listView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listView);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showConversations();
    }

    private void showConversations() {
        listView.removeAllViews();
        // The rows come only from what LCChatKit keeps in memory for the current client, so the
        // list is empty after a restart or when no client is open. ChatKit's fragment instead
        // loads its conversations from a cache kept on the device.
        final List<String> peers = new ArrayList<>(LCChatKit.getInstance().getConversationPeers());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        if (peers.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setPadding(pad, pad, pad, pad);
            empty.setText("暂无会话");
            listView.addView(empty);
            return;
        }
        for (final String peerId : peers) {
            TextView row = new TextView(getContext());
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16);
            row.setText(peerId);
            row.setTag(peerId);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LCIMConversationActivity.class);
                    intent.putExtra(LCIMConstants.PEER_ID, peerId);
                    startActivity(intent);
                }
            });
            listView.addView(row);
        }
        LCChatProfileProvider provider = LCChatKit.getInstance().getProfileProvider();
        if (provider != null) {
            provider.fetchProfiles(peers, new LCChatProfilesCallBack() {
                @Override
                public void done(final List<LCChatKitUser> userList, Exception exception) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            showNames(userList);
                        }
                    });
                }
            });
        }
    }

    private void showNames(List<LCChatKitUser> userList) {
        if (userList == null) {
            return;
        }
        for (LCChatKitUser user : userList) {
            View row = listView.findViewWithTag(user.getUserId());
            if (row instanceof TextView) {
                ((TextView) row).setText(user.getName());
            }
        }
    }
}
