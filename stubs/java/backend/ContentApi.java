/*
 * Stand-in for the app's backend: the release endpoint (posts, likes, comments, follows, labels,
 * talents and works, notices and recruitments, message counts).
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static backend.BackendServer.RELEASE;
import static backend.BackendServer.fail;
import static backend.BackendServer.invalid;
import static backend.Store.DAY;
import static backend.Store.m;

final class ContentApi {
    private ContentApi() {
    }

    /** The live records the predicate keeps, newest first. */
    static <T extends Store.Rec> List<T> newest(List<T> records, Predicate<T> keep) {
        List<T> list = new ArrayList<>();
        for (T r : records) {
            if (!r.deleted && keep.test(r)) list.add(r);
        }
        list.sort(Comparator.<T>comparingLong(r -> r.created).thenComparingInt(r -> r.id).reversed());
        return list;
    }

    static void register(BackendServer s) {
        Store db = s.db;

        // ---- posts ----
        s.on(RELEASE + "dynamic/list", c -> {
            int viewer = c.caller > 0 ? c.caller : c.i("user");
            // "userId" names whose posts (a user's page); state "1" alone means the viewer's own
            boolean mine = c.has("userId") || "1".equals(c.s("state"));
            int owner = c.has("userId") ? c.i("userId") : viewer;
            List<Store.Post> list = newest(db.posts, p -> !mine || p.userId == owner);
            if (c.has("isRecommend")) hottest(db, list);
            return c.page(list, p -> db.trends(p, viewer));
        });
        s.on(RELEASE + "followTalent/list", c -> {
            int viewer = c.uid();
            return c.page(newest(db.posts, p -> db.follows(viewer, p.userId)), p -> db.trends(p, viewer));
        });
        s.on(RELEASE + "dynamicByLabel/list", c -> {
            int label = c.i("label");
            List<Store.Post> list = newest(db.posts, p -> p.labels.contains(label));
            if (c.i("square") == 0) hottest(db, list);
            return c.page(list, p -> db.trends(p, c.caller));
        });
        s.on(RELEASE + "dynamic/details", c -> db.trendsDetail(post(db, c.i("id")), c.caller > 0 ? c.caller : c.i("userId")));
        s.on(RELEASE + "dynamic/delete", c -> {
            Store.Post p = post(db, c.i("id"));
            if (p.userId != c.me().id) throw fail("只能删除自己的动态");
            p.deleted = true;
            return "" + p.id;
        });
        s.on(RELEASE + "dynamic/create", c -> {
            Store.User u = c.me();
            int isVideo = c.i("isVideo");
            if (isVideo != 1 && isVideo != 2) throw invalid("动态类型不正确");
            Store.Post p = db.new Post();
            p.userId = u.id;
            p.isVideo = isVideo;
            p.text = c.s("text") == null ? "" : c.s("text").trim();
            for (int id : c.ids("picture")) {
                if (db.files.containsKey(id)) p.pictures.add(id);
            }
            if (p.pictures.isEmpty()) throw invalid(isVideo == 2 ? "请上传视频" : "请上传图片");
            p.cover = db.files.containsKey(c.i("cover")) ? c.i("cover") : p.pictures.get(0);
            for (int id : c.ids("talent")) {
                Store.Talent t = db.find(db.talents, id);
                if (t != null && t.userId == u.id) p.talents.add(id);
            }
            for (int id : c.ids("label")) {
                if (db.find(db.labels, id) != null) p.labels.add(id);
            }
            db.posts.add(p);
            return "" + p.id;
        });
        s.on(RELEASE + "dynamicTalent/select", c -> {
            Store.Post p = post(db, c.i("id"));
            List<Object> list = new ArrayList<>();
            for (int id : p.talents) {
                Store.Talent t = db.find(db.talents, id);
                if (t != null) list.add(db.talentShort(t));
            }
            return m("id", p.id, "talent", Store.join(p.talents), "talentList", list);
        });

        // ---- comments and likes ----
        s.on(RELEASE + "replyList/get", c -> {
            int me = c.uid(), postId = c.i("dynamicId");
            List<Store.Comment> list = postId > 0 ? newest(db.comments, x -> x.postId == postId)
                    : newest(db.comments, x -> x.userId != me && !db.post(x.postId).deleted
                    && (db.post(x.postId).userId == me || x.replyId == me));
            return c.page(list, db::comment);
        });
        s.on(RELEASE + "reply/create", c -> {
            Store.User u = c.me();
            Store.Post p = post(db, c.i("dynamicId"));
            String text = c.need("text", "请录入评论内容");
            int replyId = db.users.containsKey(c.i("replyId")) ? c.i("replyId") : 0;
            return "" + db.comment(p, u, replyId, text, System.currentTimeMillis()).id;
        });
        s.on(RELEASE + "likeList/get", c -> {
            int me = c.uid(), postId = c.i("dynamicId");
            List<Store.Like> list = postId > 0 ? newest(db.likes, l -> l.postId == postId)
                    : newest(db.likes, l -> l.userId != me && db.post(l.postId).userId == me && !db.post(l.postId).deleted);
            return c.page(list, l -> db.praise(l, me));
        });
        s.on(RELEASE + "like/create", c -> {
            Store.User u = c.me();
            Store.Post p = post(db, c.i("dynamicId"));
            if (db.likeOf(p.id, u.id) == null) db.like(p, u, System.currentTimeMillis());
            return "" + db.likeCount(p);
        });
        s.on(RELEASE + "like/delete", c -> {
            Store.User u = c.me();
            Store.Post p = post(db, c.i("dynamicId"));
            db.likes.remove(db.likeOf(p.id, u.id));
            return "" + db.likeCount(p);
        });

        // ---- follows and message counts ----
        s.on(RELEASE + "follow/create", c -> {
            Store.User u = c.me();
            Store.User other = db.users.get(c.i("followUserId"));
            if (other == null) throw fail("用户不存在");
            if (other == u) throw fail("不能关注自己");
            if (!db.follows(u.id, other.id)) db.follow(u.id, other.id, System.currentTimeMillis());
            return "" + other.id;
        });
        s.on(RELEASE + "follow/delete", c -> {
            Store.User u = c.me();
            db.follows.remove(db.followOf(u.id, c.i("followUserId")));
            return "" + c.i("followUserId");
        });
        s.on(RELEASE + "num/get", c -> {
            Store.User u = c.me();
            int like = db.count(db.likes, r -> {
                Store.Like l = (Store.Like) r;
                Store.Post p = db.post(l.postId);
                return p.userId == u.id && l.userId != u.id && !p.deleted && l.created > u.readLike;
            });
            int reply = db.count(db.comments, r -> {
                Store.Comment x = (Store.Comment) r;
                Store.Post p = db.post(x.postId);
                return (p.userId == u.id || x.replyId == u.id) && x.userId != u.id && !p.deleted && x.created > u.readReply;
            });
            int follow = db.count(db.follows, r -> ((Store.Follow) r).to == u.id && r.created > u.readFollow);
            return m("like", like, "reply", reply, "follow", follow);
        });
        s.on(RELEASE + "like/read", c -> {
            c.me().readLike = System.currentTimeMillis();
            return "0";
        });
        s.on(RELEASE + "reply/read", c -> {
            c.me().readReply = System.currentTimeMillis();
            return "0";
        });
        s.on(RELEASE + "follow/read", c -> {
            c.me().readFollow = System.currentTimeMillis();
            return "0";
        });
        s.on(RELEASE + "material/get", c -> {
            List<Object> list = new ArrayList<>();
            for (int id : c.ids("idList")) {
                Store.User u = db.users.get(id);
                if (u != null) list.add(m("headImgUrl", u.avatar, "detailsType", u.type, "nickname", u.nickname, "id", u.id));
            }
            return list;
        });

        // ---- labels ----
        s.on(RELEASE + "pageLabel/select", c -> {
            List<Object> list = new ArrayList<>();
            int sort = 0;
            for (Store.Label l : db.labels) {
                if (l.home && !l.deleted) {
                    list.add(m("id", l.id, "name", l.name, "sort", ++sort, "state", 1, "source", l.source, "type", 1, "labelId", l.id));
                }
            }
            return list;
        });
        s.on(RELEASE + "label/select", c -> {
            List<Object> list = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Store.Label l : db.labels) {
                if (!l.deleted && l.start <= now && now <= l.end) list.add(m("id", "" + l.id, "name", l.name));
            }
            return list;
        });
        s.on(RELEASE + "labelDetails/select", c -> {
            Store.Label l = db.find(db.labels, c.i("id"));
            if (l == null) throw fail("话题不存在");
            return db.labelDetail(l);
        });

        // ---- talents and works ----
        s.on(RELEASE + "talent/list", c -> c.page(byUser(c, db.talents, t -> t.userId), db::talent));
        s.on(RELEASE + "userTalent/get", c -> c.page(byUser(c, db.talents, t -> t.userId), db::talent));
        s.on(RELEASE + "talent/detail", c -> db.talentDetail(talent(db, c.i("id")), c.caller));
        s.on(RELEASE + "talent/delete", c -> {
            Store.Talent t = talent(db, c.i("id"));
            if (t.userId != c.me().id) throw fail("只能删除自己的才艺");
            t.deleted = true;
            return "" + t.id;
        });
        s.on(RELEASE + "talent/details", c -> m("list", db.categories));
        s.on(RELEASE + "talent/select", c -> {
            List<Object> list = new ArrayList<>();
            int me = c.uid();
            for (Store.Talent t : newest(db.talents, t -> t.userId == me)) {
                list.add(m("id", "" + t.id, "name", t.name, "cover", db.key(t.cover)));
            }
            return m("list", list);
        });
        s.on(RELEASE + "talent/create", c -> {
            Store.User u = c.me();
            int id = c.i("id");
            Store.Talent t = id > 0 ? talent(db, id) : db.new Talent();
            if (id > 0 && t.userId != u.id) throw fail("只能编辑自己的才艺");
            t.userId = u.id;
            t.name = c.need("name", "请录入才艺名称");
            t.categoryId = c.i("categoryId");
            if (db.categoryName(t.categoryId) == null) throw invalid("请选择才艺类型");
            t.categoryName = db.categoryName(t.categoryId);
            t.details = c.s("details");
            t.price = c.i("price");
            t.unit = c.i("unit");
            t.cityId = c.i("city");
            if (db.files.containsKey(c.i("worksCover"))) t.cover = c.i("worksCover");
            if (t.cover == 0) throw invalid("请上传封面");
            if (id == 0) {
                db.talents.add(t);
                addWork(db, t, c.ids("worksPicture"), c.s("pictureText"), c.i("pictureCover"), 0);
                addWork(db, t, c.ids("worksVideo"), c.s("videoText"), c.i("videoCover"), 1);
            }
            return "" + t.id;
        });
        s.on(RELEASE + "works/select", c -> {
            Store.Talent t = talent(db, c.i("talentId"));
            List<Object> list = new ArrayList<>();
            for (Store.Work w : newest(db.works, w -> w.talentId == t.id)) list.add(db.work(w));
            return list;
        });
        s.on(RELEASE + "works/create", c -> {
            Store.Talent t = talent(db, c.i("talentId"));
            if (t.userId != c.me().id) throw fail("只能给自己的才艺上传作品");
            int type = c.i("type") == 1 ? 1 : 0;
            Store.Work w = addWork(db, t, c.ids("worksIds"), c.s("text"), c.i("cover"), type);
            if (w == null) throw invalid("请上传作品");
            if ("1".equals(c.s("isSync"))) { // also shown as a post of the talent's owner
                Store.Post p = db.new Post();
                p.userId = t.userId;
                p.isVideo = type == 1 ? 2 : 1;
                p.text = w.text == null ? "" : w.text;
                p.pictures.addAll(w.files);
                p.cover = w.cover;
                p.talents.add(t.id);
                db.posts.add(p);
            }
            return "" + w.id;
        });
        s.on(RELEASE + "recommendTalent/list", c -> {
            Store.Notice n = db.find(db.notices, c.i("announcementId"));
            Set<Integer> wanted = new HashSet<>();
            if (n != null) {
                for (int id : n.recruits) {
                    if (db.recruits.containsKey(id)) wanted.add(db.recruits.get(id).categoryId);
                }
            }
            return c.page(newest(db.talents, t -> n == null || (wanted.contains(t.categoryId) && t.userId != n.userId)), db::talent);
        });

        // ---- notices and recruitments ----
        s.on(RELEASE + "announcement/list", c -> {
            // state "1" lists every notice (the owner's list), other states only the running ones
            List<Store.Notice> list = byUser(c, db.notices, n -> n.userId);
            if (!"1".equals(c.s("state"))) list.removeIf(n -> !db.running(n));
            return c.page(list, db::notice);
        });
        s.on(RELEASE + "recommendAnnouncement/list", c -> {
            Store.Talent t = db.find(db.talents, c.i("talentId"));
            return c.page(newest(db.notices, n -> db.running(n) && (t == null || (n.userId != t.userId
                    && n.recruits.stream().anyMatch(id -> db.recruits.containsKey(id)
                    && db.recruits.get(id).categoryId == t.categoryId)))), db::notice);
        });
        s.on(RELEASE + "announcement/detail", c -> db.noticeDetail(notice(db, c.i("id"))));
        s.on(RELEASE + "announcement/delete", c -> {
            Store.Notice n = notice(db, c.i("id"));
            if (n.userId != c.me().id) throw fail("只能删除自己的通告");
            n.deleted = true;
            return "" + n.id;
        });
        s.on(RELEASE + "announcement/stop", c -> setRunning(c, notice(db, c.i("id")), false));
        s.on(RELEASE + "announcement/start", c -> setRunning(c, notice(db, c.i("id")), true));
        s.on(RELEASE + "announcement/user", c -> {
            List<Object> list = new ArrayList<>();
            for (int id : notice(db, c.i("announcementId")).applicants) {
                Store.User u = db.user(id);
                list.add(m("id", u.id, "nickname", u.nickname, "headImgUrl", u.avatar, "detailsType", u.type,
                        "follow", db.follows(c.caller, u.id) ? 1 : 0));
            }
            return m("list", list);
        });
        s.on(RELEASE + "recruitment/create", c -> {
            Store.User u = c.me();
            Store.Recruit r = db.new Recruit();
            r.userId = u.id;
            r.categoryId = c.i("categoryId");
            r.categoryName = c.s("categoryName") != null ? c.s("categoryName") : db.categoryName(r.categoryId);
            if (r.categoryName == null) throw invalid("请选择招募类型");
            r.number = c.i("number");
            if (r.number <= 0) throw invalid("请录入招募人数");
            r.unit = c.i("unit");
            r.price = c.i("price");
            db.recruits.put(r.id, r);
            return db.recruit(r);
        });
        s.on(RELEASE + "announcement/create", c -> {
            Store.User u = c.me();
            int id = c.i("id");
            Store.Notice n = id > 0 ? notice(db, id) : db.new Notice();
            if (id > 0 && n.userId != u.id) throw fail("只能编辑自己的通告");
            n.userId = u.id;
            n.theme = c.need("theme", "请录入通告主题");
            n.start = day(c.need("startTime", "请选择开始时间"));
            n.end = day(c.need("endTime", "请选择结束时间"));
            n.register = day(c.need("register", "请选择报名截止时间")) + DAY - 1000;
            if (n.end < n.start) throw invalid("结束时间不能早于开始时间");
            n.cityId = c.i("city");
            n.adds = c.s("adds");
            n.details = c.s("details");
            n.recruits.clear();
            for (int rid : c.ids("recruitment")) {
                if (db.recruits.containsKey(rid) && db.recruits.get(rid).userId == u.id) n.recruits.add(rid);
            }
            if (n.recruits.isEmpty()) throw invalid("请添加招募角色");
            n.pictures.clear();
            for (int fid : c.ids("picture")) {
                if (db.files.containsKey(fid)) n.pictures.add(fid);
            }
            n.cover = db.files.containsKey(c.i("cover")) ? c.i("cover") : n.pictures.isEmpty() ? 0 : n.pictures.get(0);
            n.isRun = 0;
            if (id == 0) db.notices.add(n);
            return "" + n.id;
        });
    }

    private static void hottest(Store db, List<Store.Post> list) {
        list.sort(Comparator.comparingInt((Store.Post p) -> db.likeCount(p) + db.replyCount(p)).reversed());
    }

    /** Newest records of the user the request names ("userId"), or all of them without one. */
    private static <T extends Store.Rec> List<T> byUser(BackendServer.Call c, List<T> records, java.util.function.ToIntFunction<T> owner) {
        String userId = c.s("userId");
        boolean all = userId == null || userId.trim().isEmpty();
        return newest(records, r -> all || owner.applyAsInt(r) == c.i("userId"));
    }

    private static Store.Work addWork(Store db, Store.Talent t, List<Integer> fileIds, String text, int cover, int type) {
        Store.Work w = db.new Work();
        for (int id : fileIds) {
            if (db.files.containsKey(id)) w.files.add(id);
        }
        if (w.files.isEmpty()) return null;
        w.talentId = t.id;
        w.text = text;
        w.type = type;
        w.cover = db.files.containsKey(cover) ? cover : w.files.get(0);
        db.works.add(w);
        return w;
    }

    private static Object setRunning(BackendServer.Call c, Store.Notice n, boolean run) {
        if (n.userId != c.me().id) throw fail("只能操作自己的通告");
        if (run && n.register < System.currentTimeMillis()) throw fail("报名已截止，请重新发布");
        n.isRun = run ? 0 : 1;
        return "" + n.isRun;
    }

    /** Midnight of the date a time string starts with. */
    private static long day(String s) {
        long t = BackendServer.parseTime(s.length() >= 10 ? s.substring(0, 10) : s, -1);
        if (t < 0) throw invalid("时间格式不正确");
        return t - 999;
    }

    private static Store.Post post(Store db, int id) {
        Store.Post p = db.find(db.posts, id);
        if (p == null) throw fail("已删除");
        return p;
    }

    private static Store.Talent talent(Store db, int id) {
        Store.Talent t = db.find(db.talents, id);
        if (t == null) throw fail("已删除");
        return t;
    }

    private static Store.Notice notice(Store db, int id) {
        Store.Notice n = db.find(db.notices, id);
        if (n == null) throw fail("已删除");
        return n;
    }
}
