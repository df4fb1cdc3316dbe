/*
 * Checks the headers ServiceFactory's client adds to each request, and which answers the user
 * cookie is taken from, by reading what LocalServer received. The user cookie and the login
 * parameter are statics in BaseAppSettings that the client reads and changes, so setUp clears both
 * before each test.
 */
package com.fenlaro.library.mvp;

import com.fenlaro.library.setting.BaseAppSettings;
import com.fenlaro.library.util.SystemUtils;
import com.fenlaro.library.util.WgUtils;
import com.sun.net.httpserver.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

    /**
     * Relative to the base URL; the client treats this path as the login request.
     */
    private static final String LOGIN = "api/login/v1/login";

    private LocalServer server;
    private LocalServer.Service service;

    @Before
    public void setUp() throws Exception {
        BaseAppSettings.applicationContext = RuntimeEnvironment.getApplication();
        BaseAppSettings.userCookie = null;
        BaseAppSettings.loginHeaderParam = null;
        server = new LocalServer();
        service = server.service();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Headers call(String path) throws InterruptedException {
        // single() blocks until the answer arrives, so the server has already queued this
        // request's headers. One request per call keeps take() matched to it.
        service.get(path).toBlocking().single();
        return server.requests.take();
    }

    private static Cookie userCookie(long time) {
        // The value is id|millis|user; the middle field is the issue time that the client checks
        // the token's age against.
        return new Cookie.Builder().name("X-X-U").value("7|" + time + "|user").domain("127.0.0.1").path("/").build();
    }

    @Test
    public void sendsTheDeviceTimeAndAValidUserToken() throws Exception {
        BaseAppSettings.userCookie = userCookie(System.currentTimeMillis());
        long before = System.currentTimeMillis();
        Headers headers = call("api/trends");

        assertEquals(BaseAppSettings.userCookie.value(), headers.getFirst("X-X-T"));
        assertTrue(headers.getFirst("Cookie").startsWith("X-X-U=7|"));
        assertEquals(SystemUtils.getDeviceId(), headers.getFirst("X-X-D"));
        // X-X-M is the device time in ms, so it must fall between the moments before and after the
        // call.
        long time = Long.parseLong(headers.getFirst("X-X-M"));
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertFalse(headers.containsKey("X-X-A"));

        // A token older than 23 h 50 min is no longer sent.
        BaseAppSettings.userCookie = userCookie(System.currentTimeMillis() - 24 * 3600 * 1000L);
        headers = call("api/trends");
        assertFalse(headers.containsKey("X-X-T"));
        assertFalse(headers.containsKey("Cookie"));
    }

    @Test
    public void signsOnlyTheNextLoginRequest() throws Exception {
        // A non-login request must leave the parameter unused.
        BaseAppSettings.loginHeaderParam = "13800000000";
        call("api/trends");
        assertEquals("13800000000", BaseAppSettings.loginHeaderParam);

        Headers headers = call(LOGIN);
        // The expected signature is the MD5 of device id + X-X-M + phone + "d", with its first
        // three characters moved to the end (for example "abcdef" becomes "defabc").
        String md5 = WgUtils.getMd5(SystemUtils.getDeviceId() + headers.getFirst("X-X-M") + "13800000000d");
        assertEquals(md5.substring(3) + md5.substring(0, 3), headers.getFirst("X-X-A"));

        // The first login request used up the parameter, so the next one sends an empty header.
        assertEquals("", call(LOGIN).getFirst("X-X-A"));
    }

    @Test
    public void takesTheUserCookieFromLoginResponsesOnly() throws Exception {
        // A cookie set by a non-login answer is ignored.
        call("api/trends");
        assertNull(BaseAppSettings.userCookie);

        call(LOGIN);
        // LocalServer puts the path into the cookie, so this ending shows that the login answer's
        // cookie was kept.
        assertTrue(BaseAppSettings.userCookie.value().endsWith("|/" + LOGIN));
        Headers headers = call("api/trends");
        assertEquals(BaseAppSettings.userCookie.value(), headers.getFirst("X-X-T"));
        // The cookie from the later trends answer did not replace the login cookie.
        assertTrue(BaseAppSettings.userCookie.value().endsWith("|/" + LOGIN));
    }
}
