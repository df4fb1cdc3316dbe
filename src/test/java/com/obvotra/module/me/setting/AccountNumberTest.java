/*
 * Tests the account settings screens: linked accounts, binding a mobile number and changing the
 * password. accounts() builds the account screen and waits until the linked-account answer has
 * been applied. Tests often call it a second time to prove a change was stored rather than only
 * shown. Binding uses the code the backend recorded for the number, read through
 * BackendServer.lastCode. Password tests check local length checks, server rejections and a fresh
 * login with the new password.
 */
package com.obvotra.module.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.BackendServer;

import com.fenlaro.library.util.WgUtils;
import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My account: the linked accounts, linking and unlinking one, binding a mobile number and changing
 * the password.
 */
public class AccountNumberTest extends BackendTest {

    /** The account screen once the stand-in has told which accounts are linked. */
    private static AccountNumberActivity_ accounts() {
        AccountNumberActivity_ activity = Robolectric.buildActivity(AccountNumberActivity_.class).setup().get();
        // each entry gets its size once the answer is in
        View mobile = activity.findViewById(R.id.textView_setting_account_mobile);
        // Polls the mobile entry's layout width. While it is still MATCH_PARENT, the entries'
        // texts and selection may be the initial ones.
        waitFor(() -> mobile.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT);
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theLinkedAccountsAreShown() {
        loginAs("13800000001", "123456");
        AccountNumberActivity_ activity = accounts();
        assertEquals("13800000001", text(activity, R.id.textView_setting_account_mobile));
        // A linked account shows its text and is selected; an unlinked one has empty text and is
        // not selected.
        assertTrue(activity.findViewById(R.id.textView_setting_account_mobile).isSelected());
        assertEquals("", text(activity, R.id.textView_setting_account_wechat));
        assertFalse(activity.findViewById(R.id.textView_setting_account_wechat).isSelected());
    }

    @Test
    public void linkingAndUnlinkingWechatIsStored() {
        loginAs("13800000002", "123456");
        AccountNumberActivity_ activity = accounts();
        // Clicking the unlinked WeChat entry links it. The nickname text appears after the round
        // trip.
        activity.findViewById(R.id.textView_setting_account_wechat).performClick();
        waitFor(() -> text(activity, R.id.textView_setting_account_wechat).startsWith("微信用户"));
        String nickname = text(activity, R.id.textView_setting_account_wechat);
        assertEquals(nickname, text(accounts(), R.id.textView_setting_account_wechat));

        // Clicking the linked entry asks for confirmation, and unlinking happens only after the
        // positive button.
        activity.findViewById(R.id.textView_setting_account_wechat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_custom_dialog_positive).performClick();
        waitFor(() -> text(activity, R.id.textView_setting_account_wechat).isEmpty());
        assertEquals("", text(accounts(), R.id.textView_setting_account_wechat));
    }

    @Test
    public void aMobileNumberIsBoundWithTheTextedCode() {
        qqUser();
        AccountNumberActivity_ activity = accounts();
        assertEquals("", text(activity, R.id.textView_setting_account_mobile));
        activity.findViewById(R.id.textView_setting_account_mobile).performClick();
        // The mobile entry starts the bind screen for a result. The test builds that screen with
        // the same intent and later hands its result back through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BindMobileActivity_.class.getName(), started.intent.getComponent().getClassName());

        BindMobileActivity_ bind = Robolectric.buildActivity(BindMobileActivity_.class, started.intent).setup().get();
        type(bind, R.id.editText_bind_mobile_current, "13912345678");
        bind.findViewById(R.id.button_bind_captcha).performClick();
        // Waits until the backend has recorded a code for this number, then types exactly that
        // code.
        waitFor(() -> BackendServer.lastCode("13912345678") != null);
        type(bind, R.id.editText_bind_captcha, BackendServer.lastCode("13912345678"));
        bind.findViewById(R.id.textView_bind_bind).performClick();
        waitFor(bind::isFinishing);

        // The bind screen finished with RESULT_OK. Its result intent, given to the account screen,
        // updates the mobile entry at once, and a new screen confirms the number was stored.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals("13912345678", text(activity, R.id.textView_setting_account_mobile));
        assertEquals("13912345678", text(accounts(), R.id.textView_setting_account_mobile));
    }

    @Test
    public void theEntriesFollowTheLoginType() {
        qqUser();
        AccountNumberActivity_ activity = accounts();
        // For this login type, the password entry is refused with a toast, and the QQ entry only
        // reports that it is the current login and starts nothing.
        activity.findViewById(R.id.textView_setting_account_password).performClick();
        assertEquals("当前登录账号不支持修改密码", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.textView_setting_account_qq).performClick();
        assertEquals("当前登录账号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bindingChecksTheNumberAndTheCode() {
        loginAs("13800000003", "123456");
        BindMobileActivity_ bind = Robolectric.buildActivity(BindMobileActivity_.class,
                new Intent().putExtra("mobile", "13800000003")).setup().get();
        // Passing a mobile extra shows the previous-number field.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.editText_bind_mobile_previous).getVisibility());
        // The captcha button checks the number locally, giving separate toasts for an empty number
        // and for a malformed one (ten digits starting with 2).
        bind.findViewById(R.id.button_bind_captcha).performClick();
        assertEquals("请录入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.editText_bind_mobile_current, "2391234567");
        bind.findViewById(R.id.button_bind_captcha).performClick();
        assertEquals("请录入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.editText_bind_mobile_current, "13912340000");
        type(bind, R.id.editText_bind_captcha, "12345");
        // A five-digit code is refused at once. The six-digit code below reaches the server, whose
        // rejection shows as a toast only after waiting.
        bind.findViewById(R.id.textView_bind_bind).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.editText_bind_captcha, "000000");
        bind.findViewById(R.id.textView_bind_bind).performClick();
        waitFor(() -> "参数校验失败, 请重新录入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        // The stored number is unchanged after the failed bind.
        assertEquals("13800000003", text(accounts(), R.id.textView_setting_account_mobile));
    }

    @Test
    public void thePasswordIsChangedAndTheNewOneLogsIn() {
        loginAs("13800000004", "123456");
        AccountNumberActivity_ activity = accounts();
        activity.findViewById(R.id.textView_setting_account_password).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangePasswordActivity_.class.getName(), started.getComponent().getClassName());

        ChangePasswordActivity_ change = Robolectric.buildActivity(ChangePasswordActivity_.class, started).setup().get();
        type(change, R.id.editText_change_password_old, "123456");
        type(change, R.id.editText_change_password_new, "654321");
        change.findViewById(R.id.textView_change_password_confirm).performClick();
        // The screen finishing marks success, and the toast is read only after that.
        waitFor(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        LoginUtils.logout();
        // The new password must log in after logging out. The stored token is then checked by its
        // first character.
        loginAs("13800000004", "654321");
        assertTrue(WgUtils.getSettingsString("token").startsWith("1"));
    }

    @Test
    public void aPasswordChangeNeedsTheRightOldOne() {
        loginAs("13800000003", "123456");
        ChangePasswordActivity_ change = Robolectric.buildActivity(ChangePasswordActivity_.class).setup().get();
        type(change, R.id.editText_change_password_old, "12345");
        type(change, R.id.editText_change_password_new, "654321");
        change.findViewById(R.id.textView_change_password_confirm).performClick();
        // A five-character old password is refused locally for its length. The seven-character one
        // below passes that check, reaches the server and is rejected as wrong, and the screen
        // stays open.
        assertEquals("旧密码位数太少", ShadowToast.getTextOfLatestToast());

        type(change, R.id.editText_change_password_old, "1234567");
        change.findViewById(R.id.textView_change_password_confirm).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }
}
