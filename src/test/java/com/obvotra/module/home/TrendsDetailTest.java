/*
 * Tests run against the backend server. postId finds a seeded post's id by its text through
 * HomeSource. open builds the detail screen and waits until the author's name shows or a
 * CustomDialog appears. The helpers read the comment ListView, type and send a comment, or pick a
 * toolbar menu entry by its word. Each test logs in as a seeded account or logs out, acts on the
 * screen, and usually reopens the post to show the change was stored on the server.
 */
package com.obvotra.module.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlaro.library.view.CustomDialog;
import com.google.gson.JsonObject;
import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.TrendsDetailResponse;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.release.picture.data.model.UpLoadRequest;
import com.obvotra.module.release.picture.data.source.ReleasePictureSource;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post detail screen: the post with its comments and likes, commenting and replying, liking,
 * following the author, deleting one's own post and reporting another's.
 */
public class TrendsDetailTest extends BackendTest {

    /** The id of the seeded post with this text, as the app's own feed request lists it. */
    static String postId(String text) {
        // Fetches the feed once, blocking on the response, and scans its result for an exact text
        // match.
        List<TrendsResponse> posts = new HomeSource().getTrends(new HomeTrendsRequest("1", "100", "2", null, null, null, null))
                .toBlocking().first().getPage().getResult();
        for (TrendsResponse post : posts) {
            if (post.getText().equals(text)) {
                return "" + post.getId();
            }
        }
        // No match gives "0"; the delete test relies on this to show a post has left the feed.
        return "0";
    }

    static TrendsDetailActivity_ open(String trendsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendsDetailActivity_.class)
                .putExtra("trendsId", trendsId);
        // Resetting first means the CustomDialog check in the wait only sees a dialog this open
        // produced. Without it, a dialog from an earlier open would end the wait at once.
        ShadowDialog.reset();
        TrendsDetailActivity_ detail = Robolectric.buildActivity(TrendsDetailActivity_.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.textView_trends_detail_name);
        // The wait ends on either outcome, so open also serves a post that no longer exists.
        waitFor(() -> name.getText().length() > 0 || ShadowDialog.getLatestDialog() instanceof CustomDialog);
        return detail;
    }

    private static String comment(TrendsDetailActivity_ detail, int position) {
        ListView comments = detail.findViewById(R.id.listView_trends_detail);
        // The adapter builds the row afresh, with no view to recycle, and the comment text is read
        // from it. Position 0 is the newest comment.
        return text(comments.getAdapter().getView(position, null, comments), R.id.textView_trends_comment_content);
    }

    private static int comments(TrendsDetailActivity_ detail) {
        return ((ListView) detail.findViewById(R.id.listView_trends_detail)).getAdapter().getCount();
    }

    private static void send(TrendsDetailActivity_ detail, String words) {
        ((EditText) detail.findViewById(R.id.editText_trends_comment_content)).setText(words);
        detail.findViewById(R.id.textView_trends_comment_send).performClick();
    }

    /** Opens the toolbar's share menu and taps the entry with this word. */
    private static void menu(TrendsDetailActivity_ detail, String word) {
        detail.findViewById(R.id.imageViewRight).performClick();
        // The share menu is the latest dialog, an AlertDialog. The entry is matched by exact
        // label, and a word not in its items gives index -1.
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(board).clickOnItem(Arrays.asList(shadowOf(board).getItems()).indexOf(word));
    }

    @Test
    public void aPostShowsItsAuthorPicturesLabelsCommentsAndLikes() {
        LoginUtils.logout();
        TrendsDetailActivity_ detail = open(postId("周末街舞课结课啦，谢谢大家！"));
        // Comments and the like count arrive asynchronously, so the test waits for both: two
        // comments and a count of "2".
        waitFor(() -> comments(detail) == 2 && text(detail.getWindow().getDecorView(), R.id.textView_trends_detail_praiseNum).equals("2"));

        assertEquals("林小鹿", text(detail.getWindow().getDecorView(), R.id.textView_trends_detail_name));
        assertEquals("周末街舞课结课啦，谢谢大家！", text(detail.getWindow().getDecorView(), R.id.textView_trends_detail_introduce));
        assertEquals(2, ((ListView) detail.findViewById(R.id.recyclerView_trends_detail_pictures)).getAdapter().getCount());
        com.zhy.view.flowlayout.TagFlowLayout tags = detail.findViewById(R.id.tags_trends_detail);
        assertEquals("街舞", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(1, ((ListView) detail.findViewById(R.id.recyclerView_trends_detail_talent)).getAdapter().getCount());
        // The reply is listed before the earlier comment and is prefixed with the name it answers.
        assertEquals("回复 阿杰: 谢谢，下次课见～", comment(detail, 0));
        assertEquals("老师跳得太好了！", comment(detail, 1));
        // Logged out, the follow button is still shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textView_trends_detail_follow).getVisibility());
    }

    @Test
    public void aVideoPostPlaysItsVideoInThePlayer() {
        loginAs("13800000001", "123456");
        // The constants must be loaded before the video URL prefix is read at the end.
        waitFor(() -> AppSettings.constants != null);
        // The new post is made from the first file of an existing post, whose id is passed in two
        // places of the upload request.
        TrendsDetailResponse.Picture file = new HomeSource().getTrendsDetail(new DetailRequest(postId("周末街舞课结课啦，谢谢大家！")))
                .toBlocking().first().getResult().getPictureList().get(0);
        String id = new ReleasePictureSource().upLoad(new UpLoadRequest(AppSettings.userId, "一段爵士舞", "" + file.getId(), "", "", "2",
                "" + file.getId())).toBlocking().first().getResult();

        // The upload's result is the new post's id.
        TrendsDetailActivity_ detail = open(id);
        CustomVideoPlayer player = detail.findViewById(R.id.videoPlayer_trends_detail);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.recyclerView_trends_detail_pictures).getVisibility());
        // The player's url field is the video prefix joined to the file's url.
        assertEquals(AppSettings.constants.getVideoUrlPrefix() + file.getUrl(), player.url);
    }

    @Test
    public void commentsAndRepliesAreSentAndListedFirst() {
        loginAs("13800000001", "123456");
        TrendsDetailActivity_ detail = open(postId("海边人像，傍晚的光最温柔"));
        waitFor(() -> comments(detail) == 1);

        // The words are sent with spaces around them and listed trimmed, and the new comment
        // becomes row 0.
        send(detail, "  拍得真好  ");
        waitFor(() -> comments(detail) == 2);
        assertEquals("拍得真好", comment(detail, 0));

        // a tap on 阿杰's comment answers him
        ListView list = detail.findViewById(R.id.listView_trends_detail);
        // Row 1 is the older comment now that the new one sits on top; tapping it turns the next
        // comment into a reply, which the hint shows.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("回复 阿杰：", ((EditText) detail.findViewById(R.id.editText_trends_comment_content)).getHint().toString());
        send(detail, "周六可以");
        waitFor(() -> comments(detail) == 3);
        assertEquals("回复 阿杰: 周六可以", comment(detail, 0));
        // After the reply is sent, the hint goes back to the plain prompt, so the next comment is
        // not a reply.
        assertEquals("评论一下~", ((EditText) detail.findViewById(R.id.editText_trends_comment_content)).getHint().toString());
    }

    @Test
    public void aLikeIsCountedAndTakenBack() {
        loginAs("13800000003", "123456");
        String id = postId("城市夜景扫街");
        TrendsDetailActivity_ detail = open(id);
        View praise = detail.findViewById(R.id.imageView_trends_detail_praise);
        View praised = detail.findViewById(R.id.layout_trends_detail_praised);
        // The liked row stays hidden while the post has no likes.
        assertEquals(View.GONE, praised.getVisibility());

        praise.performClick();
        // After the like, the row shows a count of "1" and the icon is selected.
        waitFor(() -> praised.getVisibility() == View.VISIBLE);
        assertEquals("1", text(praised, R.id.textView_trends_detail_praiseNum));
        assertTrue(praise.isSelected());
        // A fresh open shows the icon selected too, so the like was stored.
        View reopened = open(id).findViewById(R.id.imageView_trends_detail_praise);
        waitFor(reopened::isSelected);

        // Tapping the same icon again takes the like back: the row hides and a fresh open is
        // unselected.
        praise.performClick();
        waitFor(() -> praised.getVisibility() == View.GONE);
        assertFalse(praise.isSelected());
        assertFalse(open(id).findViewById(R.id.imageView_trends_detail_praise).isSelected());
    }

    @Test
    public void followingTheAuthorIsKept() {
        loginAs("13800000002", "123456");
        String id = postId("第一次去云南，风景太美了");
        View follow = open(id).findViewById(R.id.textView_trends_detail_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);
        // A fresh open keeps the button hidden, so the follow was stored.
        assertEquals(View.GONE, open(id).findViewById(R.id.textView_trends_detail_follow).getVisibility());
    }

    @Test
    public void theAuthorDeletesThePostFromTheMenu() {
        loginAs("13800000002", "123456");
        String id = postId("星光传媒新人见面会圆满结束");
        TrendsDetailActivity_ detail = open(id);
        // A second screen on the same post is opened before the delete, so it can later try to
        // delete a post that is already gone.
        TrendsDetailActivity_ stale = open(id);

        menu(detail, "删除");
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // deleting it again fails; opening it again says it is gone
        menu(stale, "删除");
        // The second delete shows the failure toast and leaves that screen open.
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
        open(id);
        // open returns once a dialog shows, so the latest dialog is the one telling the post is
        // gone.
        Dialog gone = ShadowDialog.getLatestDialog();
        assertTrue(gone instanceof CustomDialog && gone.isShowing());
        assertEquals("0", postId("星光传媒新人见面会圆满结束"));
    }

    @Test
    public void othersReportThePostFromTheMenu() throws Exception {
        loginAs("13800000003", "123456");
        String id = postId("新编的一段爵士，欢迎来练");
        TrendsDetailActivity_ detail = open(id);
        menu(detail, "举报");
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(TipOffActivity_.class.getName(), report.getComponent().getClassName());

        // The form is built from the intent the menu started, so its extras are exactly what the
        // report sends.
        TipOffActivity_ tipOff = Robolectric.buildActivity(TipOffActivity_.class, report).setup().get();
        tipOff.findViewById(R.id.radioButton_tip_off_5).performClick();
        ((EditText) tipOff.findViewById(R.id.editText_tip_off_content)).setText("盗用了我的视频");
        tipOff.findViewById(R.id.textView_tip_off_confirm).performClick();
        waitFor(tipOff::isFinishing);

        // get(0) reads the first stored report, which is this one only while no earlier report
        // exists in this test's server.
        JsonObject stored = TipOffTest.reports(backend).get(0);
        assertEquals(id, stored.get("reportId").getAsString());
        // A post report is stored with type "2", where the person form gave "1".
        assertEquals("2", stored.get("type").getAsString());
        assertEquals("5", stored.get("reportType").getAsString());
        assertEquals("盗用了我的视频", stored.get("reportText").getAsString());
        // reportUserId matches the userId extra the menu put on the intent.
        assertEquals(report.getStringExtra("userId"), stored.get("reportUserId").getAsString());
    }

    @Test
    public void loggedOutActionsAskToLogInAndSendNothing() {
        LoginUtils.logout();
        TrendsDetailActivity_ detail = open(postId("周末街舞课结课啦，谢谢大家！"));
        waitFor(() -> comments(detail) == 2);
        for (int id : new int[]{R.id.imageView_trends_detail_praise, R.id.textView_trends_detail_follow}) {
            // Each tap follows a reset, so the LoginDialog found must come from that tap.
            ShadowDialog.reset();
            detail.findViewById(id).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        }
        ShadowDialog.reset();
        send(detail, "来了");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.reset();
        menu(detail, "举报");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // None of the taps started an activity, the report entry included.
        assertNull(shadowOf(detail).getNextStartedActivity());

        TrendsDetailActivity_ again = open(postId("周末街舞课结课啦，谢谢大家！"));
        waitFor(() -> comments(again) == 2);
        // A fresh open shows the like icon unselected, so the logged-out tap sent nothing.
        assertFalse(again.findViewById(R.id.imageView_trends_detail_praise).isSelected());
    }
}
