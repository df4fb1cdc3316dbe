/*
 * Drives the talent screens through Robolectric. It covers the category screen, which either opens
 * the talent form or hands a category back to it, and the form's validation and publishing with a
 * cover, pictures and a video. It also covers editing an existing talent, adding picture and video
 * works through the upload menu, and binding talents to a post. Static helpers open the form from
 * a category, reach the fragment's pickers, make a video that the shadow media retriever can read,
 * find a talent's id by name through the discover source, and check a talent's detail screen for
 * text. Each test logs in first, because talentNamed looks talents up by AppSettings.userId.
 */
package com.obvotra.module.release.talent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obvotra.R;
import com.obvotra.module.discover.data.model.TalentRequest;
import com.obvotra.module.discover.data.model.TalentResponse;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.home.AnnunciateDetailActivity_;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.me.MyTalentActivity_;
import com.obvotra.module.release.picture.data.model.TalentTag;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Talents: the category screen, the talent form with its cover, pictures and video, and the
 * notices recommended once it is published.
 */
public class ReleaseTalentTest extends TalentBase {

    /** Opens the category screen as the release menus do, and the form it opens for this category. */
    private static ReleaseTalentActivity_ openForm(String category) {
        // The isTalent extra is set as the release menus set it. Opened this way, choosing a
        // category starts the form, which next then builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalentTagSelectActivity_.class).putExtra("isTalent", true);
        TalentTagSelectActivity_ select = chooseCategory(intent, category);
        return next(select, ReleaseTalentActivity_.class);
    }

    /**
     * The unit and city pickers are fields of this fragment, which sits in the form's container,
     * so the tests reach them through it.
     */
    private static ReleaseTalentFragment fragment(ReleaseTalentActivity_ form) {
        return (ReleaseTalentFragment) form.getSupportFragmentManager().findFragmentById(R.id.frame_release_talent_container);
    }

    /** A picked video: some bytes whose first frame and size the media retriever reports. */
    private static String video(String name, int width, int height) throws Exception {
        // The file's 2048 zero bytes are never decoded, because the shadow retriever answers from
        // the metadata and frame registered for this path below.
        File file = new File(AppSettings.applicationContext.getCacheDir(), name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        // Duration is in milliseconds and frame time in microseconds, so the frame sits at 500 ms,
        // halfway through the one-second clip. The bitmap has the given width and height.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 500000, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return file.getPath();
    }

    @Test
    public void aTalentIsPublishedWithItsWorksAndNoticesForItsCategoryAreRecommended() throws Exception {
        // The assertions below expect the talents and notices of this logged-in account.
        login("13800000001");
        ReleaseTalentActivity_ form = openForm("模特");
        assertEquals("模特", text(form, R.id.textView_release_talent_type));
        ((EditText) form.findViewById(R.id.editText_release_talent_name)).setText("平面模特拍摄");
        ((EditText) form.findViewById(R.id.editText_release_talent_price)).setText("300");
        form.findViewById(R.id.textView_release_talent_unit).performClick();
        // Option 4 of the unit picker is expected to show the per-day unit. The city picker is
        // then set by two indexes.
        choose(fragment(form).unitPicker, 4);
        assertEquals("元/天", text(form, R.id.textView_release_talent_unit));
        form.findViewById(R.id.textView_release_talent_city).performClick();
        choose(fragment(form).cityPicker, 2, 0);
        ((EditText) form.findViewById(R.id.editText_release_talent_content)).setText("三年平面拍摄经验");
        ((EditText) form.findViewById(R.id.editText_release_talent_picture_description)).setText("棚拍样片");
        ((EditText) form.findViewById(R.id.editText_release_talent_video_description)).setText("走秀片段");
        form.findViewById(R.id.imageView_release_talent_cover).performClick();
        // The cover and the pictures are both picked under request code 0xAB04, and the video
        // under 0xBF18.
        pickFiles(form, 0xAB04, image("cover", 0xFF9800));
        GridView pictures = form.findViewById(R.id.gridView_release_talent_picture);
        pictures.performItemClick(null, 0, 0);
        pickFiles(form, 0xAB04, image("one", 0x3F51B5), image("two", 0x009688));
        // Two pictures give 3 cells, one more than the number of pictures, as in the picture form.
        assertEquals(3, pictures.getAdapter().getCount());
        form.findViewById(R.id.imageView_release_talent_video).performClick();
        pickFiles(form, 0xBF18, video("walk", 320, 240));
        View videoCover = form.findViewById(R.id.imageView_release_talent_video);
        waitFor(() -> videoCover.getTag() != null); // the saved first frame, loaded into the view
        // The success screen opens only after every field, the cover, two pictures and the video
        // are set.
        form.findViewById(R.id.textView_release_talent_submit).performClick();

        ReleaseTalentSuccessActivity_ success = next(form, ReleaseTalentSuccessActivity_.class);
        ListView notices = success.findViewById(R.id.listView_talent_success);
        // Notices load after the screen opens, so the test waits for more than one row. It then
        // expects exactly 2, with the recommended notice at position 1.
        waitFor(() -> notices.getAdapter().getCount() > 1);
        assertEquals(2, notices.getAdapter().getCount());
        assertEquals("夏季新品发布会模特招募", text(notices.getAdapter().getView(1, null, notices), R.id.textView_talent_new_item_title));
        // Tapping that notice opens its detail, whose title also arrives later, so the test waits
        // for it.
        notices.performItemClick(null, 1, 0);
        AnnunciateDetailActivity_ notice = next(success, AnnunciateDetailActivity_.class);
        waitFor(() -> "夏季新品发布会模特招募".equals(text(notice, R.id.textView_annunciate_detail_title)));
        success.findViewById(R.id.textView_talent_success_detail).performClick();
        // The detail button must show the talent name and both work descriptions typed above.
        detailShows(success, "平面模特拍摄", "棚拍样片", "走秀片段");
    }

    @Test
    public void aCategoryOpensTheTalentFormOrIsHandedBackToIt() {
        login("13800000001");
        ActivityController<TalentTagSelectActivity_> select = Robolectric.buildActivity(TalentTagSelectActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), TalentTagSelectActivity_.class).putExtra("isTalent", true)).setup();
        RecyclerView groups = select.get().findViewById(R.id.recyclerView_talent_select);
        // Both groups arrive after setup, so the test waits for them. layOut is needed before
        // getChildAt, because a RecyclerView has no child views until it has been laid out.
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        layOut(groups);
        assertEquals("表演", text(groups.getChildAt(0), R.id.textView_talent_select_title));
        assertEquals("摄影", text(groups.getChildAt(1), R.id.textView_talent_select_title));
        // The selection screen is paused and stopped before a second one is opened for the form.
        select.pause().stop();

        ReleaseTalentActivity_ form = openForm("舞蹈");
        // The form carries the chosen category's id in its id extra, and this category's id is 11.
        assertEquals("11", form.getIntent().getStringExtra("id"));
        form.findViewById(R.id.textView_release_talent_type).performClick();
        // Tapping the type on an open form starts the category screen for a result with request
        // code 0x0D4D. Opened that way, a chosen category comes back as RESULT_OK instead of
        // opening another form.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(0x0D4D, started.requestCode);
        TalentTagSelectActivity_ again = chooseCategory(started.intent, "人像摄影");
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // Feeding that result back to the form replaces the category it shows.
        shadowOf(form).receiveResult(started.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("人像摄影", text(form, R.id.textView_release_talent_type));
    }

    @Test
    public void theTalentFormNamesTheFirstMissingFieldAndAnOpenPriceNeedsNone() {
        login("13800000001");
        ReleaseTalentActivity_ form = openForm("舞蹈");
        View submit = form.findViewById(R.id.textView_release_talent_submit);
        // The checks run in a fixed order and stop at the first gap, each with its own toast:
        // name, then price, then description, then cover.
        submit.performClick();
        assertEquals("请输入才艺名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText_release_talent_name)).setText("街舞");
        submit.performClick();
        assertEquals("请输入才艺标价", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.textView_release_talent_unit).performClick();
        // Option 8 sets the unit that leaves the price open. The price field turns INVISIBLE, and
        // the next submit skips the price check and goes on to the description.
        choose(fragment(form).unitPicker, 8);
        assertEquals("待定", text(form, R.id.textView_release_talent_unit));
        assertEquals(View.INVISIBLE, form.findViewById(R.id.editText_release_talent_price).getVisibility());
        submit.performClick();
        assertEquals("请输入才艺相关介绍", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editText_release_talent_content)).setText("介绍");
        submit.performClick();
        assertEquals("请选择作品集封面", ShadowToast.getTextOfLatestToast());
        // A failed check leaves the form open.
        assertFalse(form.isFinishing());
    }

    /** The id of the talent of this name that the logged-in user has. */
    private static String talentNamed(String name) {
        // Reads one request's results for the logged-in user and matches names exactly. The id is
        // returned as a String for intent extras, and a name that is not found fails the test with
        // an AssertionError.
        for (TalentResponse talent : new DiscoverSource().getTalents(new TalentRequest("1", "20", "2", AppSettings.userId, null))
                .toBlocking().first().getResult()) {
            if (name.equals(talent.getName())) return "" + talent.getId();
        }
        throw new AssertionError("no talent " + name);
    }

    @Test
    public void anEditedTalentIsSavedUnderItsIdWithANewCoverAndCategory() throws Exception {
        // This account already has a talent of this name, with the category, price, unit and city
        // checked below.
        login("13800000004");
        String id = talentNamed("人像写真");
        EditTalentActivity_ edit = Robolectric.buildActivity(EditTalentActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), EditTalentActivity_.class).putExtra("talentId", id)).setup().get();
        EditText name = edit.findViewById(R.id.editText_edit_talent_name);
        // The talent's fields arrive after the screen opens, so the test waits until the name is
        // filled.
        waitFor(() -> name.length() > 0);
        assertEquals("人像写真", name.getText().toString());
        assertEquals("人像摄影", text(edit, R.id.textView_edit_talent_type));
        assertEquals("500", text(edit, R.id.editText_edit_talent_price));
        assertEquals("元/场", text(edit, R.id.textView_edit_talent_unit));
        assertEquals("广东 深圳", text(edit, R.id.textView_edit_talent_city));
        // The name, category and cover are changed, while the price, unit and city are left as
        // loaded.
        name.setText("外景模特");
        edit.findViewById(R.id.textView_edit_talent_type).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        TalentTagSelectActivity_ select = chooseCategory(started.intent, "模特");
        // The chosen category comes back to the edit screen the same way it comes back to the
        // release form.
        shadowOf(edit).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        edit.findViewById(R.id.imageView_edit_talent_cover).performClick();
        pickFiles(edit, 0xAB04, image("newCover", 0x795548));
        edit.findViewById(R.id.textView_edit_talent_submit).performClick();

        ReleaseTalentSuccessActivity_ success = next(edit, ReleaseTalentSuccessActivity_.class);
        // The success screen gets the same id the edit opened with, and its detail then shows the
        // new name.
        assertEquals(id, success.getIntent().getStringExtra("talentId"));
        ListView notices = success.findViewById(R.id.listView_talent_success);
        waitFor(() -> notices.getAdapter().getCount() > 1);
        assertEquals("夏季新品发布会模特招募", text(notices.getAdapter().getView(1, null, notices), R.id.textView_talent_new_item_title));
        success.findViewById(R.id.textView_talent_success_detail).performClick();
        detailShows(success, "外景模特");
        // The return button opens the user's talent list with their id and closes the success
        // screen.
        success.findViewById(R.id.textView_talent_success_return).performClick();
        Intent mine = shadowOf(success).getNextStartedActivity();
        assertEquals(MyTalentActivity_.class.getName(), mine.getComponent().getClassName());
        assertEquals(AppSettings.userId, mine.getStringExtra("userId"));
        assertTrue(success.isFinishing());
    }

    /** Opens the works screen that the talent's upload menu opens for this choice. */
    private static <T extends Activity> T uploadScreen(String talent, int choice, Class<T> type) {
        // A bare Activity hosts the popup, so the works screen the popup starts can be read from
        // the host's started intents.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UploadTalentPopup popup = new UploadTalentPopup(host);
        // showButton receives the talent id before a choice is tapped, and next then builds the
        // screen that the choice started.
        popup.showButton(talent);
        popup.getContentView().findViewById(choice).performClick();
        return next(host, type);
    }

    @Test
    public void pictureWorksAreAddedToATalent() throws Exception {
        login("13800000001");
        String talent = talentNamed("爵士舞教学");
        UploadPictureActivity_ upload = uploadScreen(talent, R.id.textView_talent_popup_picture, UploadPictureActivity_.class);
        View release = upload.findViewById(R.id.textView_talent_picture_release);
        assertFalse(release.isEnabled()); // until pictures are picked
        ((GridView) upload.findViewById(R.id.gridView_talent_picture)).performItemClick(null, 0, 0);
        // Picture works are picked under request code 43780, the same code the picture form uses
        // for its picker.
        pickFiles(upload, 43780, image("class1", 0xE91E63), image("class2", 0x9C27B0));
        ((EditText) upload.findViewById(R.id.editText_talent_picture_description)).setText("期末汇报演出");
        // The switch is tapped once before release is checked.
        upload.findViewById(R.id.switch_talent_picture).performClick();
        assertTrue(release.isEnabled());
        release.performClick();
        // The screen finishes after the upload and shows a success toast, and the talent's detail
        // must then list the description.
        waitFor(upload::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertShown(talent, "期末汇报演出");
    }

    @Test
    public void aVideoWorkIsAddedToATalent() throws Exception {
        login("13800000001");
        String talent = talentNamed("爵士舞教学");
        UploadVideoActivity_ upload = uploadScreen(talent, R.id.textView_talent_popup_video, UploadVideoActivity_.class);
        View video = upload.findViewById(R.id.imageView_talent_video);
        View release = upload.findViewById(R.id.textView_talent_video_release);
        assertFalse(release.isEnabled()); // until the video's cover is saved
        video.performClick();
        // The video is picked under request code 48920.
        pickFiles(upload, 48920, video("show", 320, 240));
        waitFor(() -> video.getTag() != null); // the saved first frame, loaded into the view
        ((EditText) upload.findViewById(R.id.editText_talent_video_description)).setText("舞台彩排");
        assertTrue(release.isEnabled());
        release.performClick();
        waitFor(upload::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertShown(talent, "舞台彩排");
    }

    /** Opens the detail of the talent as a new screen, and checks that it shows the text. */
    private static void assertShown(String talent, String text) {
        // Builds the detail as a new activity with the talent id in its id extra and waits until a
        // row shows the text. The activity is never torn down.
        RecyclerView rows = Robolectric.buildActivity(TalentDetailActivity_.class, new Intent(RuntimeEnvironment.getApplication(),
                TalentDetailActivity_.class).putExtra("id", talent)).setup().get().findViewById(R.id.recyclerView_talent_detail);
        waitFor(() -> shows(rows, text));
    }

    /** The grid cell of the talent with this name. */
    private static View cell(GridView grid, String name) {
        // Each cell is built by the adapter with no view to reuse, rather than taken from the
        // grid's children, so the search does not depend on the grid having been laid out. A name
        // that is not found fails the test.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(text(cell, R.id.textView_talent_bind_name))) return cell;
        }
        throw new AssertionError("no talent " + name);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myTalentsAreBoundToAPostAndUnbound() {
        login("13800000001");
        // Carries the bound talents from one round to the next, as the post forms pass them back
        // in: round 0 starts empty, and round 1 starts with what round 0 returned.
        ArrayList<TalentTag> selected = new ArrayList<>();
        for (int round = 0; round < 2; round++) {
            // as the post forms open it, with what was bound before
            BindTalentActivity_ bind = Robolectric.buildActivity(BindTalentActivity_.class, delivered(
                    new Intent(RuntimeEnvironment.getApplication(), BindTalentActivity_.class).putExtra("selected", selected))).setup().get();
            GridView grid = bind.findViewById(R.id.gridView_talent_bind);
            waitFor(() -> grid.getAdapter().getCount() > 0);
            View cell = cell(grid, "爵士舞教学");
            // The select mark is enabled only for a talent that is already bound, so it is off in
            // round 0 and on in round 1.
            assertEquals(round == 1, cell.findViewById(R.id.textView_talent_bind_select).isEnabled());
            // Tapping the image toggles the mark, so it turns on in round 0 and off in round 1.
            cell.findViewById(R.id.img_talent_bind_item).performClick();
            assertEquals(round == 0, cell.findViewById(R.id.textView_talent_bind_select).isEnabled());
            // The right title button confirms and returns RESULT_OK with the bound talents under
            // the selected extra: one after binding, none after unbinding.
            bind.findViewById(R.id.textViewRight).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
            selected = (ArrayList<TalentTag>) delivered(shadowOf(bind).getResultIntent()).getSerializableExtra("selected");
            assertEquals(round == 0 ? 1 : 0, selected.size());
            if (round == 0) assertEquals("爵士舞教学", selected.get(0).getName());
        }
    }
}
