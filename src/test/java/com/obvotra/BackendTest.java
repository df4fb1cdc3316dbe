package com.obvotra;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.OssTunnel;

import com.obvotra.module.account.LoginByMobileActivity_;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.me.setting.SettingActivity_;
import com.obvotra.setting.AppSettings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on this machine at the address of the
 * setting obvotra.server (a fresh one for each test class), the app under Robolectric talks to it,
 * and waitFor lets the app's main looper run until an answer has arrived.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class BackendTest {

    protected static BackendServer backend;
    private static OssTunnel ossTunnel;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(URI.create(System.getProperty("obvotra.server")).getPort());
        routeUploads();
    }

    /**
     * Uploads: the storage SDK reaches https://<bucket>.<region>.aliyuncs.com through the JVM's proxy
     * settings (http.proxyHost also turns off its DNS lookup service), which point at the stand-in's
     * tunnel on this machine; the run trusts the tunnel's certificate.
     */
    private static void routeUploads() {
        if (ossTunnel == null) {
            ossTunnel = OssTunnel.start(backend.getPort());
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "localhost");
            System.setProperty(scheme + ".proxyPort", "" + ossTunnel.getPort());
        }
        System.setProperty("javax.net.ssl.trustStore", ossTunnel.trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", OssTunnel.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Logs in through the app's mobile login screen (seed users 13800000001 to 13800000004 have
     * the password 123456).
     */
    protected static void loginAs(String mobile, String password) {
        LoginByMobileActivity_ login = Robolectric.buildActivity(LoginByMobileActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_login_mobile_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.editText_login_mobile_password)).setText(password);
        login.findViewById(R.id.textView_login_mobile_login).performClick();
        waitFor(login::isFinishing);
    }

    /**
     * Signs a new account in with QQ (the sign-in stand-in) through the login dialog that the
     * settings screen's account entry opens: not verified, no mobile number, following no one.
     */
    protected static void qqUser() {
        LoginUtils.logout();
        SettingActivity_ setting = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        setting.findViewById(R.id.textView_setting_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_login_qq).performClick();
        waitFor(() -> !"0".equals(AppSettings.userId));
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Row i of the list as its adapter shows it, made and bound afresh. */
    public static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * Runs the main looper until the condition holds (answers arrive on other threads), or fails
     * after 20 s.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 20 s");
    }
}
