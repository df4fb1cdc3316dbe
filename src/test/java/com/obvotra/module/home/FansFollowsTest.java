/*
 * Checks the fans and follows list screens against the backend seed, in which 阿杰, 老周 and 星光传媒
 * follow 林小鹿 and 阿杰 follows two users. The viewer is whoever idOf logged in last. That decides
 * whether a list is titled as one's own or as another user's, and which follow buttons appear.
 * rows waits until the adapter holds an expected count before row looks up a laid-out row by its
 * text, so no check reads a half-loaded list.
 */
package com.obvotra.module.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvotra.R;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fans and follows lists, one's own and another user's, and the follow button of a row. */
public class FansFollowsTest extends PeopleBase {

    private static RecyclerView rows(Activity list, int count) {
        RecyclerView rows = list.findViewById(R.id.recyclerView_personal);
        // Returns only after the adapter holds exactly count items. A seed change that alters a
        // list's size shows up here first.
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    private static int shown(RecyclerView rows, String name, int view) {
        // Throws a NullPointerException when no laid-out row shows the name, since row then
        // returns null.
        return row(rows, name).findViewById(view).getVisibility();
    }

    @Test
    public void followingAFanOfAnotherUserAddsToMyFollows() {
        String lin = idOf(LIN);
        // JIE logged in last, so LIN's fans list belongs to another user and is titled Ta的粉丝.
        String jie = idOf(JIE);
        PersonalFansActivity_ fans = open(PersonalFansActivity_.class, "userId", lin);
        assertEquals("Ta的粉丝", text(fans, R.id.textViewTitle));
        RecyclerView rows = rows(fans, 3); // 阿杰, 老周 and 星光传媒 follow 林小鹿
        row(rows, "阿杰").findViewById(R.id.textView_personal_fans_follow).performClick();
        // Tapping follow on the viewer's own row gives a toast refusing a self-follow, and the
        // button stays visible.
        waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, shown(rows, "阿杰", R.id.textView_personal_fans_follow));
        row(rows, "星光传媒").findViewById(R.id.textView_personal_fans_follow).performClick();
        waitFor(() -> shown(rows, "星光传媒", R.id.textView_personal_fans_follow) == View.GONE);

        // JIE follows two users in the seed, so three rows here include the follow just made from
        // LIN's fans list.
        PersonalFollowsActivity_ mine = open(PersonalFollowsActivity_.class, "userId", jie);
        assertEquals("我关注的人", text(mine, R.id.textViewTitle));
        assertNotNull(row(rows(mine, 3), "星光传媒"));
    }

    @Test
    public void ownFansShowWhoIsMutualAndOthersFollowsAreListed() {
        String jie = idOf(JIE);
        // LIN logged in last, so this fans list is the viewer's own and is titled 我的粉丝.
        String lin = idOf(LIN);
        PersonalFansActivity_ fans = open(PersonalFansActivity_.class, "userId", lin);
        assertEquals("我的粉丝", text(fans, R.id.textViewTitle));
        RecyclerView rows = rows(fans, 3);
        // In the viewer's own list, rows the viewer follows back show the mutual marker, while
        // rows not followed back keep the follow button.
        assertEquals(View.VISIBLE, shown(rows, "摄影师老周", R.id.textView_personal_fans_mutual)); // 林小鹿 follows back
        assertEquals(View.VISIBLE, shown(rows, "阿杰", R.id.textView_personal_fans_follow));

        PersonalFollowsActivity_ his = open(PersonalFollowsActivity_.class, "userId", jie);
        assertEquals("Ta关注的人", text(his, R.id.textViewTitle));
        RecyclerView followed = rows(his, 2);
        assertNotNull(row(followed, "林小鹿"));
        assertNotNull(row(followed, "摄影师老周"));
    }

    @Test
    public void aListLeftOpenUnderAnotherIgnoresItsTaps() {
        String lin = idOf(LIN);
        String zhou = idOf(ZHOU);
        // This list gets its own controller so it can be paused and stopped while a second list
        // opens on top of it.
        ActivityController<PersonalFansActivity_> under = Robolectric.buildActivity(PersonalFansActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalFansActivity_.class).putExtra("userId", lin)).setup();
        rows(under.get(), 3);
        under.pause().stop(); // a fan's page, then that fan's own fans, opened over it
        PersonalFansActivity_ top = open(PersonalFansActivity_.class, "userId", zhou);
        RecyclerView rows = top.findViewById(R.id.recyclerView_personal);
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.imageView_personal_fans_avatar).performClick();
        assertEquals(PersonalPageActivity_.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        // Only the top list started an activity; the stopped list beneath it started none.
        assertNull(shadowOf(under.get()).getNextStartedActivity());
    }

    @Test
    public void rowsOpenTheUsersPageAndFollowNeedsALogin() {
        String jie = idOf(JIE);
        String lin = idOf(LIN);
        // Logging out after the id lookups makes the viewer anonymous for the rest of the test.
        LoginUtils.logout();
        PersonalFansActivity_ fans = open(PersonalFansActivity_.class, "userId", lin);
        RecyclerView rows = rows(fans, 3);
        row(rows, "阿杰").findViewById(R.id.imageView_personal_fans_avatar).performClick();
        Intent page = shadowOf(fans).getNextStartedActivity();
        assertEquals(PersonalPageActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(jie, page.getStringExtra("userId"));

        row(rows, "阿杰").findViewById(R.id.textView_personal_fans_follow).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // The follow tap only showed the login dialog and started no activity.
        assertNull(shadowOf(fans).getNextStartedActivity());
    }
}
