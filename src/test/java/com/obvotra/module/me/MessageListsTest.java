/*
 * Drives the message centre screens and the feedback form through Robolectric against the app's
 * data sources. photographerReacts logs in as one account, likes or comments on another user's
 * post, then logs back in as the post's owner, which gives that owner unread counts. unread()
 * reads those counts fresh on every call. The like and comment tests open their list screen and
 * then poll until the count falls to zero. The follow-back and feedback tests click row and
 * toolbar views and check the result through view visibility, toasts and whether the screen is
 * finishing.
 */
package com.obvotra.module.me;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obvotra.R;
import com.obvotra.module.home.data.model.CommentRequest;
import com.obvotra.module.home.data.model.PersonalTrendsRequest;
import com.obvotra.module.home.data.model.PraiseRequest;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.model.MessageCountResponse;
import com.obvotra.module.me.data.source.MeSource;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The message centre's lists (likes, comments, new followers) as its notification tab opens them,
 * and feedback.
 */
public class MessageListsTest extends MeBase {

    /** 摄影师老周 likes, or comments on, the newest post of 林小鹿; then 林小鹿 logs in. */
    private static void photographerReacts(boolean like, String comment) {
        // Logs in as the reacting account first, so AppSettings.userId holds that account's id
        // while the requests below are built.
        login("13800000004");
        // Requests page 1 with up to 50 posts and blocks for the first emission. The loop stops at
        // the first post whose author name matches. If no post matches, nothing is sent, and the
        // later unread assertions are what fail.
        for (TrendsResponse t : new HomeSource().getTrends(new PersonalTrendsRequest("1", "50", "0", null, AppSettings.userId, null))
                .toBlocking().first().getPage().getResult()) {
            if ("林小鹿".equals(t.getName())) {
                // The post id becomes a String by concatenation because the request takes string
                // ids. toBlocking().first() makes the reaction finish before the account switch
                // below.
                if (like) new HomeSource().praise(new PraiseRequest(AppSettings.userId, "" + t.getId())).toBlocking().first();
                else new HomeSource().postComment(new CommentRequest(AppSettings.userId, "" + t.getId(), null, comment)).toBlocking().first();
                break;
            }
        }
        // Switches back to the post's owner, so the screens and counts that follow belong to the
        // recipient of the reaction.
        login("13800000001");
    }

    /**
     * Blocks until the first result arrives. Callers poll this inside waitFor, so each call is a
     * fresh request rather than a cached value.
     */
    private static MessageCountResponse unread() {
        return new MeSource().getMessageCount(new UserInfoRequest(AppSettings.userId)).toBlocking().first().getResult();
    }

    private static RecyclerView list(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView_personal);
        // Waits for at least one laid-out row, so callers can use getChildAt(0) without getting
        // null.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void likesOfMyPostsAreListedAndMarkedRead() {
        photographerReacts(true, null);
        // One unread like is expected before the screen opens. Opening the list is what clears it,
        // as the wait at the end checks.
        assertEquals(1, unread().getLike());
        RecyclerView list = list(Robolectric.buildActivity(MessagePraiseActivity_.class).setup().get());
        assertEquals("摄影师老周", text(list.getChildAt(0), R.id.textView_message_praise_name));
        // Polls the stored count until it reaches zero, because marking as read completes after
        // the screen has loaded.
        waitFor(() -> unread().getLike() == 0);
    }

    @Test
    public void commentsOnMyPostsAreListedAndMarkedRead() {
        photographerReacts(false, "想报名爵士课");
        // Replies only need a positive count here, unlike the exact count of one that the like
        // test expects.
        assertTrue(unread().getReply() > 0);
        RecyclerView list = list(Robolectric.buildActivity(MessageCommentActivity_.class).setup().get());
        assertEquals("摄影师老周", text(list.getChildAt(0), R.id.textView_message_comment_name));
        assertEquals("想报名爵士课", text(list.getChildAt(0), R.id.textView_message_comment_comment));
        waitFor(() -> unread().getReply() == 0);
    }

    /** The row of the named follower in the new-followers list. */
    private static View follower(RecyclerView list, String name) {
        // Scans the rows from the base class in on-screen order and returns the first whose name
        // text matches. A name that is not listed fails the test with an AssertionError.
        for (View row : rows(list)) {
            if (name.equals(text(row, R.id.textView_message_follow_name))) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void newFollowerIsFollowedBack() {
        login("13800000001");
        RecyclerView list = list(Robolectric.buildActivity(MessageFollowsActivity_.class).setup().get());
        View follow = follower(list, "阿杰").findViewById(R.id.textView_message_follow_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // Looks the row up again on each poll instead of keeping the old view, because the list
        // may rebind its rows after the follow request returns.
        waitFor(() -> follower(list, "阿杰").findViewById(R.id.textView_message_follow_mutual).getVisibility() == View.VISIBLE);
        // A freshly built screen reloads the list, so the mutual mark showing there means the
        // follow was stored, not only updated locally.
        RecyclerView again = list(Robolectric.buildActivity(MessageFollowsActivity_.class).setup().get());
        assertEquals(View.VISIBLE, follower(again, "阿杰").findViewById(R.id.textView_message_follow_mutual).getVisibility());
    }

    @Test
    public void feedbackIsSentAndNeedsAContact() {
        login("13800000003");
        FeedbackActivity_ feedback = open(FeedbackActivity_.class).get();
        ((EditText) feedback.findViewById(R.id.editText_feedback_content)).setText("希望增加夜间模式");
        // With content but no contact, the right toolbar action is refused at once with a toast
        // and the screen stays open.
        feedback.findViewById(R.id.textViewRight).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.editText_feedback_contact)).setText("13800000003");
        feedback.findViewById(R.id.textViewRight).performClick();
        // Once a contact is entered, the screen finishing marks a successful send. The toast is
        // read only after that.
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }
}
