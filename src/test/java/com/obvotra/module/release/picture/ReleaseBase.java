package com.obvotra.module.release.picture;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.label.LabelSelectActivity_;
import com.obvotra.module.me.MyTrendsActivity_;
import com.obvotra.module.release.talent.BindTalentActivity_;
import com.obvotra.setting.AppSettings;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the post form tests share: picked files, the label and talent pickers as the form starts
 * them, and the user's posts that the form opens after publishing.
 */
public abstract class ReleaseBase extends BackendTest {

    /** Logs in as the seed user with a talent (林小鹿) and waits for the server's constants. */
    protected static void login() {
        LoginUtils.logout();
        loginAs("13800000001", "123456");
        waitFor(() -> AppSettings.constants != null);
        AppSettings.hasTalent = true;
        AppSettings.hasVideo = true;
    }

    /** A picked picture: a PNG of one colour in the app's cache. */
    protected static String image(String name, int rgb) throws Exception {
        BufferedImage picture = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) picture.setRGB(x, y, rgb);
        }
        File file = new File(AppSettings.applicationContext.getCacheDir(), name + ".png");
        ImageIO.write(picture, "png", file);
        return file.getPath();
    }

    /** A picked video: some bytes in the app's cache, 10 s long, whose frame at second i+1 has colours[i]. */
    protected static String video(String name, int... colours) throws Exception {
        File file = new File(AppSettings.applicationContext.getCacheDir(), name + ".mp4");
        Files.write(file.toPath(), new byte[4096]);
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getPath()),
                DataSource.toDataSource(AppSettings.applicationContext, Uri.parse(file.getPath()))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            for (int i = 0; i < colours.length; i++) {
                Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                frame.eraseColor(0xFF000000 | colours[i]);
                ShadowMediaMetadataRetriever.addFrame(source, (i + 1) * 1000000L, frame);
            }
        }
        return file.getPath();
    }

    /** The device's pictures and videos (*.mp4) as the pickers query them. */
    protected static void media(String... paths) {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String path : paths) {
                    if (uri.getPath().contains("/video/") == path.endsWith(".mp4")) cursor.addRow(new Object[]{path});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The intent as another activity receives it: its extras copied, as the system does. */
    protected static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Opens the screen the activity started last, which must be of this class. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, delivered(intent)).setup();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(from, type).get();
    }

    /** The colour of the top left pixel of the stored picture with this key. */
    protected static int colourOf(String key) throws Exception {
        return ImageIO.read(new URL(AppSettings.constants.getImageUrlPrefix() + key)).getRGB(0, 0) & 0xFFFFFF;
    }

    /** Taps the view, picks the label with this name where the form's tap leads, and hands the result back. */
    protected static void chooseLabel(Activity form, int id, String name) {
        form.findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(LabelSelectActivity_.class.getName(), started.intent.getComponent().getClassName());
        LabelSelectActivity_ select = Robolectric.buildActivity(LabelSelectActivity_.class, delivered(started.intent)).setup().get();
        TagFlowLayout tags = select.findViewById(R.id.tags_label);
        waitFor(() -> tags.getChildCount() > 0);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i)).getText().toString().equals("#" + name + "#")) tags.getChildAt(i).performClick();
        }
        select.findViewById(R.id.textViewRight).performClick();
        shadowOf(form).receiveResult(started.intent, shadowOf(select).getResultCode(), delivered(shadowOf(select).getResultIntent()));
    }

    /** Taps the view and binds the user's first talent where the form's tap leads. */
    protected static void bindTalent(Activity form, int id) {
        form.findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(BindTalentActivity_.class.getName(), started.intent.getComponent().getClassName());
        BindTalentActivity_ bind = Robolectric.buildActivity(BindTalentActivity_.class, delivered(started.intent)).setup().get();
        GridView talents = bind.findViewById(R.id.gridView_talent_bind);
        waitFor(() -> talents.getAdapter().getCount() > 0);
        talents.getAdapter().getView(0, null, talents).findViewById(R.id.img_talent_bind_item).performClick();
        bind.findViewById(R.id.textViewRight).performClick();
        shadowOf(form).receiveResult(started.intent, shadowOf(bind).getResultCode(), delivered(shadowOf(bind).getResultIntent()));
    }

    /** Waits for the form to open the user's posts, opens them, and returns the newest row once listed. */
    protected static View newestPost(Activity form) {
        waitFor(() -> {
            Intent started;
            while ((started = shadowOf(form).peekNextStartedActivity()) != null
                    && !MyTrendsActivity_.class.getName().equals(started.getComponent().getClassName())) {
                shadowOf(form).getNextStartedActivity(); // the pickers the form started before
            }
            return started != null;
        });
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        RecyclerView list = next(form, MyTrendsActivity_.class).findViewById(R.id.recyclerView_personal);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list.getChildAt(0);
    }
}
