/*
 * Drives the notice form under Robolectric: the form activity hosts a ReleaseNoticeFragment, and
 * the tests operate that fragment's time and city pickers directly. The recruitment screen,
 * category select, image picker and image preview are built by hand from the intents the form
 * records, and their results go back through receiveResult with the same intent. Inherited helpers
 * log in, pick files, choose picker items and open the next started screen. The tests cover
 * publishing and the talents then recommended, adding and editing positions, the order of
 * validation messages, the date ordering rules, editing a stored notice, reordering and deleting
 * pictures, and a submit the server refuses.
 */
package com.obvotra.module.release.notice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvotra.R;
import com.obvotra.module.discover.data.model.AnnunciateRequest;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.home.AnnunciateDetailActivity_;
import com.obvotra.module.home.data.model.AnnunciateDetailResponse;
import com.obvotra.module.me.AnnunciateActivity_;
import com.obvotra.module.release.notice.data.model.RecruitRequest;
import com.obvotra.module.release.notice.data.model.RecruitResponse;
import com.obvotra.module.release.notice.data.source.ReleaseNoticeSource;
import com.obvotra.module.release.talent.TalentBase;
import com.obvotra.module.release.talent.TalentTagSelectActivity_;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices: the form with its recruitment positions, dates, city and pictures, and the talents
 * recommended once it is published.
 */
public class ReleaseNoticeTest extends TalentBase {

    /**
     * With no id the form opens empty; with an "id" extra it loads that notice for editing, as the
     * editing test shows.
     */
    private static ReleaseNoticeActivity_ openForm(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseNoticeActivity_.class);
        if (id != null) intent.putExtra("id", id);
        return Robolectric.buildActivity(ReleaseNoticeActivity_.class, intent).setup().get();
    }

    private static ReleaseNoticeFragment fragment(ReleaseNoticeActivity_ form) {
        // Found by its container id; the tests reach its timePicker, cityPicker and addData
        // through this.
        return (ReleaseNoticeFragment) form.getSupportFragmentManager().findFragmentById(R.id.frame_release_notice_container);
    }

    /** Adds a position through the recruitment screen that the form's add row opens. */
    private static void addRecruit(ReleaseNoticeActivity_ form, String category, String number, String price) {
        ListView list = form.findViewById(R.id.listView_notice_recruit);
        ListAdapter rows = list.getAdapter();
        // The add link sits in the list's last row, so the view for position count-1 is built and
        // clicked; the rows before it are the positions already added.
        rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.textView_notice_recruit_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // New positions are requested with code 10000, while editing a row uses the row's index as
        // the request code (0 in the editing test).
        assertEquals(10000, started.requestCode);
        ReleaseNoticeRecruitActivity_ recruit = Robolectric.buildActivity(ReleaseNoticeRecruitActivity_.class, started.intent).setup().get();
        recruit.findViewById(R.id.textView_notice_recruit_type).performClick();
        ShadowActivity.IntentForResult type = shadowOf(recruit).getNextStartedActivityForResult();
        // The select screen is opened from the recruitment screen's own request, and its result is
        // fed back to that screen under the same intent.
        TalentTagSelectActivity_ select = chooseCategory(type.intent, category);
        shadowOf(recruit).receiveResult(type.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ((EditText) recruit.findViewById(R.id.editText_notice_recruit_num)).setText(number);
        ((EditText) recruit.findViewById(R.id.editText_notice_recruit_price)).setText(price);
        recruit.findViewById(R.id.textView_notice_recruit_confirm).performClick();
        // Confirming finishes the screen only after its checks pass, so the wait also fails the
        // helper if a field was refused.
        waitFor(recruit::isFinishing);
        // Feeding the result back under the started intent lets the form match request code 10000
        // and append the position.
        shadowOf(form).receiveResult(started.intent, shadowOf(recruit).getResultCode(), shadowOf(recruit).getResultIntent());
    }

    /** The text of the form's recruitment row at this position. */
    private static String recruitRow(ReleaseNoticeActivity_ form, int position) {
        ListView list = form.findViewById(R.id.listView_notice_recruit);
        // A fresh row view is built each time, so the text reflects the adapter's current data, in
        // the form "category - number - price".
        return text(list.getAdapter().getView(position, null, list), R.id.textView_notice_recruit_item);
    }

    /** Taps the date field and confirms the day so many days from today in the time picker. */
    private static void chooseDay(ReleaseNoticeActivity_ form, int field, int days) {
        form.findViewById(field).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // The chosen date must pass the fragment's ordering checks; otherwise a toast appears and
        // the picker stays open, as datesOutOfOrderAreRefusedAndThePickerStaysOpen shows.
        fragment(form).timePicker.setTime(day.getTime());
        choose(fragment(form).timePicker);
    }

    @Test
    public void aNoticeIsPublishedAndTalentsOfItsPositionsAreRecommended() throws Exception {
        login("13800000001");
        ReleaseNoticeActivity_ form = openForm(null);
        addRecruit(form, "人像摄影", "2", "");
        // An empty price is shown as "价格待定".
        assertEquals("人像摄影 - 2 - 价格待定", recruitRow(form, 0));
        ((EditText) form.findViewById(R.id.editText_notice_title)).setText("秋季婚纱外景拍摄");
        chooseDay(form, R.id.textView_notice_deadline, 3);
        chooseDay(form, R.id.textView_notice_startTime, 5);
        chooseDay(form, R.id.textView_notice_endTime, 6);
        form.findViewById(R.id.textView_notice_city).performClick();
        // The two indexes choose the picker's items; here they give "北京".
        choose(fragment(form).cityPicker, 1, 0);
        assertEquals("北京", text(form, R.id.textView_notice_city));
        ((EditText) form.findViewById(R.id.editText_notice_address)).setText("奥林匹克公园");
        ((EditText) form.findViewById(R.id.textView_notice_content)).setText("拍摄两天，提供午餐");
        GridView pictures = form.findViewById(R.id.gridView_notice_picture);
        // With no pictures yet, cell 0 is the add cell, and clicking it starts the picker that
        // pickFiles answers for request 43780.
        pictures.performItemClick(null, 0, 0);
        pickFiles(form, 43780, image("notice", 0x4CAF50));
        form.findViewById(R.id.textView_notice_submit).performClick();

        ReleaseNoticeSuccessActivity_ success = next(form, ReleaseNoticeSuccessActivity_.class);
        ListView talents = success.findViewById(R.id.listView_talent_success);
        // The recommended talents load asynchronously, so the count is awaited before being
        // checked to be exactly 2.
        waitFor(() -> talents.getAdapter().getCount() > 1);
        assertEquals(2, talents.getAdapter().getCount());
        assertEquals("人像写真", text(talents.getAdapter().getView(1, null, talents), R.id.textView_talent_new_item_title));
        talents.performItemClick(null, 1, 0);
        // Clicking the talent row opens its detail, which detailShows checks by title.
        detailShows(success, "人像写真");
        success.findViewById(R.id.textView_notice_success_detail).performClick();
        AnnunciateDetailActivity_ detail = next(success, AnnunciateDetailActivity_.class);
        // The detail loads its notice asynchronously, so the title is awaited before comparing.
        waitFor(() -> text(detail, R.id.textView_annunciate_detail_title).length() > 0);
        assertEquals("秋季婚纱外景拍摄", text(detail, R.id.textView_annunciate_detail_title));
    }

    @Test
    public void aPositionIsAddedWithItsPriceAndEditedKeepingItsCategory() {
        login("13800000001");
        ReleaseNoticeActivity_ form = openForm(null);
        addRecruit(form, "舞蹈", "3", "200");
        // A price of 200 is shown as "200元/人".
        assertEquals("舞蹈 - 3 - 200元/人", recruitRow(form, 0));

        ListView list = form.findViewById(R.id.listView_notice_recruit);
        // Tapping the row's text opens the recruitment screen to edit that position.
        list.getAdapter().getView(0, null, list).findViewById(R.id.textView_notice_recruit_item).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        // delivered passes the intent through a Parcel, so the screen gets copied extras, as it
        // would from the system.
        ReleaseNoticeRecruitActivity_ recruit = Robolectric.buildActivity(ReleaseNoticeRecruitActivity_.class, delivered(started.intent)).setup().get();
        assertEquals("舞蹈", text(recruit, R.id.textView_notice_recruit_type));
        assertEquals("200", text(recruit, R.id.editText_notice_recruit_price));
        ((EditText) recruit.findViewById(R.id.editText_notice_recruit_num)).setText("5");
        recruit.findViewById(R.id.textView_notice_recruit_confirm).performClick();
        waitFor(recruit::isFinishing);
        RecruitResponse edited = (RecruitResponse) shadowOf(recruit).getResultIntent().getSerializableExtra("recruit");
        // Only the number was changed, and the result still carries category id 11 from the
        // category chosen before.
        assertEquals(11, edited.getCategoryId());
        shadowOf(form).receiveResult(started.intent, shadowOf(recruit).getResultCode(), shadowOf(recruit).getResultIntent());
        assertEquals("舞蹈 - 5 - 200元/人", recruitRow(form, 0));
        // Editing replaces row 0 rather than adding one: one position plus the add row makes 2.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aPositionNeedsACategoryAndANumber() {
        login("13800000001");
        // Without extras the recruitment screen starts with no category, number or price.
        ReleaseNoticeRecruitActivity_ recruit = Robolectric.buildActivity(ReleaseNoticeRecruitActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseNoticeRecruitActivity_.class)).setup().get();
        recruit.findViewById(R.id.textView_notice_recruit_confirm).performClick();
        // The category is checked before the number, so an empty screen names the category first.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        recruit.findViewById(R.id.textView_notice_recruit_type).performClick();
        ShadowActivity.IntentForResult type = shadowOf(recruit).getNextStartedActivityForResult();
        // positions are named by the second name of each group: 演员, 摄影师
        TalentTagSelectActivity_ select = Robolectric.buildActivity(TalentTagSelectActivity_.class, type.intent).setup().get();
        RecyclerView groups = select.findViewById(R.id.recyclerView_talent_select);
        // The groups load asynchronously; layOut then gives the RecyclerView child views to read.
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        layOut(groups);
        assertEquals("演员", text(groups.getChildAt(0), R.id.textView_talent_select_title));
        assertEquals("摄影师", text(groups.getChildAt(1), R.id.textView_talent_select_title));
        // A category result is handed in directly, with id "13" and name "模特", instead of tapping
        // in the select screen.
        shadowOf(recruit).receiveResult(type.intent, Activity.RESULT_OK, new Intent().putExtra("id", "13").putExtra("name", "模特"));
        recruit.findViewById(R.id.textView_notice_recruit_confirm).performClick();
        assertEquals("请输入招募数量", ShadowToast.getTextOfLatestToast());
        // With the number still missing, the screen shows a toast and does not finish.
        assertFalse(recruit.isFinishing());
    }

    @Test
    public void aNoticeBeingEditedIsLoadedAndSavedUnderItsId() throws Exception {
        login("13800000002");
        // Takes the user's first notice through the app's own DiscoverSource, blocking on its
        // observable; the "" + turns the numeric id into the String the form's extra needs.
        String id = "" + new DiscoverSource().getAnnunciates(new AnnunciateRequest("1", "10", "1", AppSettings.userId, null, null))
                .toBlocking().first().getResult().get(0).getId();
        ReleaseNoticeActivity_ form = openForm(id);
        EditText title = form.findViewById(R.id.editText_notice_title);
        // The form fills its fields asynchronously after opening with an id.
        waitFor(() -> title.length() > 0);
        assertEquals("夏季新品发布会模特招募", title.getText().toString());
        assertEquals("模特 - 3 - 价格待定", recruitRow(form, 0));
        // The city is shown as province and city joined together.
        assertEquals("北京北京市", text(form, R.id.textView_notice_city));
        GridView pictures = form.findViewById(R.id.gridView_notice_picture);
        // Two cells: the one stored picture and the add cell, so clicking cell 1 starts the
        // picker.
        assertEquals(2, pictures.getAdapter().getCount());
        // a new picture made the first, before the one already stored: both are sent
        pictures.performItemClick(null, 1, 0);
        pickFiles(form, 43780, image("cover", 0x3F51B5));
        // After the pick, cell 1 holds the new picture, so the same click now opens its preview.
        pictures.performItemClick(null, 1, 0);
        ActivityController<NoticeImagePreviewActivity_> preview = preview(form);
        // The selected button moves this picture to the front. The form is checked only after the
        // preview is paused and stopped, which is when the change has been handed back.
        preview.get().findViewById(R.id.textView_release_preview_selected).performClick();
        preview.pause().stop();
        title.setText("秋季新品发布会模特招募");
        form.findViewById(R.id.textView_notice_submit).performClick();

        ReleaseNoticeSuccessActivity_ success = next(form, ReleaseNoticeSuccessActivity_.class);
        // Return opens the user's notice list, passing the logged-in user's id as "userId".
        success.findViewById(R.id.textView_notice_success_return).performClick();
        Intent mine = shadowOf(success).getNextStartedActivity();
        assertEquals(AnnunciateActivity_.class.getName(), mine.getComponent().getClassName());
        assertEquals(AppSettings.userId, mine.getStringExtra("userId"));
        success.findViewById(R.id.textView_notice_success_detail).performClick();
        AnnunciateDetailActivity_ detail = next(success, AnnunciateDetailActivity_.class);
        // The detail opens under the same id, so the edit was saved to the existing notice rather
        // than as a new one.
        assertEquals(id, detail.getIntent().getStringExtra("id"));
        waitFor(() -> text(detail, R.id.textView_annunciate_detail_title).length() > 0);
        assertEquals("秋季新品发布会模特招募", text(detail, R.id.textView_annunciate_detail_title));
    }

    @Test
    public void aPreviewedPictureBecomesTheFirstOrIsDeleted() throws Exception {
        login("13800000001");
        ReleaseNoticeActivity_ form = openForm(null);
        GridView pictures = form.findViewById(R.id.gridView_notice_picture);
        pictures.performItemClick(null, 0, 0);
        // Two single-colour PNGs, told apart by their paths.
        String red = image("red", 0xFF0000), blue = image("blue", 0x0000FF);
        pickFiles(form, 43780, red);
        pictures.performItemClick(null, 1, 0);
        pickFiles(form, 43780, blue);

        // Cell 1 is the blue picture, the second one picked, so the preview shows "2/2".
        pictures.performItemClick(null, 1, 0);
        ActivityController<NoticeImagePreviewActivity_> preview = preview(form);
        assertEquals("2/2", text(preview.get(), R.id.textView_release_preview_title));
        preview.get().findViewById(R.id.textView_release_preview_selected).performClick();
        preview.pause().stop();
        pictures.performItemClick(null, 0, 0);
        preview = preview(form);
        // The form hands its picture list to the preview in the "Images" extra, so its order is
        // the form's current order.
        List<AnnunciateDetailResponse.Picture> shown = previewed(preview);
        assertEquals(blue, shown.get(0).getPath());
        assertEquals(red, shown.get(1).getPath());

        // Deleting leaves only red, so the title becomes "1/1", and the grid goes back to 2 cells:
        // red plus the add cell.
        preview.get().findViewById(R.id.textView_release_preview_delete).performClick();
        assertEquals("1/1", text(preview.get(), R.id.textView_release_preview_title));
        preview.pause().stop();
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        assertEquals(red, previewed(preview(form)).get(0).getPath());
    }

    /** Opens the preview that the form started. */
    private static ActivityController<NoticeImagePreviewActivity_> preview(Activity form) {
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(NoticeImagePreviewActivity_.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NoticeImagePreviewActivity_.class, delivered(started)).setup();
    }

    @SuppressWarnings("unchecked")
    private static List<AnnunciateDetailResponse.Picture> previewed(ActivityController<NoticeImagePreviewActivity_> preview) {
        // Unchecked cast, because the extra comes back only as a Serializable.
        return (List<AnnunciateDetailResponse.Picture>) preview.get().getIntent().getSerializableExtra("Images");
    }

    /** A position the stand-in stored for the logged-in user, through the app's own source. */
    private static RecruitResponse storedRecruit() {
        // Submits a position through ReleaseNoticeSource and blocks for the stored
        // RecruitResponse, so the validation test can fill the position step without the
        // recruitment screen.
        return new ReleaseNoticeSource().submitRecruit(new RecruitRequest(AppSettings.userId, "21", "人像摄影", "1", "9", ""))
                .toBlocking().first().getResult();
    }

    @Test
    public void theFormNamesTheFirstMissingFieldInOrder() throws Exception {
        login("13800000001");
        ReleaseNoticeActivity_ form = openForm(null);
        ReleaseNoticeFragment fragment = fragment(form);
        // The messages are listed in the form's check order. Each round submits, expects the
        // message for the first missing field, then fills that field so the next submit names the
        // next one.
        String[] missing = {"请选择至少一个需求", "请输入工作主题", "请选择工作开始时间", "请选择工作结束时间", "请选择报名截止时间",
                "请选择城市", "请输入工作内容", "请选择至少一张宣传图片"};
        for (int step = 0; step < missing.length; step++) {
            form.findViewById(R.id.textView_notice_submit).performClick();
            assertEquals(missing[step], ShadowToast.getTextOfLatestToast());
            switch (step) {
                case 0: fragment.addData(storedRecruit()); break;
                case 1: ((EditText) form.findViewById(R.id.editText_notice_title)).setText("主题"); break;
                // Start and end are both set two days ahead and the deadline one day ahead, which
                // satisfies every ordering rule.
                case 2: chooseDay(form, R.id.textView_notice_startTime, 2); break;
                case 3: chooseDay(form, R.id.textView_notice_endTime, 2); break;
                case 4: chooseDay(form, R.id.textView_notice_deadline, 1); break;
                case 5: form.findViewById(R.id.textView_notice_city).performClick(); choose(fragment.cityPicker, 0, 0); break;
                case 6: ((EditText) form.findViewById(R.id.textView_notice_content)).setText("内容"); break;
            }
        }
        // The pictures are never filled, so the last submit is refused and the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void datesOutOfOrderAreRefusedAndThePickerStaysOpen() {
        login("13800000001");
        ReleaseNoticeActivity_ form = openForm(null);
        ReleaseNoticeFragment fragment = fragment(form);
        // A day two days back is before today, so it is refused with a toast and the picker stays
        // open until dismissed here.
        chooseDay(form, R.id.textView_notice_startTime, -2);
        assertEquals("请选择不早于今天的日期", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.timePicker.isShowing());
        fragment.timePicker.dismiss();
        chooseDay(form, R.id.textView_notice_endTime, 4);
        // A deadline of day 5 falls after the end on day 4, so it is refused; day 3 passes and
        // closes the picker.
        chooseDay(form, R.id.textView_notice_deadline, 5);
        assertEquals("请选择不晚于结束日期的日期", ShadowToast.getTextOfLatestToast());
        chooseDay(form, R.id.textView_notice_deadline, 3);
        assertFalse(fragment.timePicker.isShowing());
        // Start on day 2 falls before the deadline on day 3, and start on day 5 falls after the
        // end on day 4; only day 3 passes.
        chooseDay(form, R.id.textView_notice_startTime, 2);
        assertEquals("请选择不早于截止日期的日期", ShadowToast.getTextOfLatestToast());
        chooseDay(form, R.id.textView_notice_startTime, 5);
        assertEquals("请选择不晚于结束日期的日期", ShadowToast.getTextOfLatestToast());
        chooseDay(form, R.id.textView_notice_startTime, 3);
        // An end on day 2 falls before the deadline on day 3, so it is refused and the end stays
        // on day 4.
        chooseDay(form, R.id.textView_notice_endTime, 2);
        assertEquals("请选择不早于截止日期的日期", ShadowToast.getTextOfLatestToast());
        assertEquals(day(3), text(form, R.id.textView_notice_startTime));
        assertEquals(day(4), text(form, R.id.textView_notice_endTime));
        assertEquals(day(3), text(form, R.id.textView_notice_deadline));
    }

    private static String day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Matches the yyyy-MM-dd text the date fields display.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void aNoticeTheServerRefusesKeepsTheForm() throws Exception {
        login("13800000001");
        ReleaseNoticeActivity_ form = openForm(null);
        RecruitResponse othersPosition = new RecruitResponse();
        // This position is built locally with id 999999 instead of being returned by the backend,
        // and the submit fails.
        othersPosition.setId(999999);
        othersPosition.setCategoryName("舞蹈");
        fragment(form).addData(othersPosition);
        ((EditText) form.findViewById(R.id.editText_notice_title)).setText("主题");
        chooseDay(form, R.id.textView_notice_deadline, 1);
        // The deadline, start and end all fall on the same day, and equal dates pass every
        // ordering check.
        chooseDay(form, R.id.textView_notice_startTime, 1);
        chooseDay(form, R.id.textView_notice_endTime, 1);
        form.findViewById(R.id.textView_notice_city).performClick();
        choose(fragment(form).cityPicker, 0, 0);
        ((EditText) form.findViewById(R.id.textView_notice_content)).setText("内容");
        ((GridView) form.findViewById(R.id.gridView_notice_picture)).performItemClick(null, 0, 0);
        pickFiles(form, 43780, image("refused", 0x00FF00));
        form.findViewById(R.id.textView_notice_submit).performClick();
        // The failure arrives asynchronously as the "发送失败, 请稍后重试" toast, and the form stays open
        // with its input.
        waitFor(() -> "发送失败, 请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }
}
