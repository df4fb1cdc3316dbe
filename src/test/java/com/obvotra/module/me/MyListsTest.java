/*
 * Opens the user's own posts, talents and notices screens and checks what they list after loading
 * and after an action. Each action is verified twice: once on the open screen, then on a freshly
 * opened one that reloads from the server. The two-argument rows helper maps the base class's row
 * views to one text per row. myNotices treats the loading dialog closing as the end of loading.
 * The expired-notice test first creates a recruitment and then a notice dated yesterday through
 * ReleaseNoticeSource, before opening the screen.
 */
package com.obvotra.module.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvotra.R;
import com.obvotra.module.home.AnnunciateDetailActivity_;
import com.obvotra.module.release.notice.ReleaseNoticeActivity_;
import com.obvotra.module.release.notice.data.model.RecruitRequest;
import com.obvotra.module.release.notice.data.model.ReleaseNoticeRequest;
import com.obvotra.module.release.notice.data.source.ReleaseNoticeSource;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * My posts, my talents and my notices, as the Me tab opens them (with the user's id).
 */
public class MyListsTest extends MeBase {

    /** The text of the view with this id in each row of the list. */
    private static List<String> rows(RecyclerView list, int id) {
        // Maps each row from the base class's rows(list) to the text of the given view id, keeping
        // on-screen order.
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) texts.add(text(row, id));
        return texts;
    }

    @Test
    public void myPostsAreListedAndALikeIsKept() {
        login("13800000001");
        RecyclerView list = open(MyTrendsActivity_.class).get().findViewById(R.id.recyclerView_personal);
        // Waits for exactly two adapter items, the number of posts this user is expected to have.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("新编的一段爵士，欢迎来练", "周末街舞课结课啦，谢谢大家！"), rows(list, R.id.textView_my_trends_content));
        // Reads the first post's current like count and adds one; for example "7" becomes "8".
        // This is the text expected after the click.
        String liked = "" + (Integer.parseInt(text(list.getChildAt(0), R.id.textView_follow_praise)) + 1);
        list.getChildAt(0).findViewById(R.id.textView_follow_praise).performClick();
        // Polls the first row's count text, because the new value appears only after the like
        // request returns.
        waitFor(() -> liked.equals(rows(list, R.id.textView_follow_praise).get(0)));

        // A second screen reloads from the server, so the same count there shows the like was
        // stored.
        RecyclerView again = open(MyTrendsActivity_.class).get().findViewById(R.id.recyclerView_personal);
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        assertEquals(liked, rows(again, R.id.textView_follow_praise).get(0));
    }

    @Test
    public void myTalentsAreListed() {
        login("13800000001");
        RecyclerView list = open(MyTalentActivity_.class).get().findViewById(R.id.recyclerView_personal);
        // Waits for the first laid-out row before reading the titles, so the list is not read
        // while still empty.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("爵士舞教学"), rows(list, R.id.textView_talent_new_item_title));
    }

    /** My notices as the screen first lists them (all of the user's own). */
    private static RecyclerView myNotices(ActivityController<AnnunciateActivity_> screen) {
        RecyclerView list = screen.get().findViewById(R.id.recyclerView_me_annunciate);
        // The latest dialog closing is taken as the end of loading. This needs the screen to have
        // shown a dialog already, because getLatestDialog returns null before any dialog exists.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    @Test
    public void myStoppedNoticeIsListedAgainAndRestarted() {
        login("13800000002");
        ActivityController<AnnunciateActivity_> first = open(AnnunciateActivity_.class);
        RecyclerView list = myNotices(first);
        assertEquals(Arrays.asList("夏季新品发布会模特招募"), rows(list, R.id.textView_me_annunciate_release_title));
        // Clicking recruit on a running notice stops it. Both the button label and the state text
        // change once the request returns.
        list.getChildAt(0).findViewById(R.id.textView_me_annunciate_release_recruit).performClick();
        waitFor(() -> "恢复招募".equals(text(list.getChildAt(0), R.id.textView_me_annunciate_release_recruit)));
        assertEquals("招募已停止", text(list.getChildAt(0), R.id.textView_me_annunciate_release_state));
        // Takes the first screen through pause, stop and destroy before a new screen lists the
        // notices again from the server.
        first.pause().stop().destroy();

        RecyclerView again = myNotices(open(AnnunciateActivity_.class));
        // The reopened row still offers to resume, which shows the stop was stored. Clicking it
        // again restarts recruiting.
        assertEquals("恢复招募", text(again.getChildAt(0), R.id.textView_me_annunciate_release_recruit));
        again.getChildAt(0).findViewById(R.id.textView_me_annunciate_release_recruit).performClick();
        waitFor(() -> "停止招募".equals(text(again.getChildAt(0), R.id.textView_me_annunciate_release_recruit)));
    }

    @Test
    public void myNoticeOpensItsEditorAndItsDetail() {
        login("13800000002");
        ActivityController<AnnunciateActivity_> screen = open(AnnunciateActivity_.class);
        RecyclerView list = myNotices(screen);
        list.getChildAt(0).findViewById(R.id.textView_me_annunciate_release_edit).performClick();
        // getNextStartedActivity removes the intent it returns, so the edit intent must be taken
        // before the detail click records the next one.
        Intent edit = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ReleaseNoticeActivity_.class.getName(), edit.getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.textView_me_annunciate_release_detail).performClick();
        Intent detail = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AnnunciateDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // Both intents carry the same non-null id extra, which ties the editor and the detail
        // screen to the same notice.
        assertNotNull(edit.getStringExtra("id"));
        assertEquals(edit.getStringExtra("id"), detail.getStringExtra("id"));
    }
    @Test
    public void myExpiredNoticeIsListedAndItsRestartOffersTheEditor() {
        login("13800000002");
        ReleaseNoticeSource source = new ReleaseNoticeSource();
        // Creates a recruitment first, because the notice request refers to it by the id returned
        // here.
        int recruit = source.submitRecruit(new RecruitRequest(AppSettings.userId, "13", "模特", "2", "9", "500"))
                .toBlocking().first().getResult().getId();
        // Formats the current time minus 86,400,000 ms, one day, as a date. All three date fields
        // then lie in the past, which is what makes the notice expired.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() - 86400000L);
        source.releaseNotice(new ReleaseNoticeRequest(null, AppSettings.userId, "毕业季外拍", "" + recruit, yesterday, yesterday,
                yesterday, "1101", null, null, null, null)).toBlocking().first();
        ActivityController<AnnunciateActivity_> screen = open(AnnunciateActivity_.class);
        RecyclerView list = myNotices(screen);
        // Finds the new notice's row by the index of its title, since it need not be first. An
        // index of -1 would make get throw and fail the test.
        View expired = rows(list).get(rows(list, R.id.textView_me_annunciate_release_title).indexOf("毕业季外拍"));
        expired.findViewById(R.id.textView_me_annunciate_release_recruit).performClick();
        // For an expired notice, recruit shows a confirm dialog. Confirming starts the notice
        // editor instead of restarting the notice in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_custom_dialog_positive).performClick();
        assertEquals(ReleaseNoticeActivity_.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
