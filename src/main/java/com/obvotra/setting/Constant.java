package com.obvotra.setting;

import com.fenlaro.library.util.StringUtils;
import com.obvotra.setting.data.model.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Every server address comes from one setting, the system property obvotra.server (default
 * http://localhost:8080/); a missing trailing "/" is added, as Retrofit base URLs need it.
 */
public class Constant {

    private static final String SERVER = server(System.getProperty("obvotra.server", "http://localhost:8080/"));

    private static String server(String server) {
        return server.endsWith("/") ? server : server + "/";
    }

    public static final String BASE_URL = SERVER;
    public static final String LOGIN_ENDPOINT = SERVER + "api/login/v1/";
    public static final String RELEASE_ENDPOINT = SERVER + "api/release/v1/";
    public static final String AUTHENTICATION_ENDPOINT = SERVER + "api/authentication/v1/";
    public static final String PERSONAL_ENDPOINT = SERVER + "api/personal/v1/";
    public static final String MESSAGE_ENDPOINT = SERVER + "api/message/v1/";
    public static final String FILE_ENDPOINT = SERVER + "api/file/v1/";
    public static final String GLOBAL_ENDPOINT = SERVER + "api/global/v1/";
    public static final String SINA_BASE_URL = SERVER;

    /**
     * Share links: prefix + id.
     */
    public static final String SHARE_TRENDS = SERVER + "share/trends/";
    public static final String SHARE_TALENT = SERVER + "share/talent/";
    public static final String SHARE_ANNUNCIATE = SERVER + "share/annunciate/";
    public static final String SHARE_LABEL = SERVER + "share/label/";

    /**
     * Price units 1 to 9, named as StringUtils.transformUnit names them.
     */
    public static final List<Unit> UNIT_LIST = new ArrayList<>();

    static {
        for (int id = 1; id <= 9; id++) {
            UNIT_LIST.add(new Unit("" + id, StringUtils.transformUnit(id)));
        }
    }
}
