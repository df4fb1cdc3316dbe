/*
 * Tests store data through the app's own sources (MeSource) and block on the result with
 * toBlocking().first(), so the server holds it before any screen opens. Each test then opens a
 * profile activity for a user id and waits until the asynchronous load fills a view. Assertions
 * read the shown text, the intent started by a toolbar or row tap, or the latest toast and dialog.
 * Which account the idOf calls leave in place decides whether the toolbar's right-hand button
 * edits the sheet or reports the user.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.obvotra.R;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.me.EditInfoActivity_;
import com.obvotra.module.me.EditOrganizationInfoActivity_;
import com.obvotra.module.me.data.model.OrganizationInfo;
import com.obvotra.module.me.data.model.PersonalDetailRequest;
import com.obvotra.module.me.data.source.MeSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A person's profile sheet (both forms) and an organization's info, with their toolbar actions. */
public class ProfileInfoTest extends PeopleBase {

    /**
     * Reads the application's latest popup window, so it must follow the tap that shows the popup.
     * Run earlier, it taps a stale popup or finds none at all.
     */
    private static void tapTipOff() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.textView_tip_off).performClick();
    }

    @Test
    public void profileSheetShowsTheStoredArchiveAndReportsTheUser() {
        String jie = idOf(JIE);
        // The height and weight are stored as bare numbers, "181" and "70". The sheet adds the
        // units, and the assertions below expect "181cm" and "70kg".
        new MeSource().editPersonalDetail(new PersonalDetailRequest(null, jie, "181", "70", null, null, null, "天蝎座",
                null, "三年街拍经验")).toBlocking().first();
        // Only this call's effect is relied on. After it, the report tap below starts the form,
        // whereas the last test, logged out, gets the login dialog instead.
        idOf(LIN);
        PersonalInfoActivity_ info = open(PersonalInfoActivity_.class, "userId", jie);
        // The fields fill asynchronously, so the test waits for the experience text before reading
        // any of them.
        waitFor(() -> text(info, R.id.textView_personal_info_experience).length() > 0);
        assertEquals("性别: 男", text(info, R.id.textView_personal_info_sex));
        assertEquals("身高: 181cm", text(info, R.id.textView_personal_info_height));
        assertEquals("体重: 70kg", text(info, R.id.textView_personal_info_weight));
        assertEquals("星座: 天蝎座", text(info, R.id.textView_personal_info_constellation));
        assertEquals("三年街拍经验", text(info, R.id.textView_personal_info_experience));

        // The toolbar's right image shows the popup that tapTipOff reads.
        info.findViewById(R.id.imageViewRight).performClick();
        tapTipOff();
        Intent report = shadowOf(info).getNextStartedActivity();
        assertEquals(TipOffActivity_.class.getName(), report.getComponent().getClassName());
        // The form gets the person type and the viewed user's id.
        assertEquals(TipOffActivity.TYPE_PERSON, report.getStringExtra("type"));
        assertEquals(jie, report.getStringExtra("id"));
    }

    @Test
    public void ownSheetsOfferEditingAndOrders() {
        String lin = idOf(LIN);
        PersonalNewInfoActivity_ sheet = open(PersonalNewInfoActivity_.class, "userId", lin);
        // The sheet waits for the nickname, since the load is asynchronous.
        waitFor(() -> text(sheet, R.id.editText_me_info_nickName).length() > 0);
        assertEquals("林小鹿", text(sheet, R.id.editText_me_info_nickName));
        assertEquals("上海 上海市", text(sheet, R.id.textView_me_info_city));
        assertEquals("女", text(sheet, R.id.textView_me_info_sex));
        // On the own-account sheet, the right toolbar text leads to the personal editor.
        assertEquals(EditInfoActivity_.class.getName(), next(sheet, R.id.textViewRight).getComponent().getClassName());

        // The other form of the sheet, opened for the same own id, labels the right text as edit
        // and passes the user id on.
        PersonalInfoActivity_ info = open(PersonalInfoActivity_.class, "userId", lin);
        assertEquals("编辑", text(info, R.id.textViewRight));
        assertEquals(lin, next(info, R.id.textViewRight).getStringExtra("userId"));
        assertEquals(PersonalOrderActivity_.class.getName(), next(info, R.id.textView_personal_info_order).getComponent().getClassName());
        // The orders screen is built without extras, and its tab layout is expected to hold two
        // tabs.
        PersonalOrderActivity_ orders = Robolectric.buildActivity(PersonalOrderActivity_.class).setup().get();
        assertEquals(2, ((TabLayout) orders.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void organizationInfoShowsWhatTheAgencyStored() {
        String xing = idOf(XING);
        // The organization info is stored through the app's source and awaited before the sheet is
        // opened.
        new MeSource().editOrganizationInfo(new OrganizationInfo(xing, "经纪公司", "星光经纪", "北京 海淀区", "签约新人模特", null))
                .toBlocking().first();
        // Opened for the account's own id, the right toolbar text leads to the organization
        // editor.
        OrganizationInfoActivity_ own = open(OrganizationInfoActivity_.class, "userId", xing);
        assertEquals(EditOrganizationInfoActivity_.class.getName(), next(own, R.id.textViewRight).getComponent().getClassName());

        idOf(JIE);
        // After idOf(JIE), the same sheet is read as another account would see it. The test waits
        // for the name before checking the stored fields.
        OrganizationInfoActivity_ info = open(OrganizationInfoActivity_.class, "userId", xing);
        waitFor(() -> text(info, R.id.textView_home_organization_name).length() > 0);
        assertEquals("星光经纪", text(info, R.id.textView_home_organization_name));
        assertEquals("经纪公司", text(info, R.id.textView_home_organization_type));
        assertEquals("北京 海淀区", text(info, R.id.textView_home_organization_city));
        assertEquals("签约新人模特", text(info, R.id.textView_home_organization_introduce));
    }

    @Test
    public void failuresLeaveTheSheetsEmptyAndReportingNeedsALogin() {
        String jie = idOf(JIE);
        // Logging out here is what makes the report tap at the end meet the login check.
        LoginUtils.logout();
        // For a user who is not an agency, the server's message comes back as a toast and the name
        // field stays empty.
        OrganizationInfoActivity_ notAgency = open(OrganizationInfoActivity_.class, "userId", jie);
        waitFor(() -> "该用户不是机构".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(notAgency, R.id.textView_home_organization_name));
        // An id with no account yields the server's "user does not exist" message as a toast.
        open(PersonalInfoActivity_.class, "userId", "999999");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        PersonalInfoActivity_ info = open(PersonalInfoActivity_.class, "userId", jie);
        info.findViewById(R.id.imageViewRight).performClick();
        tapTipOff();
        // Logged out, the entry shows the login dialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
