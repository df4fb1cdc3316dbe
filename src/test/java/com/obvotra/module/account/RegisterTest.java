/*
 * Drives the account screens in Robolectric against BackendServer: registering a mobile number,
 * logging in with it, binding and logging in with WeChat, completing the profile, and resetting a
 * password. Each helper types into the fields, clicks a button, then uses waitFor until the
 * activity finishes or a toast appears, because the backend answers asynchronously. Registration
 * is a chain: step1 returns the intent that step2 needs, and a correct code in step2 opens
 * PerfectInfoActivity_. AppSettings and ShadowToast are static and shared, so they are reset
 * before each test or step. Numbers starting 139 are new accounts; numbers starting 138 already
 * exist and log in with 123456.
 */
package com.obvotra.module.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.WgUtils;
import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.account.data.model.GetNicknameAndHeadImgUrlRequest;
import com.obvotra.module.account.data.model.GetNicknameAndHeadImgUrlResponse;
import com.obvotra.module.account.data.source.LoginSource;
import com.obvotra.module.me.setting.data.model.BindRequest;
import com.obvotra.module.me.setting.data.source.SettingSource;
import com.obvotra.setting.AppSettings;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New accounts: registration with a mobile number, profile completion and password reset.
 */
public class RegisterTest extends BackendTest {

    /**
     * The application, used to check for the City file and to read activities started from the
     * application context rather than from an activity.
     */
    private Application app;

    @Before
    public void loggedOut() {
        // The AppSettings fields are static and outlive a test, so they are cleared here;
        // otherwise one test's login would carry into the next.
        app = RuntimeEnvironment.getApplication();
        AppSettings.userCookie = null;
        AppSettings.userId = "0";
        AppSettings.nickname = "";
    }

    /**
     * Sets the text directly, without key events, so the screen sees only the final value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each call takes one intent off the activity's queue of started intents, so a second call
     * returns the next one. It returns null when none is left.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Step 1: the mobile and password; the intent of step 2 when they are accepted. */
    private static Intent step1(String mobile, String password) {
        // Clears the toast so that a toast from an earlier case can neither end the wait below nor
        // satisfy the caller's assertion.
        ShadowToast.reset();
        RegisterMobileActivity_ register = Robolectric.buildActivity(RegisterMobileActivity_.class).setup().get();
        type(register, R.id.editText_register_mobile, mobile);
        type(register, R.id.editText_register_password, password);
        register.findViewById(R.id.textView_register_next).performClick();
        // A valid form ends the wait by finishing the screen; a rejected form ends it with a
        // toast. In that case no activity has started and null is returned.
        waitFor(() -> register.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(register).getNextStartedActivity();
    }

    /** The code after the one the stand-in sent: a wrong one. */
    private static String next(String code) {
        // Adds one to the code and wraps within six digits: "123456" becomes "123457", and
        // "999999" becomes (999999 + 1) % 1000000 = 0, formatted as "000000". The result keeps the
        // length check satisfied, so only the server can reject it.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    /** Step 2 from its intent: the screen sends a code, and what typed makes of it is typed in. */
    private static VerifyMobileActivity_ step2(Intent intent, UnaryOperator<String> typed) {
        // The mobile number step1 put in the intent; the screen must show it and send the code to
        // it.
        String mobile = intent.getStringExtra("phone");
        // Remembers the previous code so the wait below needs a fresh one sent by this screen.
        // registrationStep2NeedsTheSentCode builds this screen three times from the same intent.
        String before = BackendServer.lastCode(mobile);
        VerifyMobileActivity_ verify = Robolectric.buildActivity(VerifyMobileActivity_.class, intent).setup().get();
        assertEquals(mobile, ((TextView) verify.findViewById(R.id.textView_verify_mobile_mobile)).getText().toString());
        waitFor(() -> BackendServer.lastCode(mobile) != null && !BackendServer.lastCode(mobile).equals(before));
        // typed turns the real code into the input: identity for the correct code, "" for an empty
        // one, substring(1) for one digit short, next for a wrong one.
        type(verify, R.id.editText_verify_mobile_captcha, typed.apply(BackendServer.lastCode(mobile)));
        verify.findViewById(R.id.textView_verify_mobile_next).performClick();
        // Returns right after the click; each caller waits for the outcome it expects.
        return verify;
    }

    private static LoginByMobileActivity_ mobileLogin(String mobile, String password) {
        ShadowToast.reset();
        LoginByMobileActivity_ login = Robolectric.buildActivity(LoginByMobileActivity_.class).setup().get();
        type(login, R.id.editText_login_mobile_mobile, mobile);
        type(login, R.id.editText_login_mobile_password, password);
        login.findViewById(R.id.textView_login_mobile_login).performClick();
        // Only this failure toast ends the wait early, and callers tell success from failure with
        // isFinishing.
        waitFor(() -> login.isFinishing() || "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        return login;
    }

    private static String register(String mobile, String password) {
        // The identity function types the sent code unchanged, so registration succeeds.
        VerifyMobileActivity_ verify = step2(step1(mobile, password), code -> code);
        waitFor(verify::isFinishing);
        // A newly registered account is sent on to profile completion.
        assertEquals(PerfectInfoActivity_.class.getName(), started(verify));
        // The user id the app stored when the registration was accepted.
        return AppSettings.userId;
    }

    @Test
    public void registeringAMobileMakesAnAccountThatLogsInWithItsPassword() {
        String userId = register("13900000001", "abc123");
        assertTrue(Integer.parseInt(userId) > 0);
        // The test expects the token stored after a mobile registration to start with "1"; the
        // WeChat test below expects "2" after a WeChat login.
        assertTrue(WgUtils.getSettingsString("token").startsWith("1"));

        // Logs out and logs in again, which proves the backend kept the password given at
        // registration.
        LoginUtils.logout();
        LoginByMobileActivity_ login = mobileLogin("13900000001", "abc123");
        assertTrue(login.isFinishing());
        assertEquals(userId, AppSettings.userId);
        // The new account has no nickname yet: profile completion opens again
        assertEquals(PerfectInfoActivity_.class.getName(), started(login));
    }

    @Test
    public void registrationStep1ChecksTheMobileAndPassword() {
        // Each row holds a mobile, a password and the expected toast: an empty mobile, an empty
        // password, a 7-digit mobile, a 5-character password, a 17-character password, and a
        // number that is already registered.
        String[][] cases = {{"", "abc123", "请输入手机号"}, {"13900000002", "", "请输入密码"},
                {"1390000", "abc123", "手机号格式错误"}, {"13900000002", "abc12", "密码至少6位"},
                {"13900000002", "abcdefghi12345678", "密码最多16位"}, {"13800000001", "abc123", "该手机号已注册"}};
        for (String[] c : cases) {
            // step1 resets the toast each time, so the latest toast belongs to this case.
            assertNull(step1(c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void registrationStep2NeedsTheSentCode() {
        // One intent serves three attempts; each step2 builds a new screen, which sends a new
        // code.
        Intent intent = step1("13900000003", "abc123");
        // Empty and short codes are rejected on the screen without a backend call, so the toast
        // can be checked right after the click.
        assertFalse(step2(intent, code -> "").isFinishing());
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(step2(intent, code -> code.substring(1)).isFinishing());
        assertEquals("验证码位数不正确", ShadowToast.getTextOfLatestToast());
        // A six-digit wrong code passes the checks on the screen, so the backend rejects it and
        // the screen shows "注册失败". It stays open and starts nothing.
        VerifyMobileActivity_ verify = step2(intent, RegisterTest::next);
        waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertNull(started(verify));
        // No account was made
        assertFalse(mobileLogin("13900000003", "abc123").isFinishing());
    }

    @Test
    public void aWeChatAccountWithoutANicknameIsSentToProfileCompletion() {
        String userId = register("13900000004", "abc123");
        // The account binds the WeChat profile the platform gives
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Filled by onComplete; onError and onCancel leave it empty, so the wait below ends only
        // on success.
        Map<String, String> profile = new HashMap<>();
        UMShareAPI.get(host).getPlatformInfo(host, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                profile.putAll(data);
            }

            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
        waitFor(() -> !profile.isEmpty());
        BindRequest bind = new BindRequest();
        // Binds the WeChat unionid to the account just registered, with loginHeaderParam set to
        // the same id for the call.
        bind.setType(2);
        bind.setUid(profile.get("unionid"));
        AppSettings.loginHeaderParam = bind.getUid();
        // toBlocking().first() waits for the backend's answer before the test goes on.
        assertTrue(new SettingSource().bind(bind).toBlocking().first().isSuccess());
        // After the logout, checkAndLogin shows the login dialog instead of going through.
        LoginUtils.logout();

        LoginUtils.checkAndLogin(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_login_wechat).performClick();
        // A WeChat login resolves to the mobile account bound above.
        waitFor(() -> userId.equals(AppSettings.userId));
        assertTrue(WgUtils.getSettingsString("token").startsWith("2"));
        // This activity is started from the application, not from host, so it is read from the
        // application's shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PerfectInfoActivity_.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Writes eight fixed bytes to avatar.png in the cache directory, replacing the file on each
     * call; this file is what the picker returns.
     */
    private static File picture() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        return file;
    }

    /** The picker returns the picture, as the photo picker answers request 43780. */
    private static void pick(PerfectInfoActivity_ activity, File picture) {
        // Requires that the avatar click has already started the picker for a result. That request
        // is answered with RESULT_OK and the file path under EXTRA_SELECTED_IMAGES.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(picture.getPath()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", paths));
    }

    /** Chooses the first entries of the picker that a click on the view shows. */
    private static void choose(Activity activity, int id) {
        // The click must show a dialog. Pressing "确定" without scrolling accepts the entries the
        // picker starts on.
        activity.findViewById(id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        click(picker.getWindow().getDecorView(), "确定");
    }

    /**
     * Searches the view tree depth first and clicks the first TextView whose text equals text; it
     * returns false when no view matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void completingTheProfileStoresNicknameAndAvatar() throws Exception {
        // Profile completion saves to the logged-in account, so this test logs in first.
        loginAs("13800000002", "123456");
        // The page opens only after the app's City file exists, so the city picker has its data.
        waitFor(() -> app.getFileStreamPath("City").exists());
        PerfectInfoActivity_ info = Robolectric.buildActivity(PerfectInfoActivity_.class).setup().get();
        info.findViewById(R.id.imageView_perfect_info_avatar).performClick();
        pick(info, picture());
        type(info, R.id.editText_perfect_info_nickName, "小星星");
        choose(info, R.id.textView_perfect_info_sex);
        choose(info, R.id.textView_perfect_info_city);
        // The sex picker starts on "男", so choosing its first entry sets that value.
        assertEquals("男", ((TextView) info.findViewById(R.id.textView_perfect_info_sex)).getText().toString());
        info.findViewById(R.id.textView_perfect_info_register).performClick();
        waitFor(info::isFinishing);
        assertEquals(MainActivity_.class.getName(), started(info));
        assertEquals("小星星", AppSettings.nickname);

        // Reads the profile back from the backend to prove the nickname and the uploaded avatar
        // were stored, not only kept on the device.
        GetNicknameAndHeadImgUrlRequest request = new GetNicknameAndHeadImgUrlRequest();
        request.setUserIds(Collections.singletonList(AppSettings.userId));
        Response<List<GetNicknameAndHeadImgUrlResponse>> answer =
                new LoginSource().getNicknameAndHeadImgUrl(request).toBlocking().first();
        assertEquals("小星星", answer.getResult().get(0).getNickname());
        // The backend names the stored avatar img/a followed by 17 digits and .png.
        assertTrue(answer.getResult().get(0).getHeadImgUrl().matches("img/a\\d{17}\\.png"));
    }

    @Test
    public void profileCompletionAsksForEachFieldInTurn() throws Exception {
        waitFor(() -> app.getFileStreamPath("City").exists());
        PerfectInfoActivity_ info = Robolectric.buildActivity(PerfectInfoActivity_.class).setup().get();
        View done = info.findViewById(R.id.textView_perfect_info_register);
        done.performClick();
        assertEquals("请设置头像", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.imageView_perfect_info_avatar).performClick();
        pick(info, picture());
        done.performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(info, R.id.editText_perfect_info_nickName, "小星星");
        done.performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        choose(info, R.id.textView_perfect_info_city);
        done.performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        // Back closes a shown picker and keeps the page
        info.findViewById(R.id.textView_perfect_info_sex).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Back with a picker showing is consumed (true): the picker closes and the page stays
        // open.
        assertTrue(info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(picker.isShowing());
        assertFalse(info.isFinishing());
    }

    /**
     * Needs a mobile the backend knows. The captcha button is disabled once a code has been sent,
     * and that is the signal to read the code.
     */
    private static ForgetPasswordActivity_ reset(String mobile, UnaryOperator<String> typed, String password) {
        ForgetPasswordActivity_ forget = Robolectric.buildActivity(ForgetPasswordActivity_.class).setup().get();
        type(forget, R.id.editText_forget_password_mobile, mobile);
        View captcha = forget.findViewById(R.id.button_forget_password_captcha);
        captcha.performClick();
        waitFor(() -> !captcha.isEnabled());
        type(forget, R.id.editText_forget_password_captcha, typed.apply(BackendServer.lastCode(mobile)));
        type(forget, R.id.editText_forget_password_password, password);
        forget.findViewById(R.id.textView_forget_password_confirm).performClick();
        return forget;
    }

    @Test
    public void aResetPasswordIsTheOneThatLogsIn() {
        ForgetPasswordActivity_ forget = reset("13800000003", code -> code, "newpass1");
        // A successful reset closes the screen and shows "成功".
        waitFor(forget::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // The old password fails and the new one logs in, with the account's existing nickname.
        assertFalse(mobileLogin("13800000003", "123456").isFinishing());
        assertTrue(mobileLogin("13800000003", "newpass1").isFinishing());
        assertEquals("阿杰", AppSettings.nickname);
    }

    @Test
    public void passwordResetChecksItsFieldsAndTheCode() {
        ForgetPasswordActivity_ forget = Robolectric.buildActivity(ForgetPasswordActivity_.class).setup().get();
        // The captcha button checks the mobile on the screen, first for empty and then for a
        // 7-digit number, before requesting a code.
        forget.findViewById(R.id.button_forget_password_captcha).performClick();
        assertEquals("请录入手机号", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.editText_forget_password_mobile, "1380000");
        forget.findViewById(R.id.button_forget_password_captcha).performClick();
        assertEquals("请录入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A code one digit short and a 3-character password are rejected on the screen, so it
        // stays open.
        assertEquals("验证码位数不正确", toastOf(reset("13800000004", code -> code.substring(1), "newpass1")));
        assertEquals("密码至少6位", toastOf(reset("13800000004", code -> code, "new")));

        // A wrong six-digit code is rejected by the backend, and the old password 123456 still
        // logs in.
        forget = reset("13800000004", RegisterTest::next, "newpass1");
        waitFor(() -> "参数校验失败, 请重新录入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        assertTrue(mobileLogin("13800000004", "123456").isFinishing());
    }

    /**
     * Asserts that the screen stayed open and returns the toast that explains why.
     */
    private static String toastOf(Activity activity) {
        assertFalse(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }
}
