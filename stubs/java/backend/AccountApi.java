/*
 * Stand-in for the app's backend: accounts (LoginService, SettingService), IM signatures
 * (MessageService), constants and upload tokens (GlobalService).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.BackendServer.FILE;
import static backend.BackendServer.FILES;
import static backend.BackendServer.LOGIN;
import static backend.BackendServer.MESSAGE;
import static backend.BackendServer.SYSTEM;
import static backend.BackendServer.fail;
import static backend.BackendServer.invalid;
import static backend.Store.m;

final class AccountApi {
    /** Key of the IM signatures (the chat service would hold the same one). */
    static final String IM_APP_ID = "obvotra-im", IM_KEY = BackendServer.hex(32);

    private AccountApi() {
    }

    static void register(BackendServer s) {
        Store db = s.db;

        s.on(LOGIN + "code", c -> {
            // No SMS goes out in this stub: newCode only keeps the code in memory and prints it to
            // standard output, and lastCode returns it until useCode consumes it.
            BackendServer.newCode(phone(c));
            return "验证码已发送";
        });
        s.on(LOGIN + "isPhoneExists", c -> db.byPhone(phone(c)) != null ? "1" : "0");
        s.on(LOGIN + "register", c -> {
            c.signed(c.s("passWd"));
            String phone = phone(c);
            String pass = c.need("passWd", "请录入密码");
            if (db.byPhone(phone) != null) throw fail("该手机号已注册");
            BackendServer.useCode(phone, c.s("code"));
            Store.User u = db.new User();
            u.phone = phone;
            u.pass = pass;
            u.readLike = u.readReply = u.readFollow = u.created;
            db.users.put(u.id, u);
            return signIn(db, c, u, 1);
        });
        s.on(LOGIN + "forgetPassword", c -> {
            c.signed(c.s("passWd"));
            String phone = phone(c);
            String pass = c.need("passWd", "请录入密码");
            Store.User u = db.byPhone(phone);
            if (u == null) throw fail("该手机号未注册");
            BackendServer.useCode(phone, c.s("code"));
            u.pass = pass;
            return "密码已重置";
        });
        s.on(LOGIN + "userinfo", c -> {
            Store.User u = c.me();
            u.nickname = c.need("nickname", "请录入昵称");
            u.sex = c.i("sex");
            u.provinceId = c.i("province");
            u.cityId = c.i("city");
            if (c.has("headImgUrl")) u.avatar = db.nameOf(c.s("headImgUrl"));
            return "资料已保存";
        });
        s.on(LOGIN + "login", c -> {
            c.signed(c.s("passWd"));
            Store.User u = db.byPhone(phone(c));
            if (u == null || u.pass == null || !u.pass.equals(c.s("passWd"))) throw fail("手机号或密码错误");
            return signIn(db, c, u, 1);
        });
        s.on(LOGIN + "tokenin", c -> {
            c.signed(c.s("token"));
            Store.User u = db.byToken(c.s("token"));
            if (u == null) throw fail("登录已失效，请重新登录");
            c.session(u, u.token.charAt(0) - '0');
            return db.account(u);
        });
        s.on(LOGIN + "otherLogin", c -> {
            c.signed(c.s("uid"));
            int type = c.i("type");
            String uid = c.need("uid", "授权信息不完整");
            if (type < 2 || type > 4) throw invalid("不支持的登录方式");
            Store.User u = db.byBind(type, uid);
            if (u == null) {
                u = db.new User();
                u.nickname = c.s("nickname") == null ? "" : c.s("nickname");
                u.avatar = c.s("headImgUrl");
                u.readLike = u.readReply = u.readFollow = u.created;
                db.users.put(u.id, u);
            }
            u.binds.put(type, new String[]{uid, c.s("nickname")});
            return signIn(db, c, u, type);
        });
        s.on(LOGIN + "getNicknameAndHeadImgUrl", c -> {
            List<Object> list = new ArrayList<>();
            for (String id : c.strings("userIds")) {
                Store.User u = db.users.get(Store.parse(id));
                if (u != null) {
                    list.add(m("userId", u.id, "nickname", u.nickname, "headImgUrl", u.avatar, "authenticationType", u.type));
                }
            }
            return list;
        });
        s.on(LOGIN + "headimg", c -> {
            Store.User u = c.me();
            u.avatar = db.nameOf(c.need("headImgUrl", "缺少头像"));
            return u.avatar;
        });

        // SettingService (same endpoint; "code" above serves it too)
        s.on(LOGIN + "checkBind", c -> {
            Store.User u = c.me();
            String[] wx = u.binds.get(2), qq = u.binds.get(3), sina = u.binds.get(4);
            return m("isBindPhone", u.phone != null ? 1 : 0, "phone", u.phone,
                    "isBindWeixin", wx != null ? 1 : 0, "wxNickname", wx != null ? wx[1] : null,
                    "isBindQq", qq != null ? 1 : 0, "qqNickname", qq != null ? qq[1] : null,
                    "isBindSina", sina != null ? 1 : 0, "sinaNickname", sina != null ? sina[1] : null,
                    "loginType", c.loginType > 0 ? c.loginType : u.loginType);
        });
        s.on(LOGIN + "bind", c -> {
            c.signed(c.s("uid"));
            Store.User u = c.me();
            int type = c.i("type");
            String uid = c.need("uid", "授权信息不完整");
            if (type < 2 || type > 4) throw invalid("不支持的账号类型");
            Store.User other = db.byBind(type, uid);
            if (other != null && other != u) throw fail("该账号已绑定其他用户");
            u.binds.put(type, new String[]{uid, c.s("nickname")});
            return m("type", type, "nickname", c.s("nickname"));
        });
        s.on(LOGIN + "unbind", c -> {
            c.signed(c.s("uid"));
            Store.User u = c.me();
            String[] bound = u.binds.remove(c.i("type"));
            if (bound == null) throw fail("未绑定该账号");
            return m("type", c.i("type"), "nickname", bound[1]);
        });
        s.on(LOGIN + "bindPhone", c -> {
            Store.User u = c.me();
            String phone = phone(c);
            Store.User other = db.byPhone(phone);
            if (other != null && other != u) throw fail("该手机号已被其他账号使用");
            BackendServer.useCode(phone, c.s("code"));
            u.phone = phone;
            return phone;
        });
        s.on(LOGIN + "changePassword", c -> {
            c.signed(c.s("passWd") + c.s("newPassWd"));
            Store.User u = c.me();
            if (u.pass == null || !u.pass.equals(c.s("passWd"))) throw fail("原密码错误");
            u.pass = c.need("newPassWd", "请录入新密码");
            return "密码已修改";
        });

        // MessageService: the IM signature over appId:clientId:sorted members:timestamp:nonce
        s.on(MESSAGE + "getSignature2", c -> {
            Store.User u = db.users.get(Store.parse(c.s("clientId")));
            if (u == null) throw fail("用户不存在");
            List<String> members = c.strings("members");
            Collections.sort(members);
            String nonce = BackendServer.hex(8);
            long timestamp = System.currentTimeMillis() / 1000;
            String text = IM_APP_ID + ":" + u.id + ":" + String.join(":", members) + ":" + timestamp + ":" + nonce;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(IM_KEY.getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder signature = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes("UTF-8"))) signature.append(String.format("%02x", b));
            return m("nonce", nonce, "timestamp", timestamp, "signature", signature.toString());
        });

        // GlobalService: constants point at this server's own files
        s.on(SYSTEM + "constants", c -> m("yapkUpdateLog", db.apkLog, "yapkUrl", c.base + FILES + "apk/obvotra.apk",
                "yapkVersion", db.apkVersion, "yapkVersionName", db.apkVersionName, "citiesUrl", c.base + "data/cities.json",
                "citiesUrlVersion", "1", "imageUrlPrefix", c.base + FILES, "videoUrlPrefix", c.base + FILES,
                "splashUrl", c.base + FILES + "img/splash.png", "splashVersion", "1", "yapkForceUpdate", db.apkForced ? "1" : "0"));
        s.on(FILE + "getAppToken", c -> {
            int type = c.i("type") == 2 ? 2 : 1;
            long expires = System.currentTimeMillis() + 3600_000L;
            java.text.SimpleDateFormat gmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            gmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The access key id, secret and security token are random hex, not credentials issued
            // by a storage service, and the expiration is one hour after the request.
            return m("region", OssTunnel.REGION, "bucket", BackendServer.BUCKET, "dir", type == 2 ? "video/" : "img/",
                    "accessKeyId", "STS." + BackendServer.hex(16), "accessKeySecret", BackendServer.hex(30),
                    "securityToken", BackendServer.hex(48), "expiration", gmt.format(expires), "expirationMillis", expires,
                    "callbackUrl", c.base + FILE.substring(1) + "callback",
                    "callbackBody", "object=${object}&size=${size}&mimeType=${mimeType}&width=${imageInfo.width}"
                            + "&height=${imageInfo.height}&type=" + type + "&resolution=" + (c.s("resolution") == null ? "" : c.s("resolution")));
        });
    }

    private static String phone(BackendServer.Call c) {
        String phone = c.need("phone", "请录入手机号");
        if (!phone.matches("1\\d{10}")) throw invalid("手机号格式不正确");
        return phone;
    }

    /** A new token (its first digit tells the login type, as LoginUtils reads it) and session. */
    private static Object signIn(Store db, BackendServer.Call c, Store.User u, int type) {
        u.token = type + BackendServer.hex(31);
        u.token2 = BackendServer.hex(32);
        c.session(u, type);
        return db.account(u);
    }
}
