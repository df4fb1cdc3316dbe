/*
 * Follows the launch path under Robolectric's native graphics: the launcher intent opens
 * WelcomeActivity_, which after a delay starts the guide on a first start, the ad screen once an
 * ad image is saved, or the main screen otherwise. Timings are checked by idling the paused main
 * looper for set amounts and reading the next started activity. The settings versionName and
 * splash and the ad image file in AppSettings decide the route, so tests set or delete them before
 * launching.
 */
package com.obvotra.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fenlaro.library.util.AppUtils;
import com.fenlaro.library.util.WgUtils;
import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path: the launcher's splash routes to the guide, the ad or the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends BackendTest {

    /** When the last launch created its activity, on the looper's clock. */
    private static long launchedAt;

    /** Opens the manifest's launcher activity as the launcher does. */
    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest must name WelcomeActivity_ as launcher, so launching by this intent runs
        // the real entry.
        assertEquals(WelcomeActivity_.class.getName(), intent.getComponent().getClassName());
        // Taken before setup, because creating and showing the activity can already move the
        // looper clock; delays are measured from here.
        launchedAt = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(WelcomeActivity_.class, intent).setup().get();
    }

    /** The screen the activity has opened once the given time has passed, or null. */
    private static String after(Activity activity, long millis) {
        // Moves the paused looper's clock on by millis and runs every task due by then; zero still
        // runs what is already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits until the start has saved the stand-in's splash ad (its setting names the version saved). */
    private static void waitForAd() {
        // The ad is fetched on other threads; waitFor idles the looper until the setting reads 1
        // and the saved file has bytes.
        waitFor(() -> "1".equals(WgUtils.getSettingsString("splash")) && AppSettings.adImageFile.length() > 0);
    }

    @Test
    public void firstStartShowsTheGuideOnceThenMain() {
        Activity welcome = launch();
        // showing the screen may already run the clock on (frames)
        assertNull(after(welcome, launchedAt + 1900 - SystemClock.uptimeMillis()));
        // The guide starts within 100 ms more, so the splash delay lies between 1900 and 2000 ms;
        // the first start also stores the app's version code under versionName.
        assertEquals(GuideActivity_.class.getName(), after(welcome, 100));
        assertTrue(welcome.isFinishing());
        assertEquals("" + AppUtils.getAppVersionCode(welcome), WgUtils.getSettingsString("versionName"));

        Activity guide = Robolectric.buildActivity(GuideActivity_.class).setup().get();
        guide.findViewById(R.id.button_guide_start).performClick();
        // The guide's button opens the main screen with no looper time passing and finishes the
        // guide.
        assertEquals(MainActivity_.class.getName(), after(guide, 0));
        assertTrue(guide.isFinishing());

        // the next start has a version stored: no guide
        waitForAd();
        // The ad must be saved first, so this second launch routes to the ad screen within 2000
        // ms.
        assertEquals(AdImageActivity_.class.getName(), after(launch(), 2000));
    }

    @Test
    public void splashAdFromTheServerShowsThenMain() throws Exception {
        // A stored versionName makes this run a later start, so the guide is skipped.
        WgUtils.setSettingsString("versionName", "4");
        waitForAd();
        Activity welcome = launch();
        assertEquals(AdImageActivity_.class.getName(), after(welcome, 2000));

        Activity ad = Robolectric.buildActivity(AdImageActivity_.class).setup().get();
        ImageView image = ad.findViewById(R.id.imageView_ad_image);
        // Glide loads the image off the main thread, so the looper is idled until the ImageView
        // has a drawable.
        waitFor(() -> image.getDrawable() != null);
        Bitmap shown = bitmap(image.getDrawable());
        Bitmap served;
        try (InputStream in = new URL(AppSettings.constants.getSplashUrl()).openStream()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The middle pixel of each is compared, which only matches when both are decoded with
            // the same config.
            options.inPreferredConfig = Bitmap.Config.RGB_565; // as Glide decodes
            served = BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals(served.getPixel(served.getWidth() / 2, served.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // (waiting for the image lets the clock run on)
        assertEquals(MainActivity_.class.getName(), after(ad, 3000));
        // The ad screen finishes as it opens the main screen.
        assertTrue(ad.isFinishing());
    }

    private static Bitmap bitmap(Drawable drawable) {
        // Any drawable other than these two types would throw ClassCastException here.
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap()
                : ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void noAdOrAnEmptyOneGoesStraightToMain() throws Exception {
        WgUtils.setSettingsString("versionName", "4");
        waitForAd();
        // Deleting the ad, then recreating it empty, covers both a missing and a zero-length ad:
        // each launch goes to main.
        assertTrue(AppSettings.adImageFile.delete());
        assertEquals(MainActivity_.class.getName(), after(launch(), 2000));

        new FileOutputStream(AppSettings.adImageFile).close();
        assertEquals(MainActivity_.class.getName(), after(launch(), 2000));
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<WelcomeActivity_> splash = Robolectric.buildActivity(WelcomeActivity_.class).setup();
        // Back and then destroy must cancel the pending route: nothing starts even 2000 ms later.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        assertNull(after(splash.get(), 2000));
    }

    @Test
    public void skipTapsLeaveAtOnce() {
        Activity welcome = launch();
        // The welcome screen's skip button leaves for main without waiting for the delay.
        welcome.findViewById(R.id.button5).performClick();
        assertEquals(MainActivity_.class.getName(), after(welcome, 0));
        assertTrue(welcome.isFinishing());

        long created = SystemClock.uptimeMillis();
        Activity ad = Robolectric.buildActivity(AdImageActivity_.class).setup().get();
        // The ad screen has not left on its own by 2900 ms after creation, so the skip tap is what
        // makes it leave.
        assertNull(after(ad, created + 2900 - SystemClock.uptimeMillis()));
        ad.findViewById(R.id.textView_ad_toMain).performClick();
        assertEquals(MainActivity_.class.getName(), after(ad, 0));
        assertTrue(ad.isFinishing());
    }
}
