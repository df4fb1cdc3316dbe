/*
 * Checks the Me tab of the main screen: its counts and unread badge, the message centre the badge
 * leads to, and the screen each entry starts. Data behind the badges is first created on the
 * backend while logged in as another seed user. Each test then logs in through MeBase.login,
 * builds a fresh MainActivity_ with openMe and switches to the tab, and closeMain destroys that
 * activity after every test. The AppSettings.hasTalent and hasVideo flags are set before opening
 * when a test needs the entries they control.
 */
package com.obvotra.module.me;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.home.PersonalFansActivity_;
import com.obvotra.module.home.PersonalFollowsActivity_;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.data.model.CommentRequest;
import com.obvotra.module.home.data.model.PersonalTrendsRequest;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.authentication.AuthenticationActivity_;
import com.obvotra.module.me.setting.SettingActivity_;
import com.obvotra.setting.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab of the main screen: the dashboard and the screens its entries open.
 */
public class MeFragmentTest extends MeBase {

    /**
     * Held so closeMain can tear the screen down; it stays null in a test that never opens it.
     */
    private ActivityController<MainActivity_> main;

    @After
    public void closeMain() {
        // Steps through pause, stop and destroy in lifecycle order.
        if (main != null) main.pause().stop().destroy();
    }

    /** Opens the Me tab of a new main screen. */
    private View openMe() {
        main = Robolectric.buildActivity(MainActivity_.class).setup();
        main.get().findViewById(R.id.radioButton_main_me).performClick();
        // Drains every intent already queued, so later getNextStartedActivity calls return only
        // what a tap on the tab starts.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the main screen started itself (the permission request)
        }
        // The view is taken from the instance newInstance returns, and the assertions need it to
        // be the fragment the tab shows.
        return MeFragment.newInstance().getView();
    }

    /** The posts of the named user, as the logged-in user sees them. */
    private static List<TrendsResponse> postsOf(String name) {
        List<TrendsResponse> posts = new ArrayList<>();
        // Asks for page 1 with 50 posts, so only posts within those 50 are seen, then keeps those
        // whose author name matches.
        for (TrendsResponse t : new HomeSource().getTrends(new PersonalTrendsRequest("1", "50", "0", null, AppSettings.userId, null))
                .toBlocking().first().getPage().getResult()) {
            if (name.equals(t.getName())) posts.add(t);
        }
        return posts;
    }

    @Test
    public void dashboardShowsCountsAndUnreadLikes() {
        login("13800000004");
        List<TrendsResponse> hers = postsOf("林小鹿");
        int liked = 0;
        for (TrendsResponse t : hers) {
            // Only posts not yet liked are liked, so liked counts exactly the new likes that
            // become the owner's unread badge.
            if (t.getIsLike() == 0) {
                new HomeSource().praise(new PraiseRequest(AppSettings.userId, "" + t.getId())).toBlocking().first();
                liked++;
            }
        }

        login("13800000001");
        View me = openMe();
        // Waits until the name, the post count matching the owner's posts, and the visible badge
        // have all loaded.
        waitFor(() -> "林小鹿".equals(text(me, R.id.textView_me_name)) && ("" + hers.size()).equals(text(me, R.id.textView_me_trends))
                && me.findViewById(R.id.textView_me_message_num).getVisibility() == View.VISIBLE);
        assertEquals("3", text(me, R.id.textView_me_fans));
        assertEquals("1", text(me, R.id.textView_me_follow));
        // The badge must equal the number of likes just added, for example 2 if two of the owner's
        // posts were still unliked.
        assertEquals("" + liked, text(me, R.id.textView_me_message_num));
    }

    @Test
    public void messageCentreOpensWithTheUnreadCounts() {
        login("13800000003");
        TrendsResponse post = postsOf("摄影师老周").get(0);
        // One comment from another user gives the post's owner exactly one unread comment.
        new HomeSource().postComment(new CommentRequest(AppSettings.userId, "" + post.getId(), null, "求约拍～")).toBlocking().first();

        login("13800000004");
        View me = openMe();
        waitFor(() -> me.findViewById(R.id.textView_me_message_num).getVisibility() == View.VISIBLE);
        me.findViewById(R.id.layout_me_message).performClick();
        // peek leaves the intent queued for next below.
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        MessageActivity_ centre = next(main.get(), MessageActivity_.class);
        ViewPager pager = centre.findViewById(R.id.viewPager);
        assertEquals("聊天", pager.getAdapter().getPageTitle(0));
        assertEquals("通知", pager.getAdapter().getPageTitle(1));
        // The count views live on a pager page laid out after the screen opens, so the test waits
        // until one exists.
        waitFor(() -> centre.findViewById(R.id.textView_me_message_comment_num) != null);
        assertEquals("1", text(centre, R.id.textView_me_message_comment_num));
        // No likes are unread, so the like count is hidden rather than showing zero.
        assertEquals(View.GONE, centre.findViewById(R.id.textView_me_message_praise_num).getVisibility());
        centre.findViewById(R.id.layout_me_message_comment).performClick();
        next(centre, MessageCommentActivity_.class);
        // Opening the comments must clear both the centre's count and the tab's badge.
        waitFor(() -> me.findViewById(R.id.textView_me_message_num).getVisibility() == View.GONE
                && centre.findViewById(R.id.textView_me_message_comment_num).getVisibility() == View.GONE);
    }

    /** The screen a tap on the view starts, checked to carry the user's id. */
    private Class<?> opened(View me, int id) {
        me.findViewById(id).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Every entry checked this way must pass the logged-in user's id in the userId extra.
        assertEquals(AppSettings.userId, intent.getStringExtra("userId"));
        return classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into an AssertionError fails the test with the cause
            // attached.
            throw new AssertionError(e);
        }
    }

    @Test
    public void entriesOpenTheirScreensWithTheUsersId() {
        // Set before the screen opens so the talent entry is shown for the check below.
        AppSettings.hasTalent = true;
        login("13800000001");
        View me = openMe();
        waitFor(() -> "林小鹿".equals(text(me, R.id.textView_me_name)));
        assertEquals(PersonalPageActivity_.class, opened(me, R.id.img_me_avatar));
        assertEquals(EditInfoActivity_.class, opened(me, R.id.textView_me_edit));
        assertEquals(MyTrendsActivity_.class, opened(me, R.id.layout_me_friends));
        assertEquals(MyTalentActivity_.class, opened(me, R.id.layout_me_talent));
        assertEquals(AnnunciateActivity_.class, opened(me, R.id.layout_me_invitation));
        assertEquals(PersonalFollowsActivity_.class, opened(me, R.id.layout_me_follow));
        assertEquals(PersonalFansActivity_.class, opened(me, R.id.layout_me_fans));
        assertEquals(FeedbackActivity_.class, opened(me, R.id.layout_me_feedback));
        assertEquals(AuthenticationActivity_.class, opened(me, R.id.layout_me_authentication));
        // The settings button is checked by class only, without the userId extra.
        me.findViewById(R.id.imageViewRight).performClick();
        assertEquals(SettingActivity_.class, classOf(shadowOf(main.get()).getNextStartedActivity()));
    }

    @Test
    public void ordersAccountAndScoreOpenTheOrderScreen() {
        login("13800000003");
        View me = openMe();
        // All three entries must start the order screen with the user's id.
        for (int id : new int[]{R.id.textView_me_order, R.id.textView_me_account, R.id.textView_me_score}) {
            assertEquals(OrderActivity_.class, opened(me, id));
        }
        me.findViewById(R.id.textView_me_order).performClick();
        ViewPager pager = next(main.get(), OrderActivity_.class).findViewById(R.id.viewPager);
        // The order screen's pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void organizationEditsItsOwnProfileAndHasNoTalentEntries() {
        // Both flags are set, so the hidden entries below come from the account being an
        // organisation, not from the flags.
        AppSettings.hasTalent = true;
        AppSettings.hasVideo = true;
        login("13800000002");
        View me = openMe();
        waitFor(() -> "星光传媒".equals(text(me, R.id.textView_me_name)));
        assertEquals(View.GONE, me.findViewById(R.id.layout_me_talent).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.layout_me_authentication).getVisibility());
        // For this account the edit entry opens the organisation editor instead of the personal
        // one.
        assertEquals(EditOrganizationInfoActivity_.class, opened(me, R.id.textView_me_edit));
    }

    @Test
    public void entriesAskForLoginWhenLoggedOut() {
        LoginUtils.logout();
        View me = openMe();
        me.findViewById(R.id.layout_me_friends).performClick();
        // Logged out, the tap must start nothing and show the login dialog instead.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
