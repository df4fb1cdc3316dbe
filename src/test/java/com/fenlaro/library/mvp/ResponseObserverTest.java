/*
 * Checks how ResponseObserver handles failed answers and transport errors: which toast text it
 * shows, and that onResult still gets a Response. Requests run through LocalServer's Retrofit
 * service on the io scheduler and are delivered on the main looper. Robolectric runs that looper
 * only when it is idled, so request() polls it. Each test starts a new server and resets the
 * no-network toast throttle.
 */
package com.fenlaro.library.mvp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fenlaro.library.setting.BaseAppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResponseObserverTest {

    private LocalServer server;

    /** Keeps what onResult was given. */
    private static class Observer extends ResponseObserver<String> {
        /**
         * Stays null until onResult runs, which is what request() polls for.
         */
        Response<String> result;

        @Override
        public void onResult(Response<String> response) {
            result = response;
        }
    }

    @Before
    public void setUp() throws Exception {
        BaseAppSettings.applicationContext = RuntimeEnvironment.getApplication();
        // Zero, so an earlier no-network toast cannot suppress the first one in this test.
        BaseAppSettings.lastNoNetworkToastTime = 0;
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Subscribes as the presenters do and idles the main looper until onResult has run. */
    private Response<String> request(LocalServer.Service service, String path) throws InterruptedException {
        Observer observer = new Observer();
        service.get(path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        // Up to 500 rounds of 10 ms, about 5 s. Each round idles the main looper so the delivery
        // posted by observeOn can run. assertNotNull fails if nothing arrived.
        for (int i = 0; i < 500 && observer.result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(observer.result);
        return observer.result;
    }

    @Test
    public void toastsTheMessageForEachFailureCodeThenHandsOnTheResponse() throws Exception {
        // Each row holds the failure code (also used as the path), the server's global message and
        // the toast expected. Only the plain "Exception" code shows the server's own message; the
        // other codes show fixed text.
        String[][] cases = {
                {"Exception", "已删除", "已删除"},
                {"WeiguanException", "Internal Server Error", "请求异常"},
                {"WeiguanValidationException", "已删除", "参数校验失败, 请重新录入"},
                {"OtherException", "已删除", "请求失败"},
        };
        for (String[] c : cases) {
            server.bodies.put("/" + c[0], "{\"success\":false,\"code\":\"" + c[0] + "\",\"errMsg\":{\"global\":\"" + c[1] + "\"}}");
            Response<String> response = request(server.service(), c[0]);
            assertEquals(c[0], response.getCode());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        // A successful answer must leave the toast count unchanged.
        int toasts = ShadowToast.shownToastCount();
        assertEquals("ok", request(server.service(), "fine").getResult());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void transportErrorsToastAndStillCallOnResult() throws Exception {
        // Binding port 0 and closing the socket gives a port with nothing listening, so the
        // request fails to connect.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        LocalServer.Service closed = ServiceFactory.createServiceFrom(LocalServer.Service.class, "http://127.0.0.1:" + port + "/");

        Response<String> response = request(closed, "fine");
        assertFalse(response.isSuccess());
        assertEquals("onError", response.getErrMsg().getGlobal());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        // Calling onError directly checks the timeout text without waiting for a real timeout.
        Observer observer = new Observer();
        observer.onError(new SocketTimeoutException());
        assertEquals("请求超时，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(observer.result.isSuccess());

        // With no network the toast shows once in 5 s; timeouts share that throttle.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both mobile and Wi-Fi info cleared, the app sees no network.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        BaseAppSettings.lastNoNetworkToastTime = 0;
        request(closed, "fine");
        assertEquals("无网络!", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // A second failure inside the throttle window still reaches onResult but shows no new
        // toast.
        assertEquals("onError", request(closed, "fine").getErrMsg().getGlobal());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
