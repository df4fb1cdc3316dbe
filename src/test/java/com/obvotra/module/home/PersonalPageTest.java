/*
 * Tests a user's page against the backend, which PeopleBase restarts after each test. The viewer
 * is the user idOf logged in last, and loaded waits for both the title and the fan count before
 * the page is read. The page's tabs are RecyclerViews inside child fragments of the fragment in
 * frame_personal_container, and tab reaches them by index. Tests that change state (follow, like,
 * unfollow) reopen the page with loaded to show the change came back from the backend. The rest
 * check the intents the buttons start, and the invite screen's local list.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.CheckBox;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.obvotra.R;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A user's page (profile, counts, tabs, follow, chat and the buttons that leave it). */
public class PersonalPageTest extends PeopleBase {

    private static RecyclerView tab(PersonalPageActivity_ page, int index) {
        Fragment pageFragment = page.getSupportFragmentManager().findFragmentById(R.id.frame_personal_container);
        // Child fragments are picked by index, where 0 is the posts tab. This throws if a child
        // fragment or its view has not been created yet, so callers wrap it in waitFor.
        return pageFragment.getChildFragmentManager().getFragments().get(index).getView().findViewById(R.id.recyclerView_personal);
    }

    private static PersonalPageActivity_ loaded(String userId) {
        PersonalPageActivity_ page = open(PersonalPageActivity_.class, "userId", userId);
        // Both the fan count and the title are awaited, since the tests read either one right
        // after loading.
        waitFor(() -> text(page, R.id.textView_personal_fans).length() > 0 && text(page, R.id.textViewTitle).length() > 0);
        return page;
    }

    @Test
    public void followingAnOrganizationFromItsPageIsStored() {
        String xing = idOf(XING);
        // JIE logs in after the lookup and so views XING's page as a visitor, with follow and chat
        // buttons.
        idOf(JIE);
        PersonalPageActivity_ page = loaded(xing);
        assertEquals("星光传媒", text(page, R.id.textViewTitle));
        assertEquals("0", text(page, R.id.textView_personal_fans));
        assertEquals("1", text(page, R.id.textView_personal_follow));
        assertEquals("邀约", ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(1).getText());
        // The tab lists load after the page header, so each is awaited until it holds its single
        // seed item.
        waitFor(() -> tab(page, 0).getAdapter().getItemCount() == 1 && tab(page, 1).getAdapter().getItemCount() == 1);
        assertNotNull(row(tab(page, 0), "星光传媒新人见面会圆满结束"));

        // The click goes to the surrounding layout, not the checkbox. The checkbox becomes checked
        // only once the follow has been answered, which is what the wait observes.
        page.findViewById(R.id.layout_home_info_follow_organization).performClick();
        waitFor(((CheckBox) page.findViewById(R.id.checkbox_home_info_follow_organization))::isChecked);
        PersonalPageActivity_ again = loaded(xing);
        // XING had no fans before; reopening shows one fan and the box still checked, which proves
        // the follow was stored.
        assertEquals("1", text(again, R.id.textView_personal_fans));
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_home_info_follow_organization)).isChecked());
    }

    @Test
    public void likingAPostInThePostsTabIsStored() {
        String xing = idOf(XING);
        idOf(JIE);
        PersonalPageActivity_ page = loaded(xing);
        // getChildCount counts laid-out rows, so waiting on it ensures the row's praise view
        // exists before it is tapped.
        waitFor(() -> tab(page, 0).getChildCount() == 1);
        tab(page, 0).getChildAt(0).findViewById(R.id.textView_follow_praise).performClick();
        waitFor(() -> tab(page, 0).getChildAt(0).findViewById(R.id.textView_follow_praise).isSelected());

        PersonalPageActivity_ again = loaded(xing);
        waitFor(() -> tab(again, 0).getChildCount() == 1);
        TextView praise = tab(again, 0).getChildAt(0).findViewById(R.id.textView_follow_praise);
        assertTrue(praise.isSelected());
        // After reopening, the selected state and a count of 1 show the like was stored rather
        // than only drawn.
        assertEquals("1", praise.getText().toString());
    }

    @Test
    public void buttonsOpenChatInviteListsAndProfile() {
        String lin = idOf(LIN);
        idOf(JIE);
        PersonalPageActivity_ page = loaded(lin);
        assertEquals(3, ((TabLayout) page.findViewById(R.id.tabs)).getTabCount());
        // next consumes each intent it waits for, so every check below reads the intent started by
        // its own button.
        Intent chat = next(page, R.id.layout_home_info_chat_organization);
        assertEquals(LCIMConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(lin, chat.getStringExtra(LCIMConstants.PEER_ID));
        assertEquals(InviteActivity_.class.getName(), next(page, R.id.layout_home_info_invite_personal).getComponent().getClassName());
        Intent fans = next(page, R.id.layout_personal_fans);
        assertEquals(PersonalFansActivity_.class.getName(), fans.getComponent().getClassName());
        assertEquals(lin, fans.getStringExtra("userId"));
        assertEquals(PersonalFollowsActivity_.class.getName(), next(page, R.id.layout_personal_follow).getComponent().getClassName());
        Intent info = next(page, R.id.imageViewRight);
        assertEquals(PersonalInfoActivity_.class.getName(), info.getComponent().getClassName());
        assertEquals(lin, info.getStringExtra("userId"));
    }

    @Test
    public void unfollowIsConfirmedFirstAndFollowNeedsALogin() {
        String zhou = idOf(ZHOU);
        idOf(JIE); // follows 老周 in the seed
        PersonalPageActivity_ page = loaded(zhou);
        CheckBox follow = page.findViewById(R.id.checkbox_home_info_follow_organization);
        assertTrue(follow.isChecked());
        page.findViewById(R.id.layout_home_info_follow_organization).performClick();
        // Unfollowing first shows a custom dialog, and the unfollow goes ahead only after its
        // positive button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_custom_dialog_positive).performClick();
        waitFor(() -> !follow.isChecked());
        // Reopening the page shows a single fan left after JIE's unfollow.
        assertEquals("1", text(loaded(zhou), R.id.textView_personal_fans));

        LoginUtils.logout();
        PersonalPageActivity_ loggedOut = loaded(zhou);
        loggedOut.findViewById(R.id.layout_home_info_follow_organization).performClick();
        // When logged out, a follow tap shows the login dialog and leaves the checkbox unchecked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertFalse(((CheckBox) loggedOut.findViewById(R.id.checkbox_home_info_follow_organization)).isChecked());
    }

    @Test
    public void chatPeerOpensThePageAndOwnPageHasNoButtons() {
        String jie = idOf(JIE);
        // The page is opened with the chat library's peer id extra instead of "userId", as a
        // conversation would open it, and still loads that user.
        PersonalPageActivity_ page = open(PersonalPageActivity_.class, LCIMConstants.PEER_ID, jie);
        waitFor(() -> text(page, R.id.textViewTitle).length() > 0);
        assertEquals("阿杰", text(page, R.id.textViewTitle));
        // JIE is viewing JIE's own page, so the row of follow, chat and invite buttons is not
        // shown.
        assertFalse(page.findViewById(R.id.layout_home_buttons_organization).isShown());
    }

    /** The invite screen the page opens keeps a local list of talents to invite. */
    @Test
    public void inviteKeepsALocalListOfTalents() {
        InviteActivity_ invite = Robolectric.buildActivity(InviteActivity_.class).setup().get();
        ListView talents = invite.findViewById(R.id.listView_invite_talent);
        View add = invite.findViewById(R.id.textView_invite_talent_add);
        // Before anything is added, the list holds only the add row.
        assertEquals(1, talents.getAdapter().getCount()); // the add row
        talents.performItemClick(null, 0, 0);
        add.performClick();
        assertEquals(2, talents.getAdapter().getCount());
        View first = talents.getAdapter().getView(0, null, talents);
        first.findViewById(R.id.textView_invite_talent_plus).performClick();
        assertEquals("1", ((TextView) first.findViewById(R.id.textView_invite_talent_num)).getText().toString());
        // Two long clicks on the first row bring the list back to one row and hide the add button.
        talents.getOnItemLongClickListener().onItemLongClick(talents, first, 0, 0);
        talents.getOnItemLongClickListener().onItemLongClick(talents, first, 0, 0);
        assertEquals(1, talents.getAdapter().getCount());
        assertEquals(View.GONE, add.getVisibility());
        // Tapping the add-notice layout reveals the notice section, without any backend call being
        // awaited.
        invite.findViewById(R.id.layout_invite_add_annunciate).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.layout_invite_show_annunciate).getVisibility());
    }
}
