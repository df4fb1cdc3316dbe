/*
 * Stand-in for the app's backend: the authentication and personal endpoints (banners, channels,
 * recommended users, profiles and archives, organisations, verification, follow lists, reports,
 * feedback).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.AUTH;
import static backend.BackendServer.PERSONAL;
import static backend.BackendServer.fail;
import static backend.BackendServer.invalid;
import static backend.ContentApi.newest;
import static backend.Store.m;

final class PeopleApi {
    private PeopleApi() {
    }

    static void register(BackendServer s) {
        Store db = s.db;

        s.on(AUTH + "banner/get", c -> {
            List<Object> list = new ArrayList<>();
            int sort = 0;
            for (Store.Banner b : db.banners) {
                list.add(m("id", b.id, "userId", b.target, "name", b.name, "url", c.base + BackendServer.FILES + b.url,
                        "sort", ++sort, "picture", b.picture, "isUser", b.isUser));
            }
            return list;
        });
        s.on(AUTH + "findChannel/get", c -> c.page(newest(db.channels, x -> true), x -> m("id", x.id, "relationId", x.relationId,
                "name", x.name, "text", x.text, "url", c.base + BackendServer.FILES + x.url, "sort", x.id, "picture", x.picture,
                "type", x.type, "createTime", BackendServer.time(x.created), "updateTime", BackendServer.time(x.created),
                "state", 1, "userId2", x.type == 1 ? x.relationId : 0, "userType", x.type == 1 ? db.user(x.relationId).type : 0)));
        s.on(AUTH + "recommendRed/get", c -> {
            List<Store.User> reds = newest(new ArrayList<>(db.users.values()), u -> u.type == 1);
            reds.sort((a, b) -> fans(db, b) - fans(db, a));
            List<Object> list = new ArrayList<>();
            for (Store.User u : reds) {
                list.add(m("headImgUrl", u.avatar, "name", u.authName, "nickname", u.nickname, "photo", u.avatar, "userId", "" + u.id));
            }
            return list;
        });

        // ---- a user's page ----
        s.on(AUTH + "identity/isbinding", c -> db.baseInfo(user(db, c.i("userId")), c.caller > 0 ? c.caller : c.i("user")));
        s.on(AUTH + "content/get", c -> {
            Store.User u = user(db, c.i("userId"));
            return m("dynamic", db.count(db.posts, p -> !p.deleted && ((Store.Post) p).userId == u.id),
                    "follow", db.count(db.follows, f -> ((Store.Follow) f).from == u.id), "fan", fans(db, u));
        });
        s.on(PERSONAL + "archives/select", c -> db.userInfo(user(db, c.i("userId"))));
        s.on(PERSONAL + "archives/create", c -> {
            Store.User u = c.me();
            for (String k : new String[]{"height", "weight", "bust", "waist", "hipline", "constellation", "characteristics", "experience"}) {
                if (c.has(k)) u.archive.put(k, c.s(k));
            }
            return "" + u.id;
        });
        s.on(PERSONAL + "features/select", c -> db.features);
        s.on(AUTH + "information/update", c -> {
            Store.User u = db.users.get(c.caller > 0 ? c.caller : c.i("id"));
            if (u == null) throw fail("请先登录");
            u.nickname = c.need("nickname", "请录入昵称");
            u.sex = c.i("sex");
            u.birthday = c.s("birthday");
            u.provinceId = c.i("province");
            u.cityId = c.i("city");
            u.intro = c.s("introduction");
            if (c.has("headImgUrl")) u.avatar = db.nameOf(c.s("headImgUrl"));
            return "" + u.id;
        });
        s.on(AUTH + "agency/get", c -> {
            Store.User u = user(db, c.i("userId"));
            if (u.type != 2) throw fail("该用户不是机构");
            return m("userId", u.id, "type", typeName(db, u.orgType), "name", u.authName, "adds", db.place(u.orgAdds),
                    "introduction", u.intro, "headImgUrl", u.avatar);
        });
        s.on(AUTH + "agency/update", c -> {
            Store.User u = c.me();
            if (u.type != 2) throw fail("只有机构可以编辑机构资料");
            if (c.has("name")) u.authName = c.need("name", "请录入机构名称");
            if (c.has("type")) u.orgType = typeCode(db, c.s("type"));
            if (c.has("adds")) u.orgAdds = c.s("adds");
            u.intro = c.s("introduction");
            if (c.has("headImgUrl")) u.avatar = db.nameOf(c.s("headImgUrl"));
            return "" + u.id;
        });

        // ---- follow lists ----
        s.on(AUTH + "fans/users", c -> fansOf(db, c, true));
        s.on(AUTH + "follow/others", c -> fansOf(db, c, false));
        s.on(AUTH + "follow/users", c -> followsOf(db, c, true));
        s.on(AUTH + "followOthers/select", c -> followsOf(db, c, false));

        // ---- verification ----
        s.on(AUTH + "organization/get", c -> db.orgTypes);
        s.on(AUTH + "identity/qualification", c -> {
            Store.User u = c.me();
            return m("archives", u.archive.values().stream().anyMatch(v -> v != null && !v.isEmpty()),
                    "mobile", u.phone != null,
                    "talent", db.count(db.talents, t -> !t.deleted && ((Store.Talent) t).userId == u.id) > 0,
                    "dynamic", db.count(db.posts, p -> !p.deleted && ((Store.Post) p).userId == u.id) > 0);
        });
        s.on(AUTH + "identity/reds", c -> {
            Store.User u = c.me();
            boolean ready = u.phone != null && !u.archive.isEmpty()
                    && db.count(db.talents, t -> !t.deleted && ((Store.Talent) t).userId == u.id) > 0
                    && db.count(db.posts, p -> !p.deleted && ((Store.Post) p).userId == u.id) > 0;
            if (!ready) throw fail("请先绑定手机、完善档案并发布动态和才艺");
            String role = c.need("name", "请选择认证角色");
            if (c.ids("photo").stream().noneMatch(id -> db.key(id) != null)) throw invalid("请上传认证照片");
            verify(u, 1, role);
            return "" + u.id;
        });
        s.on(AUTH + "identity/fans", c -> {
            Store.User u = c.me();
            StringBuilder names = new StringBuilder();
            for (int id : c.ids("redsId")) {
                Store.User red = db.users.get(id);
                if (red == null || red.type != 1 || !db.follows(u.id, id)) throw fail("只能认证为已关注达人的粉丝");
                names.append(names.length() > 0 ? "、" : "").append(red.nickname);
            }
            if (names.length() == 0) throw invalid("请选择达人");
            verify(u, 3, names + "的粉丝");
            return "" + u.id;
        });
        s.on(AUTH + "identity/agency", c -> {
            Store.User u = c.me();
            String name = c.need("name", "请录入机构名称");
            u.orgType = typeCode(db, c.need("type", "请选择机构类型"));
            u.orgAdds = c.s("adds");
            c.need("linkman", "请录入联系人");
            c.need("phone", "请录入联系电话");
            if (db.key(c.i("photo")) == null) throw invalid("请上传营业执照");
            verify(u, 2, name);
            return "" + u.id;
        });

        // ---- reports and feedback ----
        s.on(AUTH + "report/create", c -> {
            if (c.s("reportType") == null && c.s("reportText") == null) throw invalid("请选择举报原因");
            return "" + keep(db.reports, c);
        });
        s.on(AUTH + "feedback/create", c -> {
            c.need("text", "请录入反馈内容");
            return "" + keep(db.feedbacks, c);
        });
    }

    private static Store.User user(Store db, int id) {
        Store.User u = db.users.get(id);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private static int fans(Store db, Store.User u) {
        return db.count(db.follows, f -> ((Store.Follow) f).to == u.id);
    }

    private static void verify(Store.User u, int type, String name) {
        u.type = type;
        u.authName = name;
        u.authApplied = true;
        u.authState = 1;
    }

    /** Fans of the named user; "fan" in each row tells whether the caller follows that fan. */
    private static Object fansOf(Store db, BackendServer.Call c, boolean self) {
        int owner = c.i("userId"), viewer = c.caller > 0 ? c.caller : owner;
        return c.page(newest(db.follows, f -> f.to == owner), f -> db.followRow(f, true, viewer, self));
    }

    /** Users the named one follows; state "1" keeps the verified artists only (fan verification). */
    private static Object followsOf(Store db, BackendServer.Call c, boolean self) {
        int owner = c.i("userId"), viewer = c.caller > 0 ? c.caller : owner;
        boolean reds = "1".equals(c.s("state"));
        return c.page(newest(db.follows, f -> f.from == owner && (!reds || db.user(f.to).type == 1)),
                f -> db.followRow(f, false, viewer, self));
    }

    private static String typeName(Store db, String code) {
        for (Map<String, Object> t : db.orgTypes) {
            if (t.get("code").equals(code)) return (String) t.get("name");
        }
        return code;
    }

    private static String typeCode(Store db, String value) {
        for (Map<String, Object> t : db.orgTypes) {
            if (t.get("name").equals(value)) return (String) t.get("code");
        }
        return value;
    }

    private static int keep(List<JsonObject> list, BackendServer.Call c) {
        JsonObject entry = c.body.deepCopy();
        entry.addProperty("from", c.uid());
        entry.addProperty("time", BackendServer.time(System.currentTimeMillis()));
        list.add(entry);
        return list.size();
    }
}
