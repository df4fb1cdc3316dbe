/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server (JDK com.sun.net.httpserver
 * and Gson) that answers every path of the app's Retrofit *Service interfaces in the Response envelope,
 * keeps its state in memory (Store) and serves the files uploaded to it. Not part of the app.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class BackendServer {
    static final String LOGIN = "/api/login/v1/", RELEASE = "/api/release/v1/", AUTH = "/api/authentication/v1/",
            PERSONAL = "/api/personal/v1/", MESSAGE = "/api/message/v1/", FILE = "/api/file/v1/", SYSTEM = "/system/v2/";
    /** Where uploaded and seeded files are served; constants' imageUrlPrefix and videoUrlPrefix point here. */
    static final String FILES = "files/";
    /** The storage bucket that upload tokens name; a path-style upload ("/obvotra/img/a.png") drops it. */
    static final String BUCKET = "obvotra";
    static final Gson GSON = new Gson();
    static final Random RANDOM = new Random();
    /** The verification codes sent "by SMS", by mobile number. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    final Store db = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AccountApi.register(this);
        ContentApi.register(this);
        PeopleApi.register(this);
        server.createContext("/", this::serve);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on http://localhost:" + s.getPort() + "/");
    }

    /** Publishes a new app package, as a release does: from then on the constants announce it. */
    public void publishApk(int versionCode, String versionName, String log, boolean forced) {
        synchronized (db) {
            db.apkVersion = versionCode;
            db.apkVersionName = versionName;
            db.apkLog = log;
            db.apkForced = forced;
        }
    }

    /** Publishes a video post of the user with this mobile number, naming the user's talents, as a release does. */
    public void publishVideo(String mobile, String text) {
        synchronized (db) {
            Store.User u = db.byPhone(mobile);
            Store.Post p = db.new Post();
            p.userId = u.id;
            p.isVideo = 2;
            p.text = text;
            p.pictures.add(db.addFile("video/post-" + p.id + ".mp4", new byte[64], 2, 0, 0).id);
            p.cover = db.addFile("img/post-" + p.id + ".png", Store.png(0x9C27B0, 300, 400), 1, 300, 400).id;
            for (Store.Talent t : ContentApi.newest(db.talents, t -> t.userId == u.id)) p.talents.add(t.id);
            db.posts.add(p);
        }
    }

    /** The last verification code made for this mobile number and not used yet, or null. */
    public static String lastCode(String mobile) {
        return CODES.get(mobile);
    }

    static String newCode(String mobile) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        // Printing to standard output is the only delivery; unlike the SMS the reply "验证码已发送"
        // speaks of, nothing is sent to the phone.
        System.out.println("[backend] verification code for " + mobile + ": " + code);
        return code;
    }

    static void useCode(String mobile, String code) {
        if (code == null || !code.equals(CODES.get(mobile))) {
            throw new Fail("WeiguanValidationException", "验证码错误");
        }
        CODES.remove(mobile);
    }

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            if ("PUT".equals(method)) {
                String key = path.startsWith("/" + BUCKET + "/") ? path.substring(BUCKET.length() + 2) : path.substring(1);
                String json;
                synchronized (db) {
                    json = db.upload(key, in, ex.getRequestHeaders().getFirst("Content-Type"),
                            ex.getRequestHeaders().getFirst("x-oss-callback"));
                }
                ex.getResponseHeaders().add("ETag", "\"" + md5(in).toUpperCase(Locale.ROOT) + "\"");
                send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] file = null;
                String key = path.startsWith("/" + FILES) ? path.substring(FILES.length() + 1) : null;
                if (key != null && key.contains("@")) {
                    key = key.substring(0, key.indexOf('@')); // image-processing suffix such as "@128h_128w.png"
                }
                if (key != null) {
                    synchronized (db) {
                        file = db.blobs.get(key);
                    }
                } else if (path.equals("/data/cities.json")) {
                    file = Store.resource("cities.json");
                } else if (path.startsWith("/avatar/")) {
                    file = Store.png(path.hashCode() & 0xFFFFFF, 64, 64); // a sign-in platform's avatar
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(key == null ? path : key), file);
                }
            } else {
                Handler handler = routes.get(path);
                if (handler == null) {
                    send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String json;
                    synchronized (db) {
                        json = answer(handler, ex, in);
                    }
                    send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Runs the handler and wraps what it gives in the Response envelope. */
    private String answer(Handler handler, HttpExchange ex, byte[] in) {
        Map<String, Object> r = new LinkedHashMap<>();
        try {
            Object result = handler.handle(new Call(ex, in));
            if (result instanceof List) {
                List<?> list = (List<?>) result;
                // A handler's plain list comes back as page 1 holding every item, with pageSize
                // and totalCount both set to its length; any pageNo, pageSize or time the request
                // sent is ignored here, unlike Call.page.
                result = new Paged(list, 1, list.size(), list.size(), format(System.currentTimeMillis(), EXT));
            }
            r.put("success", true);
            if (result instanceof Paged) {
                Paged p = (Paged) result;
                r.put("result", p.items);
                r.put("page", Store.m("pageNo", p.pageNo, "pageSize", p.pageSize, "totalCount", p.totalCount,
                        "ext", p.ext, "result", p.items));
            } else {
                r.put("result", result);
            }
        } catch (Fail f) {
            r.put("success", false);
            r.put("code", f.code);
            r.put("errMsg", Store.m("global", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            r.put("success", false);
            r.put("code", "Exception");
            r.put("errMsg", Store.m("global", "Internal Server Error"));
        }
        return GSON.toJson(r);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html")) return "text/html;charset=utf-8";
        if (n.endsWith(".json")) return "application/json;charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- time, hashing ----

    /** Times in answers, as the app parses them (StringUtils.dateString2Date). */
    static final String TIME = "yyyy-MM-dd HH:mm:ss.S";
    /** The paging time anchor handed back in page.ext. */
    static final String EXT = "yyyy-MM-dd HH:mm:ss.SSS";

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(millis);
    }

    static String time(long millis) {
        return format(millis, TIME);
    }

    /** Parses a time the app sent; a time without milliseconds stands for the whole second. */
    static long parseTime(String s, long otherwise) {
        if (s == null || s.trim().isEmpty()) return otherwise;
        s = s.trim();
        String[] patterns = {EXT, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setLenient(false);
                long t = f.parse(s).getTime();
                return p.equals(EXT) && s.length() > 20 ? t : t + 999;
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return otherwise;
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** md5 rotated left by three characters, as the app hashes passwords and signs login calls. */
    static String rotatedMd5(String s) {
        String h = md5(s);
        return h.substring(3, 32) + h.substring(0, 3);
    }

    static String hex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    // ---- the envelope's pieces ----

    /** A failure the app shows: code "WeiguanException" (errMsg.global shown) or "WeiguanValidationException". */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail("WeiguanException", message);
    }

    static Fail invalid(String message) {
        return new Fail("WeiguanValidationException", message);
    }

    static class Paged {
        final List<?> items;
        final int pageNo, pageSize, totalCount;
        final String ext;

        Paged(List<?> items, int pageNo, int pageSize, int totalCount, String ext) {
            this.items = items;
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.totalCount = totalCount;
            this.ext = ext;
        }
    }

    /** One request: its JSON body, who sends it and the server's own address as the client reached it. */
    final class Call {
        final HttpExchange ex;
        final JsonObject body;
        final String base;
        /** The user of the session cookie (X-X-T or Cookie X-X-U), 0 without one. */
        final int caller;
        final int loginType;

        Call(HttpExchange ex, byte[] in) {
            this.ex = ex;
            String text = new String(in, StandardCharsets.UTF_8).trim();
            body = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "localhost:" + getPort()) + "/";
            String session = header("X-X-T");
            String cookie = header("Cookie");
            if (session == null && cookie != null) {
                for (String part : cookie.split(";")) {
                    if (part.trim().startsWith("X-X-U=")) session = part.trim().substring(6);
                }
            }
            int[] s = session == null ? null : db.sessions.get(session);
            caller = s == null ? 0 : s[0];
            loginType = s == null ? 0 : s[1];
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        boolean has(String key) {
            return body.has(key) && !body.get(key).isJsonNull();
        }

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A required text field: blank gets the validation failure. */
        String need(String key, String message) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) throw invalid(message);
            return v.trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        /** A comma-separated id list ("3,5,"). */
        List<Integer> ids(String key) {
            List<Integer> ids = new ArrayList<>();
            String v = s(key);
            if (v != null) {
                for (String part : v.split(",")) {
                    try {
                        ids.add(Integer.parseInt(part.trim()));
                    } catch (NumberFormatException ignored) {
                        // blanks and trailing commas
                    }
                }
            }
            return ids;
        }

        List<String> strings(String key) {
            List<String> list = new ArrayList<>();
            JsonElement e = body.get(key);
            if (e != null && e.isJsonArray()) {
                for (JsonElement item : (JsonArray) e) list.add(item.getAsString());
            }
            return list;
        }

        /** Who calls: the session's user, else the userId the body names. */
        int uid() {
            return caller > 0 ? caller : i("userId");
        }

        /** The calling user; a call that needs one and has none fails. */
        Store.User me() {
            Store.User u = db.users.get(uid());
            if (u == null) throw fail("请先登录");
            return u;
        }

        /** Checks X-X-A as ServiceFactory.getAuth makes it from the login header param of this call. */
        void signed(String param) {
            String expected = param == null || param.isEmpty() ? ""
                    : rotatedMd5(header("X-X-D") + header("X-X-M") + param + "d");
            if (!expected.equals(header("X-X-A") == null ? "" : header("X-X-A"))) throw fail("签名校验失败");
        }

        /** Opens a session for the user and sets it as the X-X-U cookie. */
        void session(Store.User u, int type) {
            String value = u.id + "|" + System.currentTimeMillis() + "|" + hex(16);
            db.sessions.put(value, new int[]{u.id, type});
            u.loginType = type;
            String host = base.substring(7, base.length() - 1);
            if (host.startsWith("[")) host = host.substring(0, host.indexOf(']') + 1);
            else if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
            ex.getResponseHeaders().add("Set-Cookie", "X-X-U=" + value + "; Domain=" + host + "; Path=/");
        }

        /** One page of newest-first records made up to the time anchor the request names. */
        <T extends Store.Rec> Paged page(List<T> records, Function<T, Object> view) {
            long anchor = parseTime(s("time"), System.currentTimeMillis());
            int pageNo = Math.max(1, i("pageNo"));
            int pageSize = i("pageSize") > 0 ? i("pageSize") : 10;
            List<T> fit = new ArrayList<>();
            for (T r : records) {
                if (r.created <= anchor) fit.add(r);
            }
            List<Object> items = new ArrayList<>();
            for (int k = (pageNo - 1) * pageSize; k < fit.size() && k < pageNo * pageSize; k++) {
                items.add(view.apply(fit.get(k)));
            }
            return new Paged(items, pageNo, pageSize, fit.size(), format(anchor, EXT));
        }
    }

    static String base64(String s) {
        return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
    }
}
