/*
 * Each test looks up a talent id for an owner through the app's DiscoverSource, opens the detail
 * screen with it, and uses loaded to wait until the list holds its six rows. The header row
 * carries the type, name, price and follow button. Later rows carry the work. Most checks are
 * repeated on a fresh open of the same id, which shows the change reached the server and not just
 * the view. The toolbar's right image opens a menu; tapShareEntry picks an entry by its word.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.module.discover.data.model.TalentRequest;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.release.talent.EditTalentActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A talent's detail with its works, following its owner, and the toolbar's menu for others and the owner. */
public class TalentDetailTest extends PeopleBase {

    /**
     * Takes the first talent in the owner's result and turns its id into a string with the "" +
     * prefix. An owner with no talents makes get(0) throw.
     */
    private static String talentOf(String userId) {
        return "" + new DiscoverSource().getTalents(new TalentRequest("1", "10", "2", userId, null))
                .toBlocking().first().getResult().get(0).getId();
    }

    /**
     * The wait needs exactly six rows, the count for a talent with a single work. With any other
     * count the list never reaches six.
     */
    private static RecyclerView loaded(TalentDetailActivity_ detail) {
        RecyclerView rows = detail.findViewById(R.id.recyclerView_talent_detail);
        // header, the cover, then each work's day, text and pictures, and the end row
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        return rows;
    }

    @Test
    public void talentShowsItsWorksAndFollowingTheOwnerIsStored() {
        String talent = talentOf(idOf(ZHOU));
        idOf(XING); // follows 林小鹿 only
        RecyclerView rows = loaded(open(TalentDetailActivity_.class, "id", talent));
        View header = row(rows, 0);
        assertEquals("人像写真", text(header, R.id.textView_talent_detail_type));
        assertEquals("摄影师老周", text(header, R.id.textView_talent_detail_name));
        // Only the start of the price text is checked, so whatever follows the 500 does not
        // matter.
        assertTrue(text(header, R.id.textView_talent_detail_price).startsWith("500"));
        // Row 3 is the work's text row: header, cover, day, then text.
        assertEquals("样片", ((TextView) row(rows, 3)).getText().toString()); // the work's text
        header.findViewById(R.id.textView_talent_detail_follow).performClick();
        // Row 0 is looked up again on every check, so the wait sees the row as it is currently
        // shown.
        waitFor(() -> row(rows, 0).findViewById(R.id.textView_talent_detail_follow).getVisibility() == View.GONE);

        // A fresh open of the same talent still hides the button, so the follow was stored.
        View again = row(loaded(open(TalentDetailActivity_.class, "id", talent)), 0);
        assertEquals(View.GONE, again.findViewById(R.id.textView_talent_detail_follow).getVisibility());
    }

    @Test
    public void othersReportTheTalentFromTheToolbarMenu() {
        String zhou = idOf(ZHOU);
        String talent = talentOf(zhou);
        idOf(JIE);
        TalentDetailActivity_ detail = open(TalentDetailActivity_.class, "id", talent);
        loaded(detail);
        detail.findViewById(R.id.imageViewRight).performClick();
        tapShareEntry("举报");
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(TipOffActivity_.class.getName(), report.getComponent().getClassName());
        assertEquals(TipOffActivity.TYPE_TALENT, report.getStringExtra("type"));
        assertEquals(talent, report.getStringExtra("id"));
        // The report's userId is the talent's owner, taken from the id idOf(ZHOU) returned, while
        // the id is the talent itself.
        assertEquals(zhou, report.getStringExtra("userId"));
    }

    @Test
    public void ownerEditsOrDeletesAndADeletedTalentSaysSo() {
        // The talent belongs to the account idOf leaves logged in, so the menu offers edit and
        // delete.
        String talent = talentOf(idOf(LIN));
        TalentDetailActivity_ detail = open(TalentDetailActivity_.class, "id", talent);
        loaded(detail);
        detail.findViewById(R.id.imageViewRight).performClick();
        tapShareEntry("编辑");
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditTalentActivity_.class.getName(), edit.getComponent().getClassName());
        assertEquals(talent, edit.getStringExtra("talentId"));

        // The screen stays open after the edit intent starts, so the menu is opened again for the
        // delete.
        detail.findViewById(R.id.imageViewRight).performClick();
        tapShareEntry("删除");
        // A successful delete finishes the screen and shows the success toast.
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        open(TalentDetailActivity_.class, "id", talent);
        // Opening the deleted id ends in a showing CustomDialog whose title carries the server's
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该才艺已删除", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_custom_dialog_title)).getText().toString());
    }
}
