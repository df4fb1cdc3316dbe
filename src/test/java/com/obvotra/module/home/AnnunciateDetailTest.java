/*
 * Exercises the notice detail screen against the backend, which PeopleBase restarts after each
 * test because these tests follow users and publish and delete notices. Notices are found through
 * DiscoverSource by the publisher's user id. The viewer is set by the order of the idOf calls,
 * since each call logs in as that seed user and stays logged in. loaded opens the activity and
 * waits for the publisher name before any check runs. next and tapShareEntry drive the buttons and
 * the share board, and the tests inspect the intents those taps start.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.release.notice.data.model.RecruitRequest;
import com.obvotra.module.release.notice.data.model.ReleaseNoticeRequest;
import com.obvotra.module.release.notice.data.source.ReleaseNoticeSource;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A notice's detail and its applicants, following and consulting its publisher, reporting it, and the owner's delete. */
public class AnnunciateDetailTest extends PeopleBase {

    /**
     * Blocks on the first result DiscoverSource emits and returns the id of the first listed
     * notice; an empty list makes get(0) throw. Prefixing "" turns the numeric id into the string
     * the detail activity reads from its "id" extra.
     */
    private static String noticeOf(String userId) {
        return "" + new DiscoverSource().getAnnunciates(new AnnunciateRequest("1", "10", "2", userId, null, null))
                .toBlocking().first().getResult().get(0).getId();
    }

    private static AnnunciateDetailActivity_ loaded(String notice) {
        AnnunciateDetailActivity_ detail = open(AnnunciateDetailActivity_.class, "id", notice);
        // The publisher name is filled only after the detail request answers. Waiting on it means
        // the checks that follow read loaded data instead of empty views.
        waitFor(() -> text(detail, R.id.textView_annunciate_detail_name).length() > 0);
        return detail;
    }

    @Test
    public void noticeShowsItsDetailsAndFollowingThePublisherIsStored() {
        String notice = noticeOf(idOf(XING));
        // Logging in as JIE after the lookup makes JIE the viewer, who is not the publisher, so
        // the follow button is offered.
        idOf(JIE);
        AnnunciateDetailActivity_ detail = loaded(notice);
        assertEquals("夏季新品发布会模特招募", text(detail, R.id.textView_annunciate_detail_title));
        assertEquals("北京北京市朝阳区国贸展厅", text(detail, R.id.textView_annunciate_detail_address));
        assertEquals("星光传媒", text(detail, R.id.textView_annunciate_detail_name));
        RecyclerView roles = detail.findViewById(R.id.recyclerView_annunciate_detail);
        assertEquals("模特 (3人、价格待定) ", ((TextView) roles.getChildAt(0)).getText().toString());
        View follow = detail.findViewById(R.id.textView_annunciate_detail_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);
        // Reopening the notice and finding the follow button still gone shows that the follow was
        // stored by the backend, not just hidden in this view.
        assertEquals(View.GONE, loaded(notice).findViewById(R.id.textView_annunciate_detail_follow).getVisibility());
    }

    @Test
    public void applicantsAreCountedAndOpenTheirPages() {
        String publisher = idOf(XING);
        AnnunciateDetailActivity_ detail = loaded(noticeOf(publisher));
        // The applicant count is filled separately from the notice details, so it is awaited
        // instead of being read right after loading.
        waitFor(() -> "2人报名".equals(text(detail, R.id.textView_annunciate_detail_apply)));
        ViewGroup avatars = detail.findViewById(R.id.layout_annunciate_detail_apply);
        assertEquals(View.VISIBLE, avatars.getChildAt(1).getVisibility());
        // With two applicants, the first two avatar slots are shown and the third stays hidden.
        assertEquals(View.GONE, avatars.getChildAt(2).getVisibility());
        avatars.getChildAt(0).performClick();
        // The applicant's id is read from the intent the avatar tap started, then used to open
        // that page directly, because Robolectric does not launch started activities.
        String applicant = shadowOf(detail).getNextStartedActivity().getStringExtra("userId");
        PersonalPageActivity_ page = open(PersonalPageActivity_.class, "userId", applicant);
        waitFor(() -> "林小鹿".equals(text(page, R.id.textViewTitle)));

        ReleaseNoticeSource source = new ReleaseNoticeSource();
        // A recruit role is created first because the new notice refers to it: its numeric id is
        // passed as a string in the notice request.
        int recruit = source.submitRecruit(new RecruitRequest(publisher, "13", "模特", "2", "9", "500"))
                .toBlocking().first().getResult().getId();
        source.releaseNotice(new ReleaseNoticeRequest(null, publisher, "毕业季外拍", "" + recruit, "2099-01-01", "2099-01-02",
                "2099-01-01", "1101", null, null, null, null)).toBlocking().first();
        // noticeOf takes the first notice listed for the publisher, so the matching title shows
        // the newly released notice comes first. Its applicant count starts at zero.
        AnnunciateDetailActivity_ fresh = loaded(noticeOf(publisher));
        assertEquals("毕业季外拍", text(fresh, R.id.textView_annunciate_detail_title));
        waitFor(() -> "0人报名".equals(text(fresh, R.id.textView_annunciate_detail_apply)));
    }

    @Test
    public void othersConsultOpenThePublisherOrReport() {
        String xing = idOf(XING);
        String notice = noticeOf(xing);
        // Switching the login to JIE makes the viewer someone other than the publisher, so the
        // consult button is present.
        idOf(JIE);
        AnnunciateDetailActivity_ detail = loaded(notice);
        Intent chat = next(detail, R.id.textView_annunciate_detail_consult);
        assertEquals(LCIMConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(xing, chat.getStringExtra(LCIMConstants.PEER_ID));
        assertEquals(xing, next(detail, R.id.imageView_annunciate_detail_avatar).getStringExtra("userId"));
        // imageViewRight opens the share board. tapShareEntry picks the entry by its visible word
        // and fails with an AssertionError if the word is absent.
        detail.findViewById(R.id.imageViewRight).performClick();
        tapShareEntry("举报");
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(TipOffActivity_.class.getName(), report.getComponent().getClassName());
        assertEquals(TipOffActivity.TYPE_INVITE, report.getStringExtra("type"));
        assertEquals(notice, report.getStringExtra("id"));
    }

    @Test
    public void ownerDeletesTheNoticeAndADeletedNoticeSaysSo() {
        // Only XING has logged in here, so the viewer owns the notice. The consult button is
        // hidden and the share board offers 删除.
        String notice = noticeOf(idOf(XING));
        AnnunciateDetailActivity_ detail = loaded(notice);
        assertEquals(View.GONE, detail.findViewById(R.id.textView_annunciate_detail_consult).getVisibility());
        detail.findViewById(R.id.imageViewRight).performClick();
        tapShareEntry("删除");
        // A successful delete finishes the detail activity, and the toast is checked only after
        // that.
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        open(AnnunciateDetailActivity_.class, "id", notice);
        // Reopening the deleted id brings up a CustomDialog instead of details. The test waits for
        // it to show before reading its title.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该邀约已删除", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_custom_dialog_title)).getText().toString());
    }
}
