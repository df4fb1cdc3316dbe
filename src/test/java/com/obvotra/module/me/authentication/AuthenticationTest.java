/*
 * Tests the verification screens: choosing a kind, then the fan, artist and organisation
 * applications. Each test logs in as an account in a known state, drives the screen through clicks
 * and typed text, and waits for the success dialog whose title is SUBMITTED. It then rereads the
 * user or organisation from the server to check what was stored. Photo picking is simulated:
 * pictures writes real PNG files, and pick answers the screen's pending picker request with their
 * paths. column and choose reach into the picker dialog's view tree by child position to set
 * values and confirm.
 */
package com.obvotra.module.me.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenlaro.library.view.CustomDialog;
import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.model.OrganizationInfo;
import com.obvotra.module.me.data.model.UserIdRequest;
import com.obvotra.module.me.data.source.MeSource;
import com.obvotra.module.release.picture.ImagePreviewActivity_;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Verification: choosing the kind, and the fan, artist and organisation applications.
 */
public class AuthenticationTest extends BackendTest {

    /**
     * The exact success dialog title that waitForSubmitted compares against.
     */
    private static final String SUBMITTED = "认证资料提交成功,我们会尽快审核并反馈审核结果,感谢您的使用";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** What the stand-in now says of the logged-in user. */
    private static BaseInfoResponse me() {
        // Asks for the logged-in user's info about itself, since both ids are the same, and blocks
        // for the first result. Tests read the type and name from it to see what a submission
        // changed.
        return new HomeSource().getBaseInfo(new BaseInfoRequest(AppSettings.userId, AppSettings.userId))
                .toBlocking().first().getResult();
    }

    private static void waitForSubmitted() {
        // The instanceof check runs first, so no dialog yet, or a dialog of another kind, makes
        // the condition false instead of throwing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && SUBMITTED.equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_custom_dialog_title)).getText().toString()));
    }

    /** Images as the photo picker gives them back: paths of PNG files. */
    private static ArrayList<String> pictures(int count) throws Exception {
        // For count 2, writes picked-0.png at 40×30 and picked-1.png at 41×30 into the cache
        // directory and returns their paths in that order.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(AppSettings.CACHE_DIRECTORY, "picked-" + i + ".png");
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            paths.add(file.getPath());
        }
        return paths;
    }

    /** The picker the screen started for its result, answered with these paths. */
    private static void pick(Activity activity, ArrayList<String> paths) {
        // Takes the activity the screen started for a result and checks that it is the photo
        // picker with the expected request code. It then delivers RESULT_OK with the paths under
        // EXTRA_SELECTED_IMAGES.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(43780, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", paths));
    }

    /** A column of the picker dialog (the stand-in's: a bar of cancel and confirm above the columns). */
    private static NumberPicker column(Dialog picker, int i) {
        // Column i is the i-th child of the second child of the dialog's content root. Any other
        // layout makes these casts fail.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        return (NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(i);
    }

    /** Turns the shown picker's columns to these rows and confirms. */
    private static void choose(Dialog picker, int... rows) {
        // Fails at once if the dialog is not showing. Each value goes to the column at the same
        // index, so choose(p, 0, 0) sets the first two columns to their first rows.
        assertTrue(picker.isShowing());
        for (int i = 0; i < rows.length; i++) {
            column(picker, i).setValue(rows[i]);
        }
        // The confirm button is the second child of the top bar. Clicking it applies the values
        // just set.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void aVerifiedUserIsWarnedBeforeChoosingAgain() {
        // With this account, choosing the fan kind starts its screen straight away.
        qqUser();
        AuthenticationActivity_ plain = Robolectric.buildActivity(AuthenticationActivity_.class).setup().get();
        plain.findViewById(R.id.textView_authentication_fans).performClick();
        assertEquals(AuthenticationFansActivity_.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());

        LoginUtils.logout();
        // A verified account gets a warning dialog instead, so no screen starts until the dialog's
        // positive button is clicked.
        loginAs("13800000004", "123456");
        AuthenticationActivity_ verified = Robolectric.buildActivity(AuthenticationActivity_.class).setup().get();
        verified.findViewById(R.id.textView_authentication_organization).performClick();
        assertNull(shadowOf(verified).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_custom_dialog_positive).performClick();
        assertEquals(AuthenticationOrganizationActivity_.class.getName(), shadowOf(verified).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFanIsVerifiedForTheArtistsPicked() {
        loginAs("13800000003", "123456");
        AuthenticationFansActivity_ activity = Robolectric.buildActivity(AuthenticationFansActivity_.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_authentication_fans);
        // Requires both the adapter count and the laid-out children to be two, so
        // findViewHolderForAdapterPosition below finds bound rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // Resets toasts so the wait below sees only the toast raised by the empty submission.
        ShadowToast.reset();
        activity.findViewById(R.id.textViewRight).performClick(); // none picked: refused, not told it went through
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);

        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            // Picks position 1 first, then position 0, so names[0] belongs to position 1. The
            // final assertion expects the stored name to list the artists in the order they were
            // picked.
            View item = list.findViewHolderForAdapterPosition(1 - i).itemView;
            names[i] = ((TextView) item.findViewById(R.id.textView_authentication_fans_name)).getText().toString();
            item.findViewById(R.id.img_authentication_fans_avatar).performClick();
            // After each avatar click, the row's label is enabled, which marks that artist as
            // picked.
            assertTrue(item.findViewById(R.id.textView_authentication_fans).isEnabled());
        }
        activity.findViewById(R.id.textViewRight).performClick();
        waitForSubmitted();
        // Both values are read again from the server after the success dialog has appeared.
        assertEquals(3, me().getType());
        assertEquals(names[0] + "、" + names[1] + "的粉丝", me().getName());
    }

    @Test
    public void withNoArtistFollowedTheFanScreenLeadsToDiscovering() {
        qqUser();

        AuthenticationFansActivity_ activity = Robolectric.buildActivity(AuthenticationFansActivity_.class).setup().get();
        // The discover view is looked up on every poll, because it is only present once the screen
        // has loaded its content.
        waitFor(() -> activity.findViewById(R.id.textView_authentication_fans_discover) != null);
        activity.findViewById(R.id.textView_authentication_fans_discover).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // The main screen is asked to open its home tab through the module extra, and the fan
        // screen finishes itself.
        assertEquals(R.id.radioButton_main_home, main.getIntExtra("module", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anArtistIsVerifiedWithUploadedPictures() throws Exception {
        loginAs("13800000001", "123456");
        AuthenticationArtistActivity_ activity = Robolectric.buildActivity(AuthenticationArtistActivity_.class).setup().get();
        // The role field becoming GONE is the sign that loading has finished. For this account,
        // all four conditions then read as completed.
        waitFor(() -> activity.findViewById(R.id.textView_authentication_artist_role).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.textView_authentication_artist_mobile, R.id.textView_authentication_artist_info,
                R.id.textView_authentication_artist_trends, R.id.textView_authentication_artist_talent}) {
            assertEquals("已完成", text(activity, id));
        }

        GridView grid = activity.findViewById(R.id.gridView_authentication_artist);
        // Clicking cell 0 with no pictures opens the picker. With two pictures back, the grid has
        // three cells: the two pictures and one more.
        grid.performItemClick(null, 0, 0);
        ArrayList<String> pictures = pictures(2);
        pick(activity, pictures);
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 1 is now a picture, and clicking it previews the whole picked list under the Images
        // extra.
        grid.performItemClick(null, 1, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity_.class.getName(), preview.getComponent().getClassName());
        assertEquals(pictures, preview.getStringArrayListExtra("Images"));
        activity.findViewById(R.id.textViewRight).performClick();
        // The toast is read without waiting, so the missing-role check happens synchronously on
        // click.
        assertEquals("请输入想认证的角色", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.editText_authentication_artist_role, "街舞老师");
        activity.findViewById(R.id.textViewRight).performClick();
        waitForSubmitted();
        assertEquals(1, me().getType());
        assertEquals("街舞老师", me().getName());
    }

    @Test
    public void anArtistApplicationWaitsForEveryCondition() {
        loginAs("13800000003", "123456");
        AuthenticationArtistActivity_ activity = Robolectric.buildActivity(AuthenticationArtistActivity_.class).setup().get();
        // For this account, mobile and trends read as completed, while the info and talent entries
        // stay enabled.
        waitFor(() -> "已完成".equals(text(activity, R.id.textView_authentication_artist_mobile)));
        assertEquals("已完成", text(activity, R.id.textView_authentication_artist_trends));
        assertTrue(activity.findViewById(R.id.textView_authentication_artist_info).isEnabled());
        assertTrue(activity.findViewById(R.id.textView_authentication_artist_talent).isEnabled());

        ((GridView) activity.findViewById(R.id.gridView_authentication_artist)).performItemClick(null, 0, 0);
        // With conditions unmet, the picture cell is refused with a toast and no picker starts.
        assertEquals("您尚未满足认证条件，请完善后再认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        type(activity, R.id.editText_authentication_artist_role, "摄影");
        // Resets toasts so the next assertion proves that submit raised its own toast, not the one
        // left from the picture cell.
        ShadowToast.reset();
        activity.findViewById(R.id.textViewRight).performClick();
        assertEquals("您尚未满足认证条件，请完善后再认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrganisationIsVerifiedWithItsLicence() throws Exception {
        loginAs("13800000003", "123456");
        // Waits until a City file exists in the app's file storage before the screen opens.
        waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("City").exists());
        AuthenticationOrganizationActivity_ activity = Robolectric.buildActivity(AuthenticationOrganizationActivity_.class).setup().get();
        // The form is a fragment, and its typePicker and cityPicker dialogs are read from it
        // directly.
        AuthenticationOrganizationFragment fragment = (AuthenticationOrganizationFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_me_authentication_container);
        activity.findViewById(R.id.textViewRight).performClick();
        // Checked before anything is filled in, so the type is the first missing field to be
        // reported.
        assertEquals("请选择机构类型", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.textView_authentication_organization_type).performClick();
        // Waits until the type picker's first column exists with maximum value 3, four rows from 0
        // to 3, before row 1 is chosen.
        waitFor(() -> column(fragment.typePicker, 0) != null && column(fragment.typePicker, 0).getMaxValue() == 3);
        choose(fragment.typePicker, 1);
        activity.findViewById(R.id.textView_authentication_organization_city).performClick();
        // Row 0 of both city columns gives the text checked next: province and city joined by a
        // space.
        choose(fragment.cityPicker, 0, 0);
        assertEquals("北京 北京市", text(activity, R.id.textView_authentication_organization_city));
        type(activity, R.id.editText_authentication_organization_name, "海风经纪");
        type(activity, R.id.editText_authentication_organization_id, "91310000MA1K000000");
        type(activity, R.id.editText_authentication_organization_linkman, "王海");
        type(activity, R.id.editText_authentication_organization_mobile, "13911112222");
        activity.findViewById(R.id.textViewRight).performClick();
        // With every field filled but no licence image, submit is still refused.
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.layout_authentication_organization_license).performClick();
        pick(activity, pictures(1));
        activity.findViewById(R.id.textViewRight).performClick();
        waitForSubmitted();
        OrganizationInfo info = new MeSource().getOrganizationInfo(new UserIdRequest(AppSettings.userId)).toBlocking().first().getResult();
        // The stored type is compared with whatever the type field shows, so the test does not fix
        // the label of row 1.
        assertEquals(Arrays.asList(text(activity, R.id.textView_authentication_organization_type), "海风经纪", "北京 北京市"),
                Arrays.asList(info.getType(), info.getName(), info.getAdds()));
    }
}
