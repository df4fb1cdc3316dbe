package com.obvotra.setting;

import android.text.TextUtils;

import org.junit.Test;

import java.net.URL;
import java.net.URLClassLoader;

import static org.junit.Assert.assertEquals;

/**
 * Constant reads its setting once, when the class loads, so each case loads it afresh.
 */
public class ConstantTest {

    private static Class<?> loadConstant(String server) throws Exception {
        String saved = System.getProperty("obvotra.server");
        if (server == null) {
            System.clearProperty("obvotra.server");
        } else {
            System.setProperty("obvotra.server", server);
        }
        try {
            URL[] urls = {Constant.class.getProtectionDomain().getCodeSource().getLocation(),
                    TextUtils.class.getProtectionDomain().getCodeSource().getLocation()};
            ClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
            return Class.forName(Constant.class.getName(), true, loader);
        } finally {
            System.setProperty("obvotra.server", saved);
        }
    }

    private static Object get(Class<?> constant, String name) throws Exception {
        return constant.getField(name).get(null);
    }

    @Test
    public void everyAddressFollowsTheServerSetting() throws Exception {
        Class<?> constant = loadConstant("http://backend.test:9000");
        assertEquals("http://backend.test:9000/", get(constant, "BASE_URL"));
        assertEquals("http://backend.test:9000/api/login/v1/", get(constant, "LOGIN_ENDPOINT"));
        assertEquals("http://backend.test:9000/api/release/v1/", get(constant, "RELEASE_ENDPOINT"));
        assertEquals("http://backend.test:9000/api/file/v1/", get(constant, "FILE_ENDPOINT"));
        assertEquals("http://backend.test:9000/share/trends/", get(constant, "SHARE_TRENDS"));

        constant = loadConstant(null);
        assertEquals("http://localhost:8080/api/authentication/v1/", get(constant, "AUTHENTICATION_ENDPOINT"));
        assertEquals("http://localhost:8080/", get(constant, "SINA_BASE_URL"));
    }
}
