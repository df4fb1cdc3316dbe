/*
 * Tests the video post flow with Robolectric. The picker hands one chosen path to the post form,
 * the test fills the form and publishes it, then checks the result through the server's post
 * detail, the local video map in AppSettings and the lines logged under the ShareAction tag. The
 * tests share static state in AppSettings, so each one starts with an empty video map, and some
 * set the login or the authentication type before the form is built. Waits poll until background
 * work has landed before anything is asserted.
 */
package com.obvotra.module.release.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.home.data.model.DetailRequest;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.label.data.source.LabelSource;
import com.obvotra.module.release.picture.ReleaseBase;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.obvotra.setting.oss.OssService;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video posts: picking a video, the post form with its cover, labels and talents, and the cover frame.
 */
public class ReleaseVideoTest extends ReleaseBase {

    /** The frames of the test videos, one a second; the form's first cover is the middle one. */
    private static final int[] FRAMES = {0x110000, 0x220000, 0x330000, 0x440000, 0x550000,
            0x660000, 0x770000, 0x880000, 0x990000, 0xAA0000};

    @Before
    public void noVideosPosted() {
        // postedId reads the first key of this map, so the map must start empty for that key to
        // belong to the current test's post.
        AppSettings.videoInfo.clear();
    }

    private static ReleaseVideoActivity_ form(Intent intent) {
        // setup runs the whole start-up sequence. An intent with no extras gives a form with no
        // video and no label, the way the menus open it.
        return Robolectric.buildActivity(ReleaseVideoActivity_.class, intent).setup().get();
    }

    /** The form as the picker opens it, with this video and the first label the server lists. */
    private static ReleaseVideoActivity_ formWith(String video) {
        // Blocks for the first emission of the label list and takes its first entry, so an empty
        // list fails here before any form is built.
        LabelsResponse label = new LabelSource().getLabels().toBlocking().first().getResult().get(0);
        ReleaseVideoActivity_ form = form(new Intent(RuntimeEnvironment.getApplication(), ReleaseVideoActivity_.class)
                .putExtra("label", label).putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Arrays.asList(video))));
        // The release button stays disabled until the form has its video, as the second test
        // shows, so later clicks must wait for it.
        waitFor(() -> form.findViewById(R.id.textView_release_video_release).isEnabled());
        return form;
    }

    /** The id of the video post published last, as the form keeps it with the local video. */
    private static String postedId() {
        // Relies on the map holding only this test's post. An empty map makes next() throw instead
        // of returning an id.
        return AppSettings.videoInfo.keySet().iterator().next();
    }

    private static String cover(String postId) {
        // Reads the cover reference the server stored for the post, which the tests turn into a
        // colour with colourOf.
        return new HomeSource().getTrendsDetail(new DetailRequest(postId)).toBlocking().first().getResult().getCover();
    }

    @Test
    public void pickingAVideoOpensThePostFormWithItsCover() throws Exception {
        // Two videos give the grid two cells, so the click order below decides which path gets
        // sent.
        media(video("first", FRAMES), video("second", FRAMES));
        LabelsResponse label = new LabelsResponse();
        label.setId(2);
        label.setName("旅行");
        // The label is built locally and travels through the picker's intent to the form, which
        // shows its name as the first tag.
        Intent intent = VideoPickerActivity.newIntent(RuntimeEnvironment.getApplication(), AppSettings.CACHE_DIRECTORY, 1, null, label);
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(cn.bingoogolapple.photopicker.R.id.bga_pp_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1); // one video at most: the second replaces the first
        picker.findViewById(cn.bingoogolapple.photopicker.R.id.bga_pp_submit).performClick();

        assertTrue(picker.isFinishing());
        // Only the second item's path is sent, as a one-element list. Peeking leaves the intent
        // queued so that next() can still find it below.
        assertEquals(Arrays.asList(grid.getAdapter().getItem(1)),
                shadowOf(picker).peekNextStartedActivity().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        ReleaseVideoActivity_ form = next(picker, ReleaseVideoActivity_.class);
        waitFor(() -> form.findViewById(R.id.textView_release_video_release).isEnabled());
        // The cover row is visible only after the form has loaded its video.
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_release_video_setCover).getVisibility());
        TagFlowLayout tags = form.findViewById(R.id.tags_release_video);
        assertEquals("旅行", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void aVideoPostIsPublishedSharedAndShownInMyPosts() throws Exception {
        login();
        // as the organization and no-video menus open it: no video yet
        ReleaseVideoActivity_ form = form(new Intent(RuntimeEnvironment.getApplication(), ReleaseVideoActivity_.class));
        View release = form.findViewById(R.id.textView_release_video_release);
        // With no video the form refuses to publish, so the button starts disabled.
        assertFalse(release.isEnabled());
        form.findViewById(R.id.imageView_release_video).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        // The form starts the picker for a result with this request code. The result is then
        // answered by hand with the same extra key the picker itself uses.
        assertEquals(48920, picker.requestCode);
        String video = video("dance", FRAMES);
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Arrays.asList(video))));
        waitFor(release::isEnabled);

        ((EditText) form.findViewById(R.id.editText_release_video)).setText("一段新编的爵士");
        chooseLabel(form, R.id.textView_release_video_label, "街舞");
        bindTalent(form, R.id.textView_release_video_talent);
        // Checking WeChat makes publishing log a WEIXIN share, which the end of this test reads.
        form.findViewById(R.id.checkbox_release_video_wechat).performClick();
        release.performClick();

        View row = newestPost(form);
        assertEquals("一段新编的爵士", text(row, R.id.textView_my_trends_content));
        assertEquals("爵士舞教学", text(row, R.id.textView_my_trends_talent1));
        // The form keeps each published post id mapped to the Uri of its local file.
        assertEquals(Uri.fromFile(new File(video)), AppSettings.videoInfo.get(postedId()));
        // No frame was chosen, so the cover is the default: FRAMES[4], the middle one of the ten.
        assertEquals(FRAMES[4], colourOf(cover(postedId())));
        String share = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(share, share.startsWith("WEIXIN: 一段新编的爵士 | "));
        // The share ends with the post link, which is Constant.SHARE_TRENDS followed by the new
        // post's id.
        assertTrue(share, share.endsWith(Constant.SHARE_TRENDS + postedId()));
    }

    @Test
    public void theChosenFrameBecomesThePostCover() throws Exception {
        login();
        ReleaseVideoActivity_ form = formWith(video("walk", FRAMES));
        form.findViewById(R.id.layout_release_video_setCover).performClick();
        // Consumes the started intent, so the cover screen below is built from exactly what the
        // form sent.
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(ReleaseVideoCoverActivity_.class.getName(), started.getComponent().getClassName());
        // the window has its focus before the frames come, as on a phone
        ActivityController<ReleaseVideoCoverActivity_> screen = Robolectric.buildActivity(ReleaseVideoCoverActivity_.class,
                delivered(started)).create();
        ReleaseVideoCoverActivity_ covers = screen.get();
        // Focus is given between create and start, before the frames are read in.
        covers.onWindowFocusChanged(true);
        screen.start().postCreate(null).resume().visible();
        LinearLayout strip = covers.findViewById(R.id.layout_video_cover_covers);
        // The strip gets one child per frame, so ten children means every frame has been read.
        waitFor(() -> strip.getChildCount() == FRAMES.length);
        assertTrue(strip.getChildAt(0) instanceof SquareImageView);

        View track = covers.findViewById(R.id.relativeLayout_video_cover);
        long now = SystemClock.uptimeMillis();
        // A touch near the right of the track picks a frame away from the middle one the form
        // starts with, so the preview should change.
        track.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, covers.getWindow().getDecorView().getWidth() * 3 / 4f, 5, 0));
        Bitmap chosen = ((BitmapDrawable) ((ImageView) covers.findViewById(R.id.imageView_video_cover_preview)).getDrawable()).getBitmap();
        // Masks off the alpha byte so the colour compares with the FRAMES entries, which carry RGB
        // only.
        int colour = chosen.getPixel(0, 0) & 0xFFFFFF;
        assertNotEquals(FRAMES[4], colour);
        ThreadPoolExecutor saving = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Records the pool's finished-task count before confirming, so the wait below can tell
        // when the form's save has run.
        long saved = saving.getCompletedTaskCount();
        covers.findViewById(R.id.include_btn_right).performClick();
        assertTrue(covers.isFinishing());
        waitFor(() -> saving.getCompletedTaskCount() > saved); // the form saves the frame as its cover
        // Runs anything the save posted to the main thread before publishing, so the form already
        // holds the new cover.
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.textView_release_video_release).performClick();
        waitFor(form::isFinishing);
        assertEquals(colour, colourOf(cover(postedId())));
    }

    @Test
    public void confirmingBeforeAnyFrameIsReadClosesTheCoverScreen() throws Exception {
        File broken = new File(AppSettings.applicationContext.getCacheDir(), "broken.mp4");
        Files.write(broken.toPath(), new byte[4096]); // no frame can be read from it
        ReleaseVideoCoverActivity_ covers = Robolectric.buildActivity(ReleaseVideoCoverActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseVideoCoverActivity_.class).putExtra("path", broken.getPath())).setup().get();
        // Even with no frame read, confirming still finishes the screen.
        covers.findViewById(R.id.include_btn_right).performClick();
        assertTrue(covers.isFinishing());
    }

    @Test
    public void theVideoFormWantsALabelAndHidesTalentsFromOrganizations() throws Exception {
        login();
        // The form reads the authentication type while it is built. Setting it back to 1 right
        // after means only the build sees 2.
        AppSettings.authenticationType = 2;
        ReleaseVideoActivity_ form = form(new Intent(RuntimeEnvironment.getApplication(), ReleaseVideoActivity_.class)
                .putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Arrays.asList(video("plain", FRAMES)))));
        AppSettings.authenticationType = 1;
        assertEquals(View.GONE, form.findViewById(R.id.textView_release_video_talent).getVisibility());
        waitFor(() -> form.findViewById(R.id.textView_release_video_release).isEnabled());
        form.findViewById(R.id.textView_release_video_release).performClick();
        // The intent carries no label, so publishing stops at this toast and the form stays open.
        assertEquals("至少选择一个分类", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aRefusedPostIsSentAgainWithoutUploadingTheVideoAgain() throws Exception {
        login();
        ReleaseVideoActivity_ form = formWith(video("again", FRAMES));
        ((EditText) form.findViewById(R.id.editText_release_video)).setText("第二次发布");
        LoginUtils.logout(); // the session is gone: the files go up, the post is refused
        form.findViewById(R.id.textView_release_video_release).performClick();
        waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // getFileName reports the key of the last upload. A video key starts with "video/".
        String uploaded = OssService.getDefault().getFileName();
        assertTrue(uploaded, uploaded.startsWith("video/"));

        login();
        form.findViewById(R.id.textView_release_video_release).performClick();
        waitFor(form::isFinishing);
        // The key is unchanged after the second publish, so no new video upload took the first
        // one's place.
        assertEquals(uploaded, OssService.getDefault().getFileName());
        assertEquals("第二次发布", new HomeSource().getTrendsDetail(new DetailRequest(postedId())).toBlocking().first().getResult().getText());
    }
}
