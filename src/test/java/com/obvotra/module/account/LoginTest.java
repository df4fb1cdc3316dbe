/*
 * Covers the login paths against the test backend: the LoginDialog that LoginUtils.checkAndLogin
 * shows when nobody is logged in, the mobile login screen, third-party logins, the stored token
 * and the agreement page. Each test starts logged out in memory and registers itself on the
 * default EventBus, so every LoginEvent posted lands in loginEvents in order. Outcomes are read
 * from AppSettings, toasts and the token setting, whose first character differs by login kind in
 * the asserts: 1 mobile, 2 WeChat, 3 QQ, 4 Weibo.
 */
package com.obvotra.module.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaro.library.util.WgUtils;
import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.module.account.data.model.GetNicknameAndHeadImgUrlRequest;
import com.obvotra.module.account.data.model.LoginEvent;
import com.obvotra.module.account.data.model.OtherLoginRequest;
import com.obvotra.module.account.data.source.LoginSource;
import com.obvotra.setting.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in: the login dialog, mobile login, third-party login, the silent token login and the
 * agreement the dialog links to.
 */
public class LoginTest extends BackendTest {

    /**
     * true for each login and false for each logout or dropped token, in the order posted.
     */
    public final List<Boolean> loginEvents = new ArrayList<>();
    private Activity host;

    @Subscribe
    public void onEvent(LoginEvent event) {
        loginEvents.add(event.isLogin());
    }

    @Before
    public void loggedOut() {
        // Clears only the in-memory login; the token setting is not touched here.
        AppSettings.userCookie = null;
        AppSettings.userId = "0";
        AppSettings.nickname = "";
        // Needed for onEvent to receive posts; NewProcessPlugin clears the default EventBus
        // instance before each test, so no earlier registration carries over.
        EventBus.getDefault().register(this);
        // A bare Activity hosts the dialog and records the activities started from it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A login-gated click with nobody logged in and no token stored: the login dialog. */
    private LoginDialog loginDialog() {
        // The dialog is read right after the call, so it must be shown synchronously.
        LoginUtils.checkAndLogin(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        return (LoginDialog) dialog;
    }

    /**
     * The login's answer has been handled (its cookie alone, stored on the way in, already makes
     * isLogin true while userId is still "0").
     */
    private static boolean signedIn() {
        // Integer.parseInt throws on a userId that is not a number, and waitFor turns that into an
        // AssertionError.
        return LoginUtils.isLogin() && Integer.parseInt(AppSettings.userId) > 0;
    }

    private static String started(Activity from) {
        // getNextStartedActivity consumes the intent, so a later call only sees newer starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static LoginByMobileActivity_ mobileLogin(Intent intent, String mobile, String password) {
        // A null intent builds the screen with a default intent; the dialog test passes the intent
        // the dialog started.
        LoginByMobileActivity_ login = Robolectric.buildActivity(LoginByMobileActivity_.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.editText_login_mobile_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.editText_login_mobile_password)).setText(password);
        // Field errors toast at the click itself, while a valid form goes to the server and
        // finishes the screen later.
        login.findViewById(R.id.textView_login_mobile_login).performClick();
        return login;
    }

    @Test
    public void theLoginDialogLeadsToMobileLogin() {
        LoginDialog dialog = loginDialog();
        dialog.findViewById(R.id.textView_login_mobile).performClick();
        // The mobile button closes the dialog and starts the mobile login screen from host.
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginByMobileActivity_.class.getName(), next.getComponent().getClassName());

        LoginByMobileActivity_ login = mobileLogin(next, "13800000003", "123456");
        waitFor(login::isFinishing);
        assertTrue(LoginUtils.isLogin());
        assertEquals("阿杰", AppSettings.nickname);
    }

    @Test
    public void theDialogsOtherButtonsOpenTheirScreensOrJustClose() {
        loginDialog().findViewById(R.id.textView_login_register).performClick();
        // The register button starts registration; a fresh dialog is then asked for the close
        // case.
        assertEquals(RegisterMobileActivity_.class.getName(), started(host));
        LoginDialog dialog = loginDialog();
        dialog.findViewById(R.id.imageView_login_close).performClick();
        assertFalse(dialog.isShowing());
        // Close starts nothing; the register intent was already consumed above, so null here means
        // nothing new.
        assertNull(started(host));
    }

    @Test
    public void mobileLoginStoresTheTokenAndAnnouncesTheLogin() {
        LoginByMobileActivity_ login = mobileLogin(null, "13800000001", "123456");
        waitFor(login::isFinishing);

        assertEquals("林小鹿", AppSettings.nickname);
        // A token beginning with 1 marks the mobile login; one true event and the success toast
        // follow.
        assertTrue(WgUtils.getSettingsString("token").startsWith("1"));
        assertEquals(Collections.singletonList(true), loginEvents);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A seed account has a nickname: no profile completion
        assertNull(started(login));
    }

    @Test
    public void mobileLoginChecksItsFieldsAndReportsAWrongPassword() {
        // Each row is mobile, password and the expected toast; a 5-digit mobile and a 5-character
        // password are both rejected without finishing the screen.
        String[][] cases = {{"", "123456", "请录入手机号"}, {"13800000001", "", "请录入密码"},
                {"12345", "123456", "请录入正确的手机号"}, {"13800000001", "12345", "密码至少6位"}};
        for (String[] c : cases) {
            LoginByMobileActivity_ login = mobileLogin(null, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        }
        LoginByMobileActivity_ login = mobileLogin(null, "13800000001", "654321");
        // A well-formed wrong password reaches the server, so the failure toast comes later and is
        // polled for; no token is stored.
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.isLogin());
        assertTrue(TextUtils.isEmpty(WgUtils.getSettingsString("token")));
    }

    @Test
    public void theMobileLoginScreenLinksToRegistrationAndPasswordReset() {
        LoginByMobileActivity_ login = Robolectric.buildActivity(LoginByMobileActivity_.class).setup().get();
        // The title bar's right-hand text is the register link.
        TextView register = login.findViewById(R.id.textViewRight);
        assertEquals("注册", register.getText().toString());
        register.performClick();
        assertEquals(RegisterMobileActivity_.class.getName(), started(login));
        login.findViewById(R.id.textView_login_mobile_forget_password).performClick();
        assertEquals(ForgetPasswordActivity_.class.getName(), started(login));
    }

    @Test
    public void weChatLoginSignsInTheSameAccountEachTime() {
        loginDialog().findViewById(R.id.textView_login_wechat).performClick();
        waitFor(LoginTest::signedIn);
        String userId = AppSettings.userId;
        // The account the stand-in made carries the WeChat profile's name
        assertTrue(AppSettings.nickname.startsWith("微信用户"));
        assertTrue(WgUtils.getSettingsString("token").startsWith("2"));
        assertEquals(Collections.singletonList(true), loginEvents);

        LoginUtils.logout();
        loginDialog().findViewById(R.id.textView_login_wechat).performClick();
        waitFor(LoginTest::signedIn);
        // A second WeChat login returns the same userId, and the events read login, logout, login.
        assertEquals(userId, AppSettings.userId);
        assertEquals(Arrays.asList(true, false, true), loginEvents);
    }

    @Test
    public void qqAndWeiboLogInAsTheirOwnAccounts() {
        loginDialog().findViewById(R.id.textView_login_qq).performClick();
        waitFor(LoginTest::signedIn);
        String qqUser = AppSettings.userId;
        assertTrue(AppSettings.nickname.startsWith("QQ"));
        assertTrue(WgUtils.getSettingsString("token").startsWith("3"));

        LoginUtils.logout();
        loginDialog().findViewById(R.id.textView_login_weibo).performClick();
        waitFor(LoginTest::signedIn);
        // QQ and Weibo each get their own account: different userIds and token prefixes 3 and 4.
        assertFalse(qqUser.equals(AppSettings.userId));
        assertTrue(WgUtils.getSettingsString("token").startsWith("4"));
    }

    @Test
    public void aThirdPartyAvatarIsCopiedIntoTheAppsOwnStorage() {
        loginDialog().findViewById(R.id.textView_login_qq).performClick();
        waitFor(LoginTest::signedIn);
        // Reads the account's avatar back through LoginSource, blocking on the Rx result; only a
        // path img/a plus 17 digits plus .png passes, so the third-party URL alone would keep the
        // wait going.
        GetNicknameAndHeadImgUrlRequest ask = new GetNicknameAndHeadImgUrlRequest();
        ask.setUserIds(Collections.singletonList(AppSettings.userId));
        // Downloaded, uploaded to storage, then sent as the account's avatar
        waitFor(() -> new LoginSource().getNicknameAndHeadImgUrl(ask).toBlocking().first().getResult().get(0)
                .getHeadImgUrl().matches("img/a\\d{17}\\.png"));
    }

    @Test
    public void thirdPartyLoginWithoutAUsableAuthorizationFails() {
        // No uid: nothing is sent
        LoginUtils.otherLogin(new OtherLoginRequest());
        // An empty request fails locally: the toast ending in 1 is there without waiting.
        assertEquals("授权失败1", ShadowToast.getTextOfLatestToast());
        // A uid of a platform the server refuses
        OtherLoginRequest request = new OtherLoginRequest();
        // Type 5 is refused by the server; its toast ending in 2 arrives later, and no login or
        // token remains.
        request.setType(5);
        request.setUid("someone");
        LoginUtils.otherLogin(request);
        waitFor(() -> "授权失败2".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginUtils.isLogin());
        assertTrue(TextUtils.isEmpty(WgUtils.getSettingsString("token")));
    }

    @Test
    public void aStoredTokenLogsInSilentlyInsteadOfTheDialog() {
        loginAs("13800000004", "123456");
        String userId = AppSettings.userId;
        // The app starts again: the token setting is all that is left
        AppSettings.userCookie = null;
        AppSettings.userId = "0";
        AppSettings.nickname = "";
        loginEvents.clear();

        // With a token stored, checkAndLogin logs in without the dialog: same user and nickname,
        // and no LoginEvent is posted.
        LoginUtils.checkAndLogin(host);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        waitFor(LoginTest::signedIn);
        assertEquals(userId, AppSettings.userId);
        assertEquals("摄影师老周", AppSettings.nickname);
        assertTrue(loginEvents.isEmpty());
    }

    @Test
    public void aRejectedTokenIsDroppedAndTheDialogShowsNext() {
        // A token the server rejects is sent, then emptied from the settings with one false
        // LoginEvent; after that a gated click shows the dialog.
        WgUtils.setSettingsString("token", "1deadbeef");
        LoginUtils.checkAndLogin(host);
        waitFor(() -> WgUtils.getSettingsString("token").isEmpty());
        assertFalse(LoginUtils.isLogin());
        assertEquals(Collections.singletonList(false), loginEvents);
        loginDialog();
    }

    @Test
    public void theAgreementOpensFromTheDialog() throws Exception {
        loginDialog().findViewById(R.id.textView_login_agreement).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AgreementActivity_.class.getName(), next.getComponent().getClassName());

        AgreementActivity_ agreement = Robolectric.buildActivity(AgreementActivity_.class, next).setup().get();
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.textViewTitle)).getText().toString());
        WebView web = agreement.findViewById(R.id.webView_agreement);
        // The page is a bundled asset; reading that asset confirms it carries the title heading.
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("agreement.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>用户协议</h1>"));
        }
    }
}
