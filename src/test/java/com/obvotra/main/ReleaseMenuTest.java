/*
 * Checks the publish entry points of the main screen against the account state in AppSettings:
 * logged out, a person or an organization seed account, and the hasTalent and hasVideo flags. Each
 * test logs in through loginAs where needed, opens the main screen again, taps a publish button
 * and then inspects the latest PopupWindow, the latest dialog or the next activity start recorded
 * by Robolectric. Opening and closing animations are stepped by idling the main looper for set
 * times.
 */
package com.obvotra.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.obvotra.R;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.release.NoVideoReleasePopup;
import com.obvotra.module.release.OrganizationReleasePopup;
import com.obvotra.module.release.PersonReleasePopup;
import com.obvotra.module.release.notice.ReleaseNoticeActivity_;
import com.obvotra.module.release.picture.PicturePickerActivity;
import com.obvotra.module.release.picture.ReleasePictureActivity_;
import com.obvotra.module.release.talent.TalentTagSelectActivity_;
import com.obvotra.module.release.video.ReleaseVideoActivity_;
import com.obvotra.module.release.video.VideoPickerActivity;
import com.obvotra.setting.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The publish menu of the main screen: the menu follows the account, and each choice opens its screen.
 */
public class ReleaseMenuTest extends MainScreen {

    @Before
    public void loggedOut() {
        // Every test begins logged out with both flags on; tests that need another menu flip the
        // flags themselves.
        LoginUtils.logout();
        AppSettings.hasTalent = true;
        AppSettings.hasVideo = true;
    }

    private void tap(int id) {
        // Unlike MainActivityTest's tap, no looper idle follows the click; the callers idle where
        // an animation needs time.
        main.get().findViewById(id).performClick();
    }

    /** The screen started last, or null. */
    private String started() {
        // getNextStartedActivity consumes the recorded intent, so each call returns the next start
        // and a call after no new start returns null.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The menu shown, once its buttons are in. */
    private static PopupWindow menu() {
        // 300 ms of looper time lets the menu's opening steps finish; getLatestPopupWindow returns
        // the popup most recently shown in the application.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static boolean loginAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a LoginDialog that is still showing counts, so an older dismissed one does not
        // pass.
        return dialog instanceof LoginDialog && dialog.isShowing();
    }

    private static void choose(PopupWindow menu, int id) {
        View button = menu.getContentView().findViewById(id);
        // A choice must be visible before it is clicked, and a click closes the menu at once.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void personAccountPublishesASkill() {
        // Seed user 13800000001 gets the person menu, whose skill button opens the talent tag
        // screen with isTalent set to true.
        loginAs("13800000001", "123456");
        openMain();
        tap(R.id.btn_main_release);
        PopupWindow menu = menu();
        assertTrue(menu instanceof PersonReleasePopup);
        choose(menu, R.id.btn_release_skill);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TalentTagSelectActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isTalent", false));
    }

    @Test
    public void organizationAccountGetsTheOrganizationMenu() {
        // Seed user 13800000002 is an organization account: its menu hides the skill button but
        // offers notice and video, which open release screens directly.
        loginAs("13800000002", "123456");
        openMain();
        tap(R.id.btn_main_release);
        PopupWindow menu = menu();
        assertTrue(menu instanceof OrganizationReleasePopup);
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.btn_release_skill).getVisibility());
        choose(menu, R.id.btn_release_notice);
        assertEquals(ReleaseNoticeActivity_.class.getName(), started());
        // The first choice closed the menu, so it is opened again; menu() then returns the newly
        // shown popup.
        tap(R.id.btn_main_release);
        choose(menu(), R.id.btn_release_video);
        assertEquals(ReleaseVideoActivity_.class.getName(), started());
    }

    @Test
    public void personMenuChoicesAndClose() {
        loginAs("13800000004", "123456");
        openMain();
        // Parallel arrays: button k must start screens[k]; here picture and video lead to the
        // pickers, notice to its release screen.
        int[] buttons = {R.id.btn_release_picture, R.id.btn_release_video, R.id.btn_release_notice};
        String[] screens = {PicturePickerActivity.class.getName(), VideoPickerActivity.class.getName(),
                ReleaseNoticeActivity_.class.getName()};
        for (int k = 0; k < buttons.length; k++) {
            tap(R.id.btn_main_release);
            choose(menu(), buttons[k]);
            assertEquals(screens[k], started());
        }

        tap(R.id.btn_main_release);
        PopupWindow menu = menu();
        // Closing animates: after 400 ms the buttons are gone but the popup still shows, and 250
        // ms more dismisses it, so the close ends between 400 and 650 ms.
        menu.getContentView().findViewById(R.id.btn_release_close).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.btn_release_video).getVisibility());
        assertTrue(menu.isShowing());
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertFalse(menu.isShowing());
    }

    @Test
    public void releaseChecksLoginThenTalentThenVideo() {
        openMain();
        tap(R.id.btn_main_release);
        // Logged out, the publish button asks for login and shows no menu at all.
        assertTrue(loginAsked());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        loginAs("13800000001", "123456");
        openMain();
        AppSettings.hasTalent = false;
        // With no talent the menu is skipped and the picture picker opens straight away, allowing
        // up to 9 pictures.
        tap(R.id.btn_main_release);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PicturePickerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        AppSettings.hasTalent = true;
        // With a talent but no video the NoVideoReleasePopup appears, and its picture choice opens
        // the picture release screen, not the picker.
        AppSettings.hasVideo = false;
        tap(R.id.btn_main_release);
        PopupWindow menu = menu();
        assertTrue(menu instanceof NoVideoReleasePopup);
        choose(menu, R.id.btn_release_picture);
        assertEquals(ReleasePictureActivity_.class.getName(), started());
    }

    @Test
    public void floatingMenuOpensThePickers() {
        openMain();
        // The home tab's floating release button also checks login first.
        tap(R.id.imageView_home_release);
        assertTrue(loginAsked());

        loginAs("13800000001", "123456");
        openMain();
        View video = main.get().findViewById(R.id.imageView_home_release_video);
        View cover = main.get().findViewById(R.id.view_home_release_cover);
        tap(R.id.imageView_home_release);
        // 100 ms lets the expanding menu show the video button and cover and hide the floating
        // button.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.imageView_home_release).getVisibility());

        // Choosing video starts the video picker and hides its button at once, while the cover
        // stays until the next 350 ms have passed.
        tap(R.id.imageView_home_release_video);
        assertEquals(VideoPickerActivity.class.getName(), started());
        assertEquals(View.GONE, video.getVisibility());
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, cover.getVisibility());

        tap(R.id.imageView_home_release_close); // reopens
        assertEquals(View.VISIBLE, video.getVisibility());
        tap(R.id.imageView_home_release_picture);
        assertEquals(PicturePickerActivity.class.getName(), started());

        AppSettings.hasVideo = false; // without video, the menu is the picture picker
        tap(R.id.imageView_home_release_close);
        // With hasVideo off, the same tap goes straight to the picture picker and the video button
        // stays hidden.
        assertEquals(PicturePickerActivity.class.getName(), started());
        assertEquals(View.GONE, video.getVisibility());
    }
}
