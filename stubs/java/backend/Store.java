/*
 * Stand-in for the app's backend: its in-memory state (users, posts, follows, talents, notices,
 * labels, files ...), a small seed built at start, and the answer shapes of the app's models.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static backend.BackendServer.time;

class Store {
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    int seq;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Like> likes = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Talent> talents = new ArrayList<>();
    final List<Work> works = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<Integer, Recruit> recruits = new HashMap<>();
    final List<Label> labels = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    final List<Channel> channels = new ArrayList<>();
    final Map<Integer, FileRec> files = new HashMap<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    /** The newest app package published (the constants announce it): version code, name, update log, forced. */
    int apkVersion = 1;
    String apkVersionName = "1.0.0", apkLog = "修复已知问题";
    boolean apkForced;
    /** Session cookie value → {userId, login type}. */
    final Map<String, int[]> sessions = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>(), feedbacks = new ArrayList<>();
    /** Talent categories (release/talent TalentTag: id, pid, name), personal features, organization types. */
    final List<Map<String, Object>> categories = new ArrayList<>(), features = new ArrayList<>(), orgTypes = new ArrayList<>();
    /** City id → {province id, province name, city name}, from cities.json. */
    final Map<Integer, Object[]> cities = new HashMap<>();
    final Map<Integer, String> provinces = new HashMap<>();

    // ---- records ----

    class Rec {
        final int id = ++seq;
        long created = System.currentTimeMillis();
        boolean deleted;
    }

    class User extends Rec {
        String phone, pass, nickname = "", birthday, intro, avatar, token, token2;
        int sex, provinceId, cityId, loginType = 1;
        /** Verification: 0 none, 1 artist ("red"), 2 organization, 3 fan; name shown with it. */
        int type, authState;
        boolean authApplied;
        String authName, orgType, orgAdds;
        final Map<String, String> archive = new LinkedHashMap<>();
        /** Third-party accounts: type (2 WeChat, 3 QQ, 4 Weibo) → {uid, nickname}. */
        final Map<Integer, String[]> binds = new HashMap<>();
        long readLike, readReply, readFollow;
    }

    class Post extends Rec {
        int userId, cover, isVideo;
        String text;
        List<Integer> pictures = new ArrayList<>(), talents = new ArrayList<>(), labels = new ArrayList<>();
    }

    class Comment extends Rec {
        int postId, userId, replyId;
        String text;
    }

    class Like extends Rec {
        int postId, userId;
    }

    class Follow extends Rec {
        int from, to;
    }

    class Talent extends Rec {
        int userId, categoryId, price, unit, cityId, cover;
        String name, categoryName, details;
    }

    class Work extends Rec {
        int talentId, cover, type;
        String text;
        List<Integer> files = new ArrayList<>();
    }

    class Notice extends Rec {
        int userId, cityId, cover, isRun;
        String theme, adds, details;
        long start, end, register;
        List<Integer> recruits = new ArrayList<>(), pictures = new ArrayList<>(), applicants = new ArrayList<>();
    }

    class Recruit extends Rec {
        int userId, categoryId, number, unit, price;
        String categoryName;
    }

    class Label extends Rec {
        String name, text, picture, textUrl;
        long start, end;
        boolean home;
        int source;
    }

    class Banner extends Rec {
        String name, url, picture;
        int isUser, target;
    }

    class Channel extends Rec {
        String name, text, url, picture;
        int type, relationId;
    }

    class FileRec extends Rec {
        String key;
        int width, height, type;
    }

    // ---- lookups ----

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) return u;
        }
        return null;
    }

    User byToken(String token) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) return u;
        }
        return null;
    }

    User byBind(int type, String uid) {
        for (User u : users.values()) {
            String[] b = u.binds.get(type);
            if (b != null && b[0].equals(uid)) return u;
        }
        return null;
    }

    <T extends Rec> T find(List<T> list, int id) {
        for (T r : list) {
            if (r.id == id && !r.deleted) return r;
        }
        return null;
    }

    boolean follows(int from, int to) {
        return followOf(from, to) != null;
    }

    Follow followOf(int from, int to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) return f;
        }
        return null;
    }

    Like likeOf(int postId, int userId) {
        for (Like l : likes) {
            if (l.postId == postId && l.userId == userId) return l;
        }
        return null;
    }

    int count(List<? extends Rec> list, java.util.function.Predicate<Rec> test) {
        int n = 0;
        for (Rec r : list) {
            if (test.test(r)) n++;
        }
        return n;
    }

    String key(int fileId) {
        FileRec f = files.get(fileId);
        return f == null ? null : f.key;
    }

    /** A file id the app sent where a name belongs (an avatar) becomes that file's name. */
    String nameOf(String value) {
        try {
            String k = key(Integer.parseInt(value.trim()));
            return k != null ? k : value;
        } catch (RuntimeException e) {
            return value;
        }
    }

    String keys(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            if (key(id) != null) sb.append(sb.length() > 0 ? "," : "").append(key(id));
        }
        return sb.toString();
    }

    static String join(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() > 0 ? "," : "").append(id);
        return sb.toString();
    }

    String provinceName(int cityId) {
        Object[] c = cities.get(cityId);
        return c != null ? (String) c[1] : provinces.get(cityId);
    }

    String cityName(int cityId) {
        Object[] c = cities.get(cityId);
        return c != null ? (String) c[2] : null;
    }

    int provinceOf(int cityId) {
        Object[] c = cities.get(cityId);
        return c != null ? (Integer) c[0] : cityId;
    }

    /** "广东 深圳" from a city id the app sent in an address field; other text stays as it is. */
    String place(String value) {
        try {
            int id = Integer.parseInt(value.trim());
            if (cities.containsKey(id)) {
                return provinceName(id) + ("不限".equals(cityName(id)) ? "" : " " + cityName(id));
            }
        } catch (RuntimeException ignored) {
            // plain text
        }
        return value;
    }

    // ---- files ----

    FileRec addFile(String key, byte[] bytes, int type, int width, int height) {
        blobs.put(key, bytes);
        FileRec f = new FileRec();
        f.key = key;
        f.type = type;
        f.width = width;
        f.height = height;
        if (bytes != null && width == 0) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
                if (img != null) {
                    f.width = img.getWidth();
                    f.height = img.getHeight();
                }
            } catch (IOException | RuntimeException ignored) {
                // not an image: a video or some other file
            }
        }
        files.put(f.id, f);
        return f;
    }

    /**
     * A file put to the server (the storage upload): kept under its key; the callback it names may
     * give its size, and its answer is {success, result: file id}.
     */
    String upload(String key, byte[] bytes, String mimeType, String callbackHeader) {
        FileRec f = addFile(key, bytes, 0, 0, 0);
        Map<String, String> form = new HashMap<>();
        if (callbackHeader != null) {
            JsonObject cb = new JsonParser().parse(BackendServer.base64(callbackHeader)).getAsJsonObject();
            String template = cb.has("callbackBody") ? cb.get("callbackBody").getAsString() : "";
            template = template.replace("${object}", key).replace("${size}", "" + bytes.length)
                    .replace("${mimeType}", mimeType == null ? "" : mimeType)
                    .replace("${imageInfo.width}", "" + f.width).replace("${imageInfo.height}", "" + f.height);
            for (String pair : template.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        int width = parse(form.get("width")), height = parse(form.get("height"));
        Matcher res = Pattern.compile("(\\d+)\\D+(\\d+)").matcher(form.get("resolution") == null ? "" : form.get("resolution"));
        if (width == 0 && res.find()) {
            width = Integer.parseInt(res.group(1));
            height = Integer.parseInt(res.group(2));
        }
        if (width > 0) {
            f.width = width;
            f.height = height;
        }
        return BackendServer.GSON.toJson(m("success", true, "result", "" + f.id));
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/" + name)) {
            return in == null ? null : BackendServer.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] png(int rgb, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- answer shapes (field names of the app's models) ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }

    /** Stand-ins for a missing user or file in answers. */
    private final User nobody = new User();
    private final FileRec noFile = new FileRec();
    private final Post noPost = new Post();

    User user(int id) {
        User u = users.get(id);
        return u != null ? u : nobody;
    }

    Post post(int id) {
        for (Post p : posts) {
            if (p.id == id) return p;
        }
        return noPost;
    }

    int likeCount(Post p) {
        return count(likes, r -> ((Like) r).postId == p.id);
    }

    int replyCount(Post p) {
        return count(comments, r -> ((Comment) r).postId == p.id);
    }

    FileRec file(int id) {
        FileRec f = files.get(id);
        return f != null ? f : noFile;
    }

    /** home TrendsResponse */
    Object trends(Post p, int viewer) {
        User u = user(p.userId);
        FileRec cover = file(p.cover);
        List<Object> talentList = new ArrayList<>();
        for (int id : p.talents) {
            Talent t = find(talents, id);
            if (t != null) talentList.add(talentShort(t));
        }
        return m("id", p.id, "userId", p.userId, "cover", cover.key, "text", p.text, "createTime", time(p.created),
                "name", u.nickname, "photo", u.avatar, "isVideo", p.isVideo, "picture", keys(p.pictures),
                "follow", follows(viewer, p.userId) ? 1 : 0, "isLike", likeOf(p.id, viewer) != null ? 1 : 0,
                "likeCount", likeCount(p), "replyCount", replyCount(p), "detailsType", u.type,
                "video", p.isVideo == 2 && !p.pictures.isEmpty() ? key(p.pictures.get(0)) : null,
                "height", cover.height, "width", cover.width, "pictureSize", "" + p.pictures.size(),
                "isCompletion", false, "talents", talentList);
    }

    /** home TrendsDetailResponse */
    Object trendsDetail(Post p, int viewer) {
        List<Object> pictures = new ArrayList<>(), talentList = new ArrayList<>(), labelList = new ArrayList<>();
        for (int id : p.pictures) {
            FileRec f = file(id);
            pictures.add(m("id", id, "url", f.key, "width", f.width, "height", f.height));
        }
        for (int id : p.talents) {
            Talent t = find(talents, id);
            if (t != null) talentList.add(talentShort(t));
        }
        for (int id : p.labels) {
            Label l = find(labels, id);
            if (l != null) labelList.add(m("id", l.id, "name", l.name));
        }
        return m("id", p.id, "userId", p.userId, "cover", key(p.cover), "text", p.text, "picture", keys(p.pictures),
                "talent", join(p.talents), "isVideo", "" + p.isVideo, "isLike", likeOf(p.id, viewer) != null ? 1 : 0,
                "createTime", time(p.created), "pictureList", pictures, "talentList", talentList, "labelList", labelList);
    }

    /** TrendsDetailResponse.Talent */
    Object talentShort(Talent t) {
        return m("unit", t.unit, "price", t.price, "name", t.name, "id", t.id, "categoryName", t.categoryName,
                "categoryId", t.categoryId, "worksCover", key(t.cover), "cover", key(t.cover));
    }

    /** discover TalentResponse (also PersonalTalentResponse's fields) */
    Object talent(Talent t) {
        User u = user(t.userId);
        List<Object> images = new ArrayList<>();
        for (Work w : works) {
            if (w.talentId == t.id && !w.deleted) {
                for (int id : w.files) images.add(m("id", id, "type", w.type, "url", key(id)));
            }
        }
        return m("id", t.id, "userId", t.userId, "name", t.name, "categoryId", t.categoryId, "categoryName", t.categoryName,
                "details", t.details, "price", t.price, "unit", t.unit, "province", provinceName(t.cityId),
                "city", cityName(t.cityId), "worksCover", key(t.cover), "state", "1", "nickname", u.nickname,
                "headImgUrl", u.avatar, "createTime", time(t.created), "detailsType", u.type,
                "authenticationName", u.authName, "picture", key(t.cover), "pictureNum", images.size(), "list", images);
    }

    /** home TalentDetailResponse */
    Object talentDetail(Talent t, int viewer) {
        User u = user(t.userId);
        return m("id", t.id, "userId", t.userId, "name", t.name, "categoryId", t.categoryId, "categoryName", t.categoryName,
                "details", t.details, "price", t.price, "unit", t.unit, "province", provinceName(t.cityId),
                "city", cityName(t.cityId), "cityId", "" + t.cityId, "worksCover", key(t.cover), "worksCoverId", "" + t.cover,
                "state", "1", "nickname", u.nickname, "headImgUrl", u.avatar, "detailsType", u.type,
                "follow", follows(viewer, t.userId) ? 1 : 0);
    }

    /** home WorksResponse */
    Object work(Work w) {
        List<Object> list = new ArrayList<>();
        for (int id : w.files) {
            FileRec f = file(id);
            list.add(m("id", "" + id, "url", f.key, "width", f.width, "height", f.height,
                    "coverUrl", w.type == 1 ? key(w.cover) : null));
        }
        return m("id", w.id, "talentId", w.talentId, "text", w.text, "worksIds", join(w.files),
                "createTime", time(w.created), "cover", key(w.cover), "type", w.type, "list", list);
    }

    /** discover AnnunciateResponse */
    Object notice(Notice n) {
        User u = user(n.userId);
        List<Object> list = new ArrayList<>();
        StringBuilder summary = new StringBuilder();
        for (int id : n.recruits) {
            Recruit r = recruits.get(id);
            if (r == null) continue;
            list.add(m("number", "" + r.number, "unit", "" + r.unit, "id", "" + r.id, "categoryName", r.categoryName,
                    "categoryId", "" + r.categoryId));
            summary.append(summary.length() > 0 ? "," : "").append(r.categoryName).append(r.number).append("人");
        }
        return m("id", n.id, "userId", n.userId, "theme", n.theme, "recruitment", summary.toString(),
                "startTime", time(n.start), "endTime", time(n.end), "register", time(n.register),
                "province", provinceName(n.cityId), "city", cityName(n.cityId), "adds", n.adds, "details", n.details,
                "picture", key(n.cover), "state", running(n) ? "1" : "2", "recruitmentList", list, "num", 0,
                "isRun", n.isRun, "authenticationName", u.authName, "nickname", u.nickname, "detailsType", u.type);
    }

    boolean running(Notice n) {
        return n.isRun == 0 && n.register >= System.currentTimeMillis();
    }

    /** home AnnunciateDetailResponse */
    Object noticeDetail(Notice n) {
        List<Object> list = new ArrayList<>(), pictures = new ArrayList<>();
        for (int id : n.recruits) {
            if (recruits.containsKey(id)) list.add(recruit(recruits.get(id)));
        }
        for (int id : n.pictures) pictures.add(m("id", id, "url", key(id)));
        return m("id", n.id, "userId", n.userId, "theme", n.theme, "recruitment", join(n.recruits),
                "startTime", time(n.start), "endTime", time(n.end), "register", time(n.register),
                "province", provinceName(n.cityId), "city", cityName(n.cityId), "provinceId", provinceOf(n.cityId),
                "cityId", n.cityId, "adds", n.adds, "details", n.details, "picture", keys(n.pictures),
                "cover", key(n.cover), "recruitmentList", list, "pictureList", pictures);
    }

    /** release/notice RecruitResponse */
    Object recruit(Recruit r) {
        return m("id", r.id, "userId", r.userId, "categoryId", r.categoryId, "categoryName", r.categoryName,
                "number", r.number, "unit", r.unit, "price", r.price);
    }

    /** home BaseInfoResponse */
    Object baseInfo(User u, int viewer) {
        return m("userId", u.id, "authentication", u.authApplied, "type", u.type, "state", u.authState,
                "name", u.authName, "headImgUrl", u.avatar, "introduction", u.intro, "nickname", u.nickname,
                "examineType", "" + u.type, "follow", follows(viewer, u.id) ? 1 : 0);
    }

    /** home UserInfoResponse */
    Object userInfo(User u) {
        Map<String, Object> info = m("id", u.id, "userId", u.id);
        info.putAll(u.archive);
        info.putAll(m("nickname", u.nickname, "sex", u.sex, "birthday", u.birthday,
                "province", provinceName(u.provinceId), "provinceId", "" + u.provinceId,
                "city", cityName(u.cityId), "cityId", "" + u.cityId, "introduction", u.intro,
                "headImgUrl", u.avatar, "array", featureLines(u.archive.get("characteristics"))));
        return info;
    }

    /** The lines the profile shows for features "1,101,103.2,201": "风格：甜美 知性", "技能：舞蹈". */
    List<String> featureLines(String ids) {
        List<String> lines = new ArrayList<>();
        for (String group : ids == null ? new String[0] : ids.split("\\.")) {
            StringBuilder line = new StringBuilder();
            for (String id : group.split(",")) {
                for (Map<String, Object> f : features) {
                    if (String.valueOf(f.get("id")).equals(id.trim())) line.append(f.get("name")).append((Integer) f.get("pid") == 0 ? "：" : " ");
                }
            }
            if (line.length() > 0) lines.add(line.toString().trim());
        }
        return lines;
    }

    /** A row of fans (FansResponse) or follows (FollowsResponse): the other user of the follow. */
    Object followRow(Follow f, boolean fansList, int viewer, boolean self) {
        User other = user(fansList ? f.from : f.to);
        int fan = fansList || !self ? (follows(viewer, other.id) ? 1 : 0) : (follows(other.id, f.from) ? 1 : 0);
        return m("id", f.id, "userId", f.from, "followUserId", f.to, "fan", fan, "name", other.nickname,
                "photo", other.avatar, "createTime", time(f.created), "detailsType", other.type);
    }

    /** home CommentListResponse */
    Object comment(Comment c) {
        User u = user(c.userId);
        Post p = post(c.postId);
        return m("id", c.id, "userId", c.userId, "nickname", u.nickname, "headImgUrl", u.avatar, "cover", key(p.cover),
                "replyNickname", c.replyId > 0 ? user(c.replyId).nickname : null, "replyId", c.replyId, "text", c.text,
                "createTime", time(c.created), "dynamicId", "" + c.postId, "detailsType", u.type, "dynamicUserId", p.userId);
    }

    /** home PraiseListResponse */
    Object praise(Like l, int viewer) {
        User u = user(l.userId);
        Post p = post(l.postId);
        return m("userId", "" + l.userId, "createTime", time(l.created), "nickname", u.nickname, "headImgUrl", u.avatar,
                "cover", key(p.cover), "detailsType", u.type, "follow", follows(viewer, l.userId) ? 1 : 0, "dynamicId", l.postId);
    }

    /** label LabelDetailResponse */
    Object labelDetail(Label l) {
        return m("id", l.id, "name", l.name, "text", l.text, "textUrl", l.textUrl, "url", l.picture,
                "startTime", time(l.start), "endTime", time(l.end), "nowTime", time(System.currentTimeMillis()));
    }

    /** account LoginResponse (RegisterResponse and TokeninResponse take their fields from it) */
    Object account(User u) {
        return m("token", u.token, "token2", u.token2, "userId", u.id, "authenticationType", u.type,
                "nickname", u.nickname, "headImgUrl", u.avatar == null ? "" : u.avatar);
    }

    // ---- seed ----

    Store() {
        JsonArray data = new JsonParser().parse(new String(resource("cities.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("data");
        for (JsonElement e : data) {
            JsonObject p = e.getAsJsonObject();
            provinces.put(p.get("id").getAsInt(), p.get("name").getAsString());
            for (JsonElement c : p.getAsJsonArray("citys")) {
                JsonObject city = c.getAsJsonObject();
                cities.put(city.get("id").getAsInt(), new Object[]{p.get("id").getAsInt(), p.get("name").getAsString(),
                        city.get("name").getAsString()});
            }
        }
        seed();
    }

    private int image(String key, int rgb, int width, int height) {
        return addFile(key, png(rgb, width, height), 1, width, height).id;
    }

    private void seed() {
        long now = System.currentTimeMillis();
        addFile("img/splash.png", png(0x3F51B5, 360, 640), 1, 360, 640);
        addFile("apk/obvotra.apk", apk(), 0, 0, 0);
        addFile("html/label-intro.html", ("<html><body><p>夏日挑战：用一支舞或一张照片记录你的夏天，"
                + "带上话题发布即可参与。</p></body></html>").getBytes(StandardCharsets.UTF_8), 0, 0, 0);
        addFile("html/event.html", "<html><body><h3>新人报名季</h3><p>完善资料并发布作品，即有机会登上首页推荐。</p></body></html>"
                .getBytes(StandardCharsets.UTF_8), 0, 0, 0);

        String[][] people = {
                // phone, nickname, sex, city, type, verified name, introduction
                {"13800000001", "林小鹿", "2", "3101", "1", "舞蹈达人", "爵士舞老师，爱跳舞也爱旅行"},
                {"13800000002", "星光传媒", "0", "1101", "2", "星光传媒", "专注新人模特与艺人经纪"},
                {"13800000003", "阿杰", "1", "4401", "0", null, "喜欢拍照的普通人"},
                {"13800000004", "摄影师老周", "1", "4403", "1", "人像摄影师", "十年人像摄影，约拍请私信"}};
        int[] colors = {0xE91E63, 0x3F51B5, 0x4CAF50, 0xFF9800};
        User[] u = new User[people.length];
        for (int k = 0; k < people.length; k++) {
            String[] p = people[k];
            User x = u[k] = new User();
            x.created = now - (30 - k) * DAY;
            x.phone = p[0];
            x.pass = BackendServer.rotatedMd5("123456a");
            x.nickname = p[1];
            x.sex = Integer.parseInt(p[2]);
            x.cityId = Integer.parseInt(p[3]);
            x.provinceId = provinceOf(x.cityId);
            x.type = Integer.parseInt(p[4]);
            x.authName = p[5];
            x.authApplied = x.type != 0;
            x.authState = x.type != 0 ? 1 : 0;
            x.intro = p[6];
            x.avatar = file(image("img/avatar-" + (k + 1) + ".png", colors[k], 96, 96)).key;
            x.token = "1" + BackendServer.hex(31);
            x.token2 = BackendServer.hex(32);
            x.readLike = x.readReply = x.readFollow = now;
            users.put(x.id, x);
        }
        u[0].archive.putAll(m2("height", "165", "weight", "48", "constellation", "双子座", "characteristics", "1,101.2,201",
                "experience", "2019 年街舞大赛冠军"));
        u[1].orgType = "1";
        u[1].orgAdds = "北京 朝阳区";
        int[][] followPairs = {{3, 1}, {3, 4}, {1, 4}, {4, 1}, {2, 1}};
        for (int[] f : followPairs) follow(u[f[0] - 1].id, u[f[1] - 1].id, now - 5 * DAY);

        String[] labelNames = {"街舞", "旅行", "摄影", "夏日挑战"};
        for (int k = 0; k < labelNames.length; k++) {
            Label l = new Label();
            l.created = now - 20 * DAY;
            l.name = labelNames[k];
            l.text = labelNames[k] + "：分享你的" + labelNames[k] + "瞬间";
            l.picture = file(image("img/label-" + (k + 1) + ".png", 0x009688 + k * 0x101010, 360, 200)).key;
            l.textUrl = "html/label-intro.html";
            l.start = now - 10 * DAY;
            l.end = now + 30 * DAY;
            l.home = k < 2;
            l.source = k == 1 ? 1 : 0;
            labels.add(l);
        }

        category(1, 0, "表演,演员");
        category(11, 1, "舞蹈");
        category(12, 1, "唱歌");
        category(13, 1, "模特");
        category(2, 0, "摄影,摄影师");
        category(21, 2, "人像摄影");
        category(22, 2, "婚礼跟拍");
        String[][] featureRows = {{"1", "0", "风格"}, {"101", "1", "甜美"}, {"102", "1", "酷帅"}, {"103", "1", "知性"},
                {"2", "0", "技能"}, {"201", "2", "舞蹈"}, {"202", "2", "唱歌"}, {"203", "2", "乐器"}};
        for (String[] f : featureRows) features.add(m("id", Integer.parseInt(f[0]), "pid", Integer.parseInt(f[1]), "name", f[2]));
        String[] types = {"传媒公司", "经纪公司", "影视制作", "活动策划"};
        for (int k = 0; k < types.length; k++) orgTypes.add(m("code", "" + (k + 1), "name", types[k]));

        Talent dance = talent(u[0], "爵士舞教学", 11, "舞蹈", "零基础入门，一对一教学", 200, 1, 3101,
                image("img/talent-1.png", 0xF06292, 300, 400), now - 9 * DAY);
        Talent portrait = talent(u[3], "人像写真", 21, "人像摄影", "外景或棚拍，含精修 10 张", 500, 2, 4403,
                image("img/talent-2.png", 0x7986CB, 400, 300), now - 8 * DAY);
        work(dance, "课堂片段", image("img/work-1.png", 0xF48FB1, 300, 400), now - 9 * DAY);
        work(portrait, "样片", image("img/work-2.png", 0x9FA8DA, 400, 300), now - 8 * DAY);

        Object[][] postRows = {
                // user, text, label, talent, color, hours ago
                {0, "周末街舞课结课啦，谢谢大家！", 1, dance, 0xFFCDD2, 70},
                {3, "海边人像，傍晚的光最温柔", 3, portrait, 0xC5CAE9, 50},
                {2, "第一次去云南，风景太美了", 2, null, 0xC8E6C9, 30},
                {0, "新编的一段爵士，欢迎来练", 4, dance, 0xF8BBD0, 20},
                {3, "城市夜景扫街", 3, null, 0xB3E5FC, 10},
                {1, "星光传媒新人见面会圆满结束", 0, null, 0xFFE0B2, 5}};
        List<Post> seeded = new ArrayList<>();
        for (Object[] row : postRows) {
            Post p = new Post();
            p.created = now - (Integer) row[5] * HOUR;
            p.userId = u[(Integer) row[0]].id;
            p.text = (String) row[1];
            p.isVideo = 1;
            p.cover = image("img/post-" + p.id + ".png", (Integer) row[4], 300, 400);
            p.pictures.add(p.cover);
            p.pictures.add(image("img/post-" + p.id + "-2.png", ((Integer) row[4]) - 0x202020, 400, 300));
            if ((Integer) row[2] > 0) p.labels.add(labels.get((Integer) row[2] - 1).id);
            if (row[3] != null) p.talents.add(((Talent) row[3]).id);
            posts.add(p);
            seeded.add(p);
        }
        like(seeded.get(0), u[2], now - 60 * HOUR);
        like(seeded.get(0), u[3], now - 50 * HOUR);
        like(seeded.get(1), u[0], now - 40 * HOUR);
        like(seeded.get(3), u[2], now - 15 * HOUR);
        comment(seeded.get(0), u[2], 0, "老师跳得太好了！", now - 60 * HOUR);
        comment(seeded.get(0), u[0], u[2].id, "谢谢，下次课见～", now - 59 * HOUR);
        comment(seeded.get(1), u[2], 0, "求约拍！", now - 45 * HOUR);

        Notice n = new Notice();
        n.created = now - 3 * DAY;
        n.userId = u[1].id;
        n.theme = "夏季新品发布会模特招募";
        n.start = now + 10 * DAY;
        n.end = now + 12 * DAY;
        n.register = now + 7 * DAY;
        n.cityId = 1101;
        n.adds = "朝阳区国贸展厅";
        n.details = "身高 170cm 以上，有 T 台经验优先。";
        n.cover = image("img/notice-1.png", 0xFFB74D, 400, 225);
        n.pictures.add(n.cover);
        Recruit r = new Recruit();
        r.userId = u[1].id;
        r.categoryId = 13;
        r.categoryName = "模特";
        r.number = 3;
        r.unit = 9;
        r.price = 800;
        recruits.put(r.id, r);
        n.recruits.add(r.id);
        n.applicants.addAll(Arrays.asList(u[0].id, u[2].id));
        notices.add(n);

        Object[][] bannerRows = {{"爵士舞结课", 2, seeded.get(0).id}, {"达人推荐：林小鹿", 1, u[0].id},
                {"夏日挑战", 5, labels.get(3).id}, {"新人报名季", 0, 0}};
        for (Object[] row : bannerRows) {
            Banner b = new Banner();
            b.name = (String) row[0];
            b.isUser = (Integer) row[1];
            b.target = (Integer) row[2];
            b.url = "html/event.html";
            b.picture = file(image("img/banner-" + b.id + ".png", 0x00BCD4 + b.id * 0x040404, 720, 300)).key;
            banners.add(b);
        }
        Object[][] channelRows = {{"摄影师老周", "人像摄影达人", 1, u[3].id}, {"云南之旅", "旅行精选", 2, seeded.get(2).id},
                {"街舞", "街舞话题", 5, labels.get(0).id}, {"爵士舞教学", "才艺推荐", 3, dance.id},
                {"模特招募", "最新通告", 4, n.id}};
        for (Object[] row : channelRows) {
            Channel c = new Channel();
            c.created = now - 2 * DAY;
            c.name = (String) row[0];
            c.text = (String) row[1];
            c.type = (Integer) row[2];
            c.relationId = (Integer) row[3];
            c.url = "html/event.html";
            c.picture = file(image("img/channel-" + c.id + ".png", 0x8BC34A + c.id * 0x030303, 300, 300)).key;
            channels.add(c);
        }
    }

    private static Map<String, String> m2(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) map.put(kv[k], kv[k + 1]);
        return map;
    }

    private void category(int id, int pid, String name) {
        categories.add(m("id", id, "pid", pid, "name", name));
    }

    String categoryName(int id) {
        for (Map<String, Object> c : categories) {
            if ((Integer) c.get("id") == id) return (String) c.get("name");
        }
        return null;
    }

    Follow follow(int from, int to, long when) {
        Follow f = new Follow();
        f.created = when;
        f.from = from;
        f.to = to;
        follows.add(f);
        return f;
    }

    Like like(Post p, User u, long when) {
        Like l = new Like();
        l.created = when;
        l.postId = p.id;
        l.userId = u.id;
        likes.add(l);
        return l;
    }

    Comment comment(Post p, User u, int replyId, String text, long when) {
        Comment c = new Comment();
        c.created = when;
        c.postId = p.id;
        c.userId = u.id;
        c.replyId = replyId;
        c.text = text;
        comments.add(c);
        return c;
    }

    private Talent talent(User u, String name, int category, String categoryName, String details, int price, int unit,
                          int city, int cover, long when) {
        Talent t = new Talent();
        t.created = when;
        t.userId = u.id;
        t.name = name;
        t.categoryId = category;
        t.categoryName = categoryName;
        t.details = details;
        t.price = price;
        t.unit = unit;
        t.cityId = city;
        t.cover = cover;
        talents.add(t);
        return t;
    }

    Work work(Talent t, String text, int file, long when) {
        Work w = new Work();
        w.created = when;
        w.talentId = t.id;
        w.text = text;
        w.cover = file;
        w.files.addAll(Collections.singletonList(file));
        works.add(w);
        return w;
    }

    /** The update package served at the update URL: a zip with one entry. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("stand-in update package".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
