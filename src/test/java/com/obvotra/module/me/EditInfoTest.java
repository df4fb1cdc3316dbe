/*
 * Drives the profile editing screens as a seed user and checks that what is entered is saved. Each
 * save test waits for the screen to finish, then reopens it or asks the backend to read the stored
 * values back. Pickers are set with MeBase.pick, which fills the NumberPicker columns of the
 * latest dialog in order and taps its confirm button. Follow-on screens come from the intent the
 * previous screen started, via next. Refusal tests check the toast and that the screen is still
 * open.
 */
package com.obvotra.module.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.setting.AppSettings;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the profile: the basic profile, the body details with their features, the organisation.
 */
public class EditInfoTest extends MeBase {

    private static EditInfoActivity_ openEditInfo() {
        // MeBase.open passes the logged-in user's id in the userId extra, as the Me tab does.
        return open(EditInfoActivity_.class).get();
    }

    private static EditText nickname(EditInfoActivity_ edit) {
        return edit.findViewById(R.id.editText_me_info_nickName);
    }

    @Test
    public void editInfoSavesWhatWasPicked() {
        login("13800000003");
        // Waits until a file named City exists in the app's files directory before opening the
        // screen whose city picker is used below.
        waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("City").exists());
        EditInfoActivity_ edit = openEditInfo();
        // Waiting for the loaded nickname makes the before values below come from the saved
        // profile rather than the empty layout.
        waitFor(() -> "阿杰".equals(nickname(edit).getText().toString()));
        String cityBefore = text(edit, R.id.textView_me_info_city), ageBefore = text(edit, R.id.textView_me_info_age);
        nickname(edit).setText("阿杰二号");
        edit.findViewById(R.id.textView_me_info_sex).performClick();
        // The one sex column is set to 1, which the reopened screen must show as the value
        // asserted later.
        pick(1);
        edit.findViewById(R.id.textView_me_info_city).performClick();
        // The city picker has two columns, set here to 3 and 0; pick asserts the column count
        // matches.
        pick(3, 0);
        edit.findViewById(R.id.textView_me_info_age).performClick();
        // Year, month and day columns, with the month counted from 1 here.
        pick(2000, 6, 15);
        String city = text(edit, R.id.textView_me_info_city), age = text(edit, R.id.textView_me_info_age);
        assertNotEquals(cityBefore, city);
        assertNotEquals(ageBefore, age);
        // The age shown is whole years from that birthday to today, so a day before the birthday
        // comes out one year less than on the day itself.
        assertEquals("" + Period.between(LocalDate.of(2000, 6, 15), LocalDate.now()).getYears(), age);
        edit.findViewById(R.id.textViewRight).performClick();
        // Saving goes to the backend, so the screen finishing is what marks success, after which
        // the toast is read.
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A fresh screen reloads the profile, so matching values prove they were stored and not
        // just left in the old views.
        EditInfoActivity_ again = openEditInfo();
        waitFor(() -> "阿杰二号".equals(nickname(again).getText().toString()));
        assertEquals("女", text(again, R.id.textView_me_info_sex));
        assertEquals(city, text(again, R.id.textView_me_info_city));
        assertEquals(age, text(again, R.id.textView_me_info_age));
    }

    @Test
    public void editInfoRefusesAnEmptyNicknameAndAFutureBirthday() {
        login("13800000004");
        EditInfoActivity_ edit = openEditInfo();
        waitFor(() -> nickname(edit).length() > 0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String age = text(edit, R.id.textView_me_info_age);
        edit.findViewById(R.id.textView_me_info_age).performClick();
        // Calendar months start at 0, hence the +1 to match the picker's months counted from 1.
        pick(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("请选择不晚于今天的日期", ShadowToast.getTextOfLatestToast());
        // The refused date must leave the age text unchanged.
        assertEquals(age, text(edit, R.id.textView_me_info_age));

        // A whitespace-only nickname must count as empty.
        nickname(edit).setText("  ");
        edit.findViewById(R.id.textViewRight).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // The screen must stay open after the refusal.
        assertFalse(edit.isFinishing());
    }
    @Test
    public void personalDetailsAndPickedFeaturesAreSaved() {
        login("13800000001");
        EditInfoActivity_ edit = openEditInfo();
        edit.findViewById(R.id.layout_me_info_personal).performClick();
        // next also asserts that the started screen is of this class.
        EditPersonalInfoActivity_ details = next(edit, EditPersonalInfoActivity_.class);
        waitFor(() -> "165CM".equals(text(details, R.id.textView_me_info_personal_height)));
        assertEquals("风格：甜美\n技能：舞蹈", text(details, R.id.textView_me_info_personal_feature));
        details.findViewById(R.id.textView_me_info_personal_height).performClick();
        // In this picker the value 70 comes back as 170CM after reopening.
        pick(70);
        ((EditText) details.findViewById(R.id.editText_me_info_personal_chest)).setText("86");

        details.findViewById(R.id.textView_me_info_personal_feature_edit).performClick();
        PersonalFeatureActivity_ features = next(details, PersonalFeatureActivity_.class);
        RecyclerView groups = features.findViewById(R.id.recyclerView_talent_select);
        // The feature screen shows two groups, each with its own tag layout.
        waitFor(() -> groups.getChildCount() == 2);
        TagFlowLayout style = groups.getChildAt(0).findViewById(R.id.tags_talent_select);
        assertEquals("知性", ((TextView) style.getChildAt(2)).getText().toString());
        // The third tag of the first group is picked, after its text is checked so the click hits
        // the intended feature.
        style.getChildAt(2).performClick();
        features.findViewById(R.id.textViewRight).performClick();
        // The feature screen closes at once on confirm, with no backend wait, and the details
        // screen shows the pick before anything is saved.
        assertTrue(features.isFinishing());
        // startsWith because the second group's line follows after a newline.
        assertTrue(text(details, R.id.textView_me_info_personal_feature).startsWith("风格：甜美 知性"));

        details.findViewById(R.id.textViewRight).performClick();
        waitFor(details::isFinishing);
        // Reopening from the edit screen reloads the details, so the checks below read what the
        // save stored.
        edit.findViewById(R.id.layout_me_info_personal).performClick();
        EditPersonalInfoActivity_ again = next(edit, EditPersonalInfoActivity_.class);
        waitFor(() -> "170CM".equals(text(again, R.id.textView_me_info_personal_height)));
        assertEquals("86", text(again, R.id.editText_me_info_personal_chest));
        assertEquals("风格：甜美 知性\n技能：舞蹈", text(again, R.id.textView_me_info_personal_feature));
    }

    @Test
    public void organizationIntroductionIsSavedAndMayNotBeEmpty() {
        login("13800000002");
        EditOrganizationInfoActivity_ org = open(EditOrganizationInfoActivity_.class).get();
        EditText intro = org.findViewById(R.id.editText_me_info_introduce);
        waitFor(() -> "专注新人模特与艺人经纪".equals(intro.getText().toString()));
        // A single space must be refused like an empty introduction, leaving the screen open for
        // the second attempt.
        intro.setText(" ");
        org.findViewById(R.id.textViewRight).performClick();
        assertEquals("请填写机构简介", ShadowToast.getTextOfLatestToast());
        intro.setText("新人模特经纪与活动策划");
        org.findViewById(R.id.textViewRight).performClick();
        // Only after the non-empty text is the save sent, and finishing marks that it succeeded.
        waitFor(org::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A new screen must load the saved introduction from the backend.
        EditText again = open(EditOrganizationInfoActivity_.class).get().findViewById(R.id.editText_me_info_introduce);
        waitFor(() -> "新人模特经纪与活动策划".equals(again.getText().toString()));
    }

    @Test
    public void editInfoUploadsAPickedAvatarBeforeSaving() throws Exception {
        login("13800000004");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // Four bytes are enough since the picker result only hands over the file's path.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        EditInfoActivity_ edit = openEditInfo();
        waitFor(() -> nickname(edit).length() > 0);
        edit.findViewById(R.id.imageView_me_info_avatar).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The picker's result is delivered with the file path under the extra the edit screen
        // reads.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Arrays.asList(photo.getPath()))));
        edit.findViewById(R.id.textViewRight).performClick();
        waitFor(edit::isFinishing);
        // The profile is read straight from the backend, so the stored avatar must be an uploaded
        // path of the form img/a followed by digits and .png, not the seed avatar.
        String avatar = new HomeSource().getUserInfo(new UserInfoRequest(AppSettings.userId)).toBlocking().first()
                .getResult().getHeadImgUrl();
        assertTrue(avatar, avatar.matches("img/a\\d+\\.png"));
    }
}
