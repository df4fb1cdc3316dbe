/*
 * Builds Retrofit service proxies over OkHttp, with Gson conversion and RxJava call adapters. Each
 * request passes through an interceptor that swaps in a fresh header set made from the stored user
 * cookie, the device id and a timestamp, plus a signature on login endpoints. After the response,
 * Set-Cookie values are parsed, and for login endpoints the cookie named X-X-U is kept in
 * BaseAppSettings.userCookie for later requests to read. This state lives in static
 * BaseAppSettings fields that all created clients share.
 */
package com.fenlaro.library.mvp;

import android.text.TextUtils;
import android.util.Log;

import com.fenlaro.library.setting.BaseAppSettings;
import com.fenlaro.library.util.CookieUtils;
import com.fenlaro.library.util.SystemUtils;
import com.fenlaro.library.util.WgUtils;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Factory for creating Retrofit service adapters.
 */
public class ServiceFactory {

    private static final int DEFAULT_TIMEOUT = 10;

    public static <T> T createServiceFrom(Class<T> serviceClass, String endpoint) {
        return createServiceFrom(serviceClass, endpoint, DEFAULT_TIMEOUT);
    }

    public static <T> T createServiceFrom(Class<T> serviceClass, String endpoint, int timeout) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set, in seconds. A negative value falls back to 10, and zero
        // passes through unchanged.
        httpClientBuilder.connectTimeout(timeout >= 0 ? timeout : DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Headers.Builder builder = new Headers.Builder();
                // Empty or expired stored cookies are left out, so such requests carry only the
                // device id and timestamp headers.
                if (!TextUtils.isEmpty(CookieUtils.getUserCookieValue()) && !CookieUtils.isUserCookieExpired()) {
                    builder.add("X-X-T", CookieUtils.getUserCookieValue());
                }
                builder.add("X-X-D", SystemUtils.getDeviceId());
                if (BaseAppSettings.userCookie != null && !CookieUtils.isUserCookieExpired()) {
                    builder.add("Cookie", BaseAppSettings.userCookie.name() + "=" + BaseAppSettings.userCookie.value());
                }

                String timestamp;
                // On login endpoints one timestamp feeds both X-X-M and the signature, so the two
                // always match.
                if (isLoginUrl(chain.request().url().toString())) {
                    timestamp = "" + System.currentTimeMillis();
                    builder.add("X-X-M", timestamp);
                    builder.add("X-X-A", getAuth(timestamp));
                }
                else {
                    builder.add("X-X-M", "" + System.currentTimeMillis());
                }


                Headers headers = builder.build();
                // headers(...) replaces every header the request already had, including any set by
                // the service interface.
                Request request = chain.request().newBuilder().headers(headers).build();
                okhttp3.Response response = chain.proceed(request);

                List<Cookie> cookieList = new ArrayList<>();

                // A Set-Cookie header may hold several cookies. Each one is copied into an OkHttp
                // Cookie with only its name, value, domain and path.
                if (!response.headers("Set-Cookie").isEmpty()) {
                    for (String value : response.headers("Set-Cookie")) {
                        for (HttpCookie cookie : HttpCookie.parse(value)) {
                            Cookie.Builder b = new Cookie.Builder();
                            b.name(cookie.getName()).value(cookie.getValue()).domain(cookie.getDomain()).path(cookie.getPath());
                            Cookie okCookie = b.build();
                            cookieList.add(okCookie);
                        }
                    }
                }
                responseHeaders(request.url(), cookieList);
                return response;
            }
        });
        // The logging interceptor is added after the header interceptor, so at BODY level it logs
        // the request with the rewritten headers.
        if (BaseAppSettings.isLoggable) {
            httpClientBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            Log.i("okHttp", "BuildType: DEBUG");
        } else {
            httpClientBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));
            Log.i("okHttp", "BuildType: RELEASE");
        }

        Retrofit adapter = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .baseUrl(endpoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return adapter.create(serviceClass);
    }


    /**
     * Only responses from login endpoints update the stored user cookie, and only when a cookie
     * named X-X-U is present. Otherwise the previous cookie stays.
     */
    private static void responseHeaders(HttpUrl url, List<Cookie> cookies) {
        if (cookies == null || cookies.size() == 0) {
            Log.d("responseHeaders<<<", "cookies is empty");
            return;
        }

        Log.d("responseHeaders<<<", cookies.size() + " cookies");
        if (isLoginUrl(url.toString())) {
            Cookie cookie = CookieUtils.getCookieByName(cookies, "X-X-U");
            if (cookie != null) {
                BaseAppSettings.userCookie = cookie;
            }
        }
    }

    /** 是否为登录/注册接口 */
    private static boolean isLoginUrl(String url) {
        // The check matches the end of the full URL string, so a query string after the path makes
        // it fail.
        return url.endsWith("api/login/v1/login") ||
                url.endsWith("api/login/v1/tokenin") ||
                url.endsWith("api/login/v1/register") ||
                url.endsWith("api/login/v1/otherLogin") ||
                url.endsWith("api/login/v1/forgetPassword") ||
                url.endsWith("api/login/v1/changePassword") ||
                url.endsWith("api/login/v1/bind") ||
                url.endsWith("api/login/v1/unbind");
    }

    /**
     * An empty loginHeaderParam gives an empty X-X-A header; the header is still added.
     */
    private static String getAuth(String timestamp) {
        if (TextUtils.isEmpty(BaseAppSettings.loginHeaderParam)) {
            return "";
        }

        // Hashes device id, timestamp, the stored parameter and a trailing d, then moves the first
        // three hex characters of the lowercase digest to the end: abc followed by 29 others
        // becomes those 29 followed by abc.
        String auth = WgUtils.getMd5(SystemUtils.getDeviceId() + timestamp + BaseAppSettings.loginHeaderParam + "d").toLowerCase();
        auth = auth.substring(3, 32) + auth.substring(0, 3);
        // The parameter is cleared after one use, so a later login request without a new value
        // sends an empty signature.
        BaseAppSettings.loginHeaderParam = "";
        return auth;
    }
}
