/*
 * Drives the picture-post screens through Robolectric against the label, trends and detail
 * sources. Photos go from the picker through the cropper into the post form, the form is filled
 * and published, and the result is read back from the my-posts list, the detail screen and the
 * trends source. Static helpers build the form from an intent, count its grid cells and read the
 * id of the newest post, which several tests use right after publishing. The tests also change
 * shared state: AppSettings fields, the https.proxyPort system property and Robolectric's toast,
 * dialog and log shadows.
 */
package com.obvotra.module.release.picture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoCropActivity;

import com.obvotra.R;
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.TrendsDetailResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.label.data.source.LabelSource;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picture posts: picking photos, the post form with its labels and talents, and the preview.
 */
public class ReleasePictureTest extends ReleaseBase {

    /**
     * These are plain 24-bit RGB values with no alpha byte, so a pixel read is masked with
     * 0xFFFFFF before it is compared with them, as in the crop test.
     */
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;

    /**
     * setup() runs create, start and resume before the activity is returned. The controller is
     * dropped, so these helpers never pause or destroy the form.
     */
    private static ReleasePictureActivity_ form(Intent intent) {
        return Robolectric.buildActivity(ReleasePictureActivity_.class, intent).setup().get();
    }

    /** The form as the picker opens it, with these pictures and the first label the server lists. */
    private static ReleasePictureActivity_ formWith(String... pictures) {
        // Blocks on the label request and takes the first entry, so an empty label list fails here
        // before any form is built.
        LabelsResponse label = new LabelSource().getLabels().toBlocking().first().getResult().get(0);
        // Puts the same two extras on the intent that the picker puts on the intent it starts, so
        // the form opens as it would after picking. The pictures are copied into an ArrayList
        // because the string-list extra takes one.
        return form(new Intent(RuntimeEnvironment.getApplication(), ReleasePictureActivity_.class).putExtra("label", label)
                .putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Arrays.asList(pictures))));
    }

    /**
     * In these tests the count is one more than the number of pictures: one cropped picture gives
     * 2 cells and two picked pictures give 3.
     */
    private static int cells(Activity form) {
        return ((GridView) form.findViewById(R.id.gridView_release_picture)).getAdapter().getCount();
    }

    /**
     * Asks the trends source once and blocks for the answer. The id of the first result is taken
     * as the post just published, and the empty-string prefix turns it into the String that
     * DetailRequest takes.
     */
    private static String newestPostId() {
        return "" + new HomeSource().getTrends(new HomeTrendsRequest("1", "10", "1", null, null, null, null))
                .toBlocking().first().getResult().get(0).getId();
    }

    @Test
    public void pickedPhotosAreCroppedAndOpenThePostFormWithTheLabel() throws Exception {
        // The picker grid lists two images, red then blue, so the click at position 1 below picks
        // the blue one.
        media(image("red", RED), image("blue", BLUE));
        LabelsResponse label = new LabelsResponse();
        label.setId(3);
        label.setName("摄影");
        Intent intent = PicturePickerActivity.newIntent(RuntimeEnvironment.getApplication(), AppSettings.CACHE_DIRECTORY,
                9, true, null, 10, 10, label);
        PicturePickerActivity picker = Robolectric.buildActivity(PicturePickerActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(cn.bingoogolapple.photopicker.R.id.bga_pp_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        picker.findViewById(cn.bingoogolapple.photopicker.R.id.bga_pp_submit).performClick();

        // The submit starts the cropper for a result. Robolectric also records that start in the
        // plain started-activity queue, so it is taken off there too, which leaves the form's
        // intent as the next one peeked below.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).getNextStartedActivity();
        assertEquals(BGAPhotoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        BGAPhotoCropActivity cropper = Robolectric.buildActivity(BGAPhotoCropActivity.class, delivered(crop.intent)).setup().get();
        cropper.findViewById(cn.bingoogolapple.photopicker.R.id.save).performClick();
        // The test waits for the cropper to finish before it reads the result code and intent that
        // the cropper set.
        waitFor(cropper::isFinishing);
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), delivered(shadowOf(cropper).getResultIntent()));

        // Once the crop result arrives, the picker closes and starts the form with the single
        // cropped file, whose first pixel must still be blue.
        assertTrue(picker.isFinishing());
        List<String> chosen = shadowOf(picker).peekNextStartedActivity().getStringArrayListExtra("EXTRA_SELECTED_IMAGES");
        assertEquals(1, chosen.size());
        assertEquals(BLUE, ImageIO.read(new File(chosen.get(0))).getRGB(0, 0) & 0xFFFFFF);
        // The form keeps the label from the picker's intent and shows it as its first tag.
        ReleasePictureActivity_ form = next(picker, ReleasePictureActivity_.class);
        assertEquals(2, cells(form));
        TagFlowLayout tags = form.findViewById(R.id.tags_release_picture);
        assertEquals("摄影", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void aPicturePostIsPublishedAndShownInMyPostsAndItsDetail() throws Exception {
        login();
        // as the organization and no-video menus open it: no pictures yet
        ReleasePictureActivity_ form = form(new Intent(RuntimeEnvironment.getApplication(), ReleasePictureActivity_.class));
        // Opened with no pictures, the form keeps the release button disabled.
        assertFalse(form.findViewById(R.id.textView_release_picture_release).isEnabled());
        GridView grid = form.findViewById(R.id.gridView_release_picture);
        // Tapping the first cell of the empty grid starts the picker for a result, under the
        // request code checked next.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(43780, picker.requestCode);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(image("red", RED), image("blue", BLUE)));
        // Handing back two paths as the picker would adds them to the grid, so 2 pictures give 3
        // cells.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", picked));
        assertEquals(3, cells(form));

        ((EditText) form.findViewById(R.id.editText_release_picture)).setText("海边的两张照片");
        chooseLabel(form, R.id.textView_release_picture_label, "旅行");
        bindTalent(form, R.id.textView_release_picture_talent);
        GridView talents = form.findViewById(R.id.gridView_release_picture_talent);
        assertEquals("爵士舞教学", ((TextView) talents.getAdapter().getView(0, null, talents)).getText().toString());
        // Ticking this box makes publishing also share the post. The share is read back from the
        // ShareAction log tag at the end.
        form.findViewById(R.id.checkbox_release_picture_moment).performClick();
        form.findViewById(R.id.textView_release_picture_release).performClick();

        // The first row of the posts list after publishing must carry the text typed above.
        View row = newestPost(form);
        assertEquals("海边的两张照片", text(row, R.id.textView_my_trends_content));
        row.findViewById(R.id.textView_my_trends_content).performClick();
        TrendsDetailActivity_ detail = next((Activity) row.getContext(), TrendsDetailActivity_.class);
        ListView pictures = detail.findViewById(R.id.recyclerView_trends_detail_pictures);
        // The detail fills its picture list after it opens, so the test waits until both pictures
        // are in it.
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
        TagFlowLayout tags = detail.findViewById(R.id.tags_trends_detail);
        assertEquals("旅行", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(1, ((ListView) detail.findViewById(R.id.recyclerView_trends_detail_talent)).getAdapter().getCount());
        // The first logged share starts with the WEIXIN_CIRCLE target and the post text, and ends
        // with the share link built from the detail's trendsId extra.
        String share = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(share, share.startsWith("WEIXIN_CIRCLE: 海边的两张照片"));
        assertTrue(share, share.endsWith(Constant.SHARE_TRENDS + detail.getIntent().getStringExtra("trendsId")));
    }

    @Test
    public void thePreviewDeletesAPictureAndMakesAnotherTheCover() throws Exception {
        login();
        ReleasePictureActivity_ form = formWith(image("red", RED), image("green", GREEN), image("blue", BLUE));
        ((GridView) form.findViewById(R.id.gridView_release_picture)).performItemClick(null, 2, 2);
        ActivityController<ImagePreviewActivity_> preview = open(form, ImagePreviewActivity_.class);
        TextView title = preview.get().findViewById(R.id.textView_release_preview_title);
        assertEquals("3/3", title.getText().toString());
        // Deleting blue leaves red and green with green on screen, as 2/2 shows. Marking green as
        // selected makes it the cover and closes the preview.
        preview.get().findViewById(R.id.textView_release_preview_delete).performClick();
        assertEquals("2/2", title.getText().toString());
        preview.get().findViewById(R.id.textView_release_preview_selected).performClick();
        assertTrue(preview.get().isFinishing());
        // The preview's controller is taken through pause, stop and destroy so that the form sees
        // it leave. The grid then holds 2 pictures plus one, which makes 3 cells.
        preview.pause().stop().destroy();
        assertEquals(3, cells(form));

        form.findViewById(R.id.textView_release_picture_release).performClick();
        // The form finishes once the post is saved. The stored pictures are then read back in
        // order and compared by colour.
        waitFor(form::isFinishing);
        TrendsDetailResponse post = new HomeSource().getTrendsDetail(new DetailRequest(newestPostId())).toBlocking().first().getResult();
        List<Integer> colours = new ArrayList<>();
        for (TrendsDetailResponse.Picture picture : post.getPictureList()) colours.add(colourOf(picture.getUrl()));
        // The cover moves to the front of the list: green first, then red, and green is also the
        // post's cover.
        assertEquals(Arrays.asList(GREEN, RED), colours);
        assertEquals(GREEN, colourOf(post.getCover()));
    }

    @Test
    public void theFormWantsALabelAndOffersTalentsOnlyToPeopleWithTalents() throws Exception {
        login();
        // With hasTalent false, the talent row is hidden even for a logged-in user.
        AppSettings.hasTalent = false;
        ReleasePictureActivity_ form = form(new Intent(RuntimeEnvironment.getApplication(), ReleasePictureActivity_.class)
                .putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Arrays.asList(image("red", RED)))));
        assertEquals(View.GONE, form.findViewById(R.id.textView_release_picture_talent).getVisibility());
        // Clearing the dialog shadow first means the null check below can only pass if this tap
        // opened no dialog.
        ShadowDialog.reset();
        form.findViewById(R.id.textView_release_picture_release).performClick();
        // The intent carries pictures but no label, so the tap only shows a toast and starts
        // nothing.
        assertEquals("至少选择一个分类", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        AppSettings.hasTalent = true;
        // hasTalent alone is not enough to show the row: with authenticationType 2 it stays
        // hidden, and with 1 it shows.
        AppSettings.authenticationType = 2;
        form = formWith(image("red", RED));
        assertEquals(View.GONE, form.findViewById(R.id.textView_release_picture_talent).getVisibility());
        AppSettings.authenticationType = 1;
        form = formWith(image("red", RED));
        assertEquals(View.VISIBLE, form.findViewById(R.id.textView_release_picture_talent).getVisibility());
    }

    @Test
    public void aFailedUploadIsToldAndTheNextTapPublishesThePost() throws Exception {
        login();
        ReleasePictureActivity_ form = formWith(image("red", RED), image("blue", BLUE));
        ((EditText) form.findViewById(R.id.editText_release_picture)).setText("再试一次");
        // Sets https.proxyPort to a port that was bound and then closed, so nothing listens there
        // during the first release tap. The old value is put back in finally.
        String proxy = System.getProperty("https.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        }
        try {
            form.findViewById(R.id.textView_release_picture_release).performClick();
            // The test waits for the network-error toast that follows the failed upload.
            waitFor(() -> "网络异常, 请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("https.proxyPort", proxy);
        }
        // After the failure, the progress dialog is closed and the form stays open, so the same
        // tap can be repeated.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());

        // With the proxy port restored, the second tap publishes the post with both pictures.
        form.findViewById(R.id.textView_release_picture_release).performClick();
        View row = newestPost(form);
        assertEquals("再试一次", text(row, R.id.textView_my_trends_content));
        TrendsDetailResponse post = new HomeSource().getTrendsDetail(new DetailRequest(newestPostId())).toBlocking().first().getResult();
        assertEquals(2, post.getPictureList().size());
    }
}
