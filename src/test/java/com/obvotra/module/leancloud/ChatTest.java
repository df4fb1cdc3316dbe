/*
 * Checks the app's LeanCloud ChatKit wiring against the backend. Logging in must sign the IM
 * client in with a message signature, and the chat entry points must start the conversation screen
 * with the peer's id. Peer profiles must be fetched for known ids only. Each test starts logged
 * out because of signedOut, and idOf logs in and out again, so it must run before a test's own
 * loginAs. Screens are built with Robolectric from the very intents the app started, and waitFor
 * is used wherever the result arrives asynchronously.
 */
package com.obvotra.module.leancloud;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.me.MessageActivity_;
import com.obvotra.module.me.MessageUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat: the IM client opens with the stand-in's signature; peers' names come from the stand-in.
 */
public class ChatTest extends BackendTest {

    @Before
    public void signedOut() {
        LoginUtils.logout();
        // Clearing the signature as well as the login lets a test tell whether a new one was
        // fetched after this point.
        AppSettings.messageSignature = null;
        // The wait also needs AppSettings.constants loaded, because the avatar check reads its
        // image URL prefix.
        waitFor(() -> !LoginUtils.isImLogin() && AppSettings.constants != null);
    }

    /** The stand-in's id of a seed user (read by logging in as that user). */
    private static String idOf(String mobile) {
        loginAs(mobile, "123456");
        String id = AppSettings.userId;
        // Because idOf ends logged out, a caller that needs a session must call loginAs after it,
        // as every test here does.
        LoginUtils.logout();
        return id;
    }

    /** A line of the chat screen: 0 the peer's name, 1 the avatar URL. */
    private static TextView line(Activity chat, int index) {
        ViewGroup content = (ViewGroup) chat.findViewById(android.R.id.content);
        // Takes the first child of the content view and then that child's child at the index, so
        // it depends on the name and avatar lines sitting directly in the screen's root layout.
        return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    /** Starts the chat with the peer as the app does and opens the screen it asks for. */
    private static LCIMConversationActivity chatWith(Activity from, String peer) {
        MessageUtils.startChat(from, peer);
        // The started intent appears asynchronously; peek leaves it queued so
        // getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(LCIMConversationActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loginOpensTheImClientWithTheStandInsSignature() {
        loginAs("13800000003", "123456");
        waitFor(LoginUtils::isImLogin);

        // The IM client must be signed in as the same user id the app logged in with, and the
        // non-null signature shows a new one was fetched since signedOut cleared it.
        assertEquals(AppSettings.userId, LCChatKit.getInstance().getCurrentUserId());
        assertNotNull(AppSettings.messageSignature);
    }

    @Test
    public void chatButtonOpensTheChatWithThePeersNameAndAvatar() {
        // The peer's id is read first, since idOf logs out and the viewer logs in only afterwards.
        String peer = idOf("13800000001");
        loginAs("13800000003", "123456");
        Intent intent = new Intent().putExtra("userId", peer);
        PersonalPageActivity_ page = Robolectric.buildActivity(PersonalPageActivity_.class, intent).setup().get();
        // Waiting for the page title to show the peer's nickname ensures the profile has loaded
        // before the chat button is tapped.
        waitFor(() -> "林小鹿".equals(((TextView) page.findViewById(R.id.textViewTitle)).getText().toString()));
        page.findViewById(R.id.layout_home_info_chat_personal).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(LCIMConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer, chat.getStringExtra(LCIMConstants.PEER_ID));
        assertEquals(AppSettings.userId, LCChatKit.getInstance().getCurrentUserId());
        // The screen is built from the started intent so it carries the peer under PEER_ID.
        LCIMConversationActivity screen = Robolectric.buildActivity(LCIMConversationActivity.class, chat).setup().get();
        // The name line is filled by the profile fetch, so it is awaited rather than read at once.
        waitFor(() -> "林小鹿".equals(line(screen, 0).getText().toString()));
        // startsWith allows anything appended after the prefix plus seed avatar path.
        assertTrue(line(screen, 1).getText().toString(), line(screen, 1).getText().toString().startsWith(AppSettings.constants.getImageUrlPrefix() + "img/avatar-1.png"));
    }

    @Test
    public void conversationListShowsThePeerAndLeadsToTheirPage() {
        String peer = idOf("13800000004");
        loginAs("13800000002", "123456");
        // Opening and finishing a chat from a bare activity leaves a conversation with the peer,
        // which the message list must then show.
        chatWith(Robolectric.buildActivity(Activity.class).setup().get(), peer).finish();

        MessageActivity_ messages = Robolectric.buildActivity(MessageActivity_.class).setup().get();
        // The row is found by its tag, which is the peer id; its text only becomes the peer's
        // nickname once that profile has arrived.
        waitFor(() -> messages.findViewById(android.R.id.content).findViewWithTag(peer) != null
                && "摄影师老周".equals(((TextView) messages.findViewById(android.R.id.content).findViewWithTag(peer)).getText().toString()));
        messages.findViewById(android.R.id.content).findViewWithTag(peer).performClick();
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(peer, chat.getStringExtra(LCIMConstants.PEER_ID));

        LCIMConversationActivity screen = Robolectric.buildActivity(LCIMConversationActivity.class, chat).setup().get();
        // Tapping the name line must lead to the peer's personal page, and that intent carries the
        // peer under ChatKit's PEER_ID key rather than userId.
        line(screen, 0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalPageActivity_.class.getName(), page.resolveActivity(screen.getPackageManager()).getClassName());
        assertEquals(peer, page.getStringExtra(LCIMConstants.PEER_ID));
    }

    @Test
    public void withoutSignatureNoChatOpens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // nobody logged in: the stand-in signs for no such client, neither the IM sign-in nor the chat
        MessageUtils.startChat(from, "1");
        // With nobody logged in, both the IM sign-in and the chat ask for a signature and fail;
        // the wait for at least two entries under that log tag covers both attempts before the
        // checks run.
        waitFor(() -> ShadowLog.getLogsForTag("getMessageSignature").size() >= 2);
        assertNull(shadowOf(from).getNextStartedActivity());
        assertNull(AppSettings.messageSignature);
        assertFalse(LoginUtils.isImLogin());
    }

    @Test
    public void profilesComeForTheKnownIdsOnly() {
        String known = idOf("13800000002");
        List<List<LCChatKitUser>> answers = new ArrayList<>();
        CustomUserProvider.getInstance().fetchProfiles(Collections.<String>emptyList(), (users, e) -> answers.add(users));
        // An empty id list is answered synchronously, so the callback has already run once when
        // fetchProfiles returns.
        assertEquals(1, answers.size()); // at once, without asking the stand-in
        assertTrue(answers.get(0).isEmpty());

        // One known id and one unknown: only the known one comes back as a user, and that result
        // is also stored in AppSettings.usersCache.
        CustomUserProvider.getInstance().fetchProfiles(Arrays.asList(known, "987654"), (users, e) -> answers.add(users));
        waitFor(() -> answers.size() == 2);
        assertEquals(1, answers.get(1).size());
        LCChatKitUser user = answers.get(1).get(0);
        assertEquals(known, user.getUserId());
        assertEquals("星光传媒", user.getName());
        assertEquals(Utils.getHeadImgUrl("img/avatar-2.png"), user.getAvatarUrl());
        assertEquals("星光传媒", AppSettings.usersCache.get(known).getName());
    }
}
