package backend;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import javax.imageio.ImageIO;

import static backend.Backend.map;

/**
 * The square part of a small replacement for the app's backend, written for this project (it is not the
 * real service): banners, reward posts (rewardwork, publishfeed), star projects, comments, praise, reports
 * and the dynamic reminds, with all state in memory. Registers its routes on the {@link Backend}.
 */
public class Square {

    private static final String[] TYPE_TEXT = {"其他事儿", "找合作项目", "找行业人才", "找人脉关系", "找合作渠道", "其他事儿"};
    private static final int PAGE = 10;
    private static final long DAY = 24 * 3600 * 1000L;

    /** A reward post. */
    static class Post {
        int id, uid, type, visibleType;
        String content, money, img;
        Set<Integer> hidden = new HashSet<>();
        long time;
    }

    /** A star project (seeded only: the app offers no way to create one). */
    static class Project {
        int id, uid, directionId;
        String title, intro, content, img, logo, schedule, city, direction;
        long time;
    }

    /** A comment, or a praise (praise = true, content ""), on module/moduleid. Reminds are made from these. */
    static class Act {
        int id, uid, moduleid;
        String module, content;
        boolean praise;
        long time;
    }

    private final Backend b;
    private int seq;
    // each list in ascending id order (ids come from seq, so also in time order)
    private final List<Post> posts = new ArrayList<>();
    private final List<Project> projects = new ArrayList<>();
    private final List<Act> acts = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Map<String, Object>> reportTypes = new ArrayList<>();

    public Square(Backend backend) {
        b = backend;
        seed();
        b.route("/home/index", this::home);
        b.route("/rewardwork/publish", this::publish);
        b.route("/rewardwork/list", r -> postPage(r, p -> true));
        b.route("/rewardwork/taglist", r -> {
            int type = r.intParam("id", 0);
            return postPage(r, p -> p.type == type);
        });
        b.route("/rewardwork/detail", r -> postJson(post(r.intParam("id", 0), viewer(r)), viewer(r)));
        b.route("/publishfeed/list", r -> {
            int uid = r.intParam("uid", 0);
            return postPage(r, p -> p.uid == uid);
        });
        b.route("/publishfeed/delete", this::deletePost);
        b.route("/starproject/list", r -> projectPage(r, p -> true));
        b.route("/starproject/taglist", r -> {
            int direction = r.intParam("id", 0);
            return projectPage(r, p -> p.directionId == direction);
        });
        b.route("/starproject/userlist", r -> {
            int uid = r.intParam("uid", 0) > 0 ? r.intParam("uid", 0) : r.me().uid;
            return projectPage(r, p -> p.uid == uid);
        });
        b.route("/starproject/detail", r -> projectJson(project(r.intParam("id", 0)), viewer(r)));
        b.route("/comment/getdetaillist", r -> {
            String module = r.param("module");
            int moduleid = r.intParam("moduleid", 0);
            List<Act> rows = filter(acts, a -> !a.praise && a.module.equals(module) && a.moduleid == moduleid);
            return map("list", anchored(rows, r.intParam("id", 0), r.intParam("up", 0), PAGE, this::commentJson));
        });
        b.route("/comment/add", this::addComment);
        b.route("/comment/remindlist", r -> {
            int me = r.me().uid;
            List<Act> rows = filter(acts, a -> a.uid != me && owner(a.module, a.moduleid) == me);
            return map("list", anchored(rows, r.intParam("timelineid", 0), r.intParam("up", 0),
                    r.intParam("pagesize", PAGE), this::remindJson));
        });
        b.route("/praise/add", r -> praise(r, true));
        b.route("/praise/cancel", r -> praise(r, false));
        b.route("/praise/list", r -> {
            String module = module(r.intParam("type", 1));
            int rid = r.intParam("rid", 0);
            return page(r, filter(acts, a -> a.praise && a.module.equals(module) && a.moduleid == rid),
                    a -> a.id, a -> map("user", userJson(a.uid), "praise_time", String.valueOf(a.time)));
        });
        b.route("/report/getsetting", r -> map("list", reportTypes));
        b.route("/report/create", this::report);
    }

    /**
     * The ContactsDetail fields that come from square data: {@code dynamic} (the user's posts the viewer may see:
     * count, latest content and picture), {@code item} (the user's star projects: count, latest logo, title,
     * intro) and {@code commend} (comments on the user: count, latest content).
     */
    public Map<String, Object> forContact(int viewerUid, int uid) {
        List<Post> own = filter(posts, p -> p.uid == uid && visible(p, viewerUid));
        Post post = own.isEmpty() ? null : own.get(own.size() - 1);
        List<Project> items = filter(projects, p -> p.uid == uid);
        Project item = items.isEmpty() ? null : items.get(items.size() - 1);
        List<Act> commends = filter(acts, a -> !a.praise && a.module.equals("user") && a.moduleid == uid);
        Act commend = commends.isEmpty() ? null : commends.get(commends.size() - 1);
        return map("dynamic", map("count", own.size(), "content", post == null ? "" : post.content,
                        "img", post == null ? "" : url(post.img)),
                "item", map("count", items.size(), "logo", item == null ? "" : url(item.logo),
                        "title", item == null ? "" : item.title, "content", item == null ? "" : item.intro),
                "commend", map("count", commends.size(), "content", commend == null ? "" : commend.content));
    }

    // ---- handlers ----

    private Object home(Backend.Req r) {
        int viewer = viewer(r);
        long since = System.currentTimeMillis() - DAY;
        return map("list", banners,
                "new_rewardwork", filter(posts, p -> p.time > since && visible(p, viewer)).size(),
                "new_project", filter(projects, p -> p.time > since).size());
    }

    private Object publish(Backend.Req r) {
        Backend.User me = r.me();
        String content = r.param("content").trim();
        int type = r.intParam("type", 0);
        if (content.isEmpty() || type < 1 || type > 5) {
            throw new Backend.Fail("E0000201", "发布内容不完整");
        }
        Post p = new Post();
        p.id = ++seq;
        p.uid = me.uid;
        p.content = content;
        p.type = type;
        p.money = String.valueOf(r.intParam("money_reward", 0));
        p.visibleType = r.intParam("visible_type", 0);
        for (String s : r.param("visible_uids").split(",")) {
            if (!s.trim().isEmpty()) {
                p.hidden.add(Integer.parseInt(s.trim()));
            }
        }
        p.img = r.param("img");
        p.time = System.currentTimeMillis();
        posts.add(p);
        return map("id", p.id);
    }

    private Object deletePost(Backend.Req r) {
        Post p = post(r.intParam("id", 0), r.me().uid);
        if (p.uid != r.me().uid) {
            throw new Backend.Fail("E0000203", "只能删除自己的动态");
        }
        posts.remove(p);
        acts.removeIf(a -> a.module.equals("reward_work") && a.moduleid == p.id);
        return "";
    }

    private Object addComment(Backend.Req r) {
        Backend.User me = r.me();
        String module = r.param("module");
        int moduleid = r.intParam("moduleid", 0);
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            throw new Backend.Fail("E0000204", "评论内容不能为空");
        }
        if (module.equals("reward_work")) {
            post(moduleid, me.uid);
        } else if (module.equals("star_project")) {
            project(moduleid);
        } else if (!module.equals("user") || b.user(moduleid) == null) {
            throw new Backend.Fail("E0000205", "评论对象不存在");
        }
        Act a = act(me.uid, module, moduleid, false);
        a.content = content;
        return map("id", a.id);
    }

    private Object praise(Backend.Req r, boolean add) {
        int me = r.me().uid;
        int type = r.intParam("type", 1);
        int rid = r.intParam("rid", 0);
        String module = module(type);
        if (type == 2) {
            project(rid);
        } else {
            post(rid, me);
        }
        Predicate<Act> mine = a -> a.praise && a.uid == me && a.module.equals(module) && a.moduleid == rid;
        if (!add) {
            acts.removeIf(mine);
        } else if (filter(acts, mine).isEmpty()) {
            act(me, module, rid, true);
        }
        return map("count", filter(acts, a -> a.praise && a.module.equals(module) && a.moduleid == rid).size());
    }

    private Object report(Backend.Req r) {
        int me = r.me().uid;
        int typeid = r.intParam("typeid", 0);
        if (filter(reportTypes, t -> t.get("typeid").equals(typeid)).isEmpty()) {
            throw new Backend.Fail("E0000206", "请选择举报类型");
        }
        reports.add(map("uid", me, "module", r.param("module"), "moduleid", r.intParam("moduleid", 0),
                "typeid", typeid, "content", r.param("content"), "img", r.param("img"),
                "time", System.currentTimeMillis()));
        return "";
    }

    // ---- lists and paging ----

    private Object postPage(Backend.Req r, Predicate<Post> which) {
        int viewer = viewer(r);
        return page(r, filter(posts, p -> which.test(p) && visible(p, viewer)), p -> p.id, p -> postJson(p, viewer));
    }

    private Object projectPage(Backend.Req r, Predicate<Project> which) {
        int viewer = viewer(r);
        return page(r, filter(projects, which), p -> p.id, p -> projectJson(p, viewer));
    }

    /**
     * List paging with maxid/minid/up: up=1 gives rows above maxid (the oldest of them when maxid &gt; 0, else the
     * newest), up=0 rows below minid (0 = the newest); answers the list newest first with the bounds of all the
     * client holds. Backend's visit list uses it too.
     */
    static <T> Map<String, Object> page(Backend.Req r, List<T> rows, ToIntFunction<T> id, Function<T, Object> json) {
        int maxid = r.intParam("maxid", 0), minid = r.intParam("minid", 0);
        int size = r.intParam("pagesize", PAGE) > 0 ? r.intParam("pagesize", PAGE) : PAGE;
        List<T> got = r.intParam("up", 1) == 1 ? slice(rows, id, maxid, 0, maxid > 0, size)
                : slice(rows, id, 0, minid, false, size);
        List<Object> list = new ArrayList<>();
        for (T t : got) {
            int i = id.applyAsInt(t);
            maxid = Math.max(maxid, i);
            minid = minid > 0 ? Math.min(minid, i) : i;
            list.add(json.apply(t));
        }
        return map("list", list, "maxid", maxid, "minid", minid);
    }

    /** Comment/remind paging: up=0 the newest page (anchor 0) or rows newer than the anchor, up=1 rows older. */
    private List<Object> anchored(List<Act> rows, int anchor, int up, int size, Function<Act, Object> json) {
        List<Object> list = new ArrayList<>();
        for (Act a : up == 1 ? slice(rows, x -> x.id, 0, anchor, false, size)
                : slice(rows, x -> x.id, anchor, 0, anchor > 0, size)) {
            list.add(json.apply(a));
        }
        return list;
    }

    /** At most n rows with lo &lt; id &lt; hi (hi 0 = no bound), newest first; nearLo takes those just above lo. */
    private static <T> List<T> slice(List<T> rows, ToIntFunction<T> id, int lo, int hi, boolean nearLo, int n) {
        List<T> in = filter(rows, t -> id.applyAsInt(t) > lo && (hi <= 0 || id.applyAsInt(t) < hi));
        List<T> out = new ArrayList<>(nearLo ? in.subList(0, Math.min(n, in.size()))
                : in.subList(Math.max(0, in.size() - n), in.size()));
        Collections.reverse(out);
        return out;
    }

    // ---- JSON of the entities ----

    private Map<String, Object> postJson(Post p, int viewer) {
        Map<String, Object> m = map("id", p.id, "module", "reward_work", "user", userJson(p.uid),
                "content", p.content, "img", url(p.img), "type", p.type, "type_text", TYPE_TEXT[p.type],
                "money_reward", p.money, "time", p.time);
        return counts(m, "reward_work", p.id, viewer);
    }

    private Map<String, Object> projectJson(Project p, int viewer) {
        Map<String, Object> m = map("id", p.id, "module", "star_project", "user", userJson(p.uid),
                "title", p.title, "intro", p.intro, "content", p.content, "img", url(p.img),
                "logo_100", url(p.logo), "schedule_text", p.schedule, "city_text", p.city,
                "industry_direction", p.direction, "industry_direction_id", p.directionId, "time", p.time);
        return counts(m, "star_project", p.id, viewer);
    }

    /** comment_count, praise_count, is_praised (for the viewer) and praise_user (newest first). */
    private Map<String, Object> counts(Map<String, Object> m, String module, int id, int viewer) {
        List<Act> on = filter(acts, a -> a.module.equals(module) && a.moduleid == id);
        List<Object> users = new ArrayList<>();
        int praised = 0;
        for (int i = on.size() - 1; i >= 0; i--) {
            if (on.get(i).praise) {
                users.add(userJson(on.get(i).uid));
                praised |= on.get(i).uid == viewer ? 1 : 0;
            }
        }
        m.put("comment_count", on.size() - users.size());
        m.put("praise_count", users.size());
        m.put("is_praised", praised);
        m.put("praise_user", users);
        return m;
    }

    private Object commentJson(Act a) {
        return map("id", a.id, "time", a.time, "content", a.content, "user", userJson(a.uid));
    }

    private Object remindJson(Act a) {
        Map<String, Object> u = userJson(a.uid);
        String img = "";
        if (a.module.equals("reward_work")) {
            img = url(find(posts, p -> p.id == a.moduleid).img);
        } else if (a.module.equals("star_project")) {
            img = url(find(projects, p -> p.id == a.moduleid).logo);
        }
        return map("id", a.id, "time", a.time, "module", a.module, "moduleid", String.valueOf(a.moduleid),
                "uid", String.valueOf(a.uid), "username", u.get("username"), "avatar", u.get("avatar"),
                "comment", a.praise ? "赞" : a.content, "moduleimg", img);
    }

    private Map<String, Object> userJson(int uid) {
        Backend.User u = b.user(uid);
        if (u == null) {
            return map("uid", uid, "username", "", "avatar", "", "company", "", "position", "", "city", "",
                    "industry", "", "industry_id", 0, "usercode", "");
        }
        return map("uid", u.uid, "username", u.username, "avatar", b.imageUrl(u.avatar), "company", u.company,
                "position", u.position, "city", u.city, "industry", u.industry, "industry_id", u.industry_id,
                "usercode", u.usercode);
    }

    // ---- helpers ----

    private static int viewer(Backend.Req r) {
        Backend.User me = r.meOrNull();
        return me == null ? 0 : me.uid;
    }

    /** Whether the viewer may see the post: its author always; else not if hidden from them, and for visible_type 1 only the author's friends. */
    private boolean visible(Post p, int viewer) {
        return p.uid == viewer || !p.hidden.contains(viewer) && (p.visibleType != 1 || b.relation(viewer, p.uid) == 1);
    }

    private Post post(int id, int viewer) {
        Post p = find(posts, x -> x.id == id && visible(x, viewer));
        if (p == null) {
            throw new Backend.Fail("E0000207", "该动态已删除");
        }
        return p;
    }

    private Project project(int id) {
        Project p = find(projects, x -> x.id == id);
        if (p == null) {
            throw new Backend.Fail("E0000208", "该项目已删除");
        }
        return p;
    }

    /** The uid that owns a comment target (0 when gone). */
    private int owner(String module, int moduleid) {
        if (module.equals("user")) {
            return moduleid;
        }
        Object o = module.equals("reward_work") ? find(posts, p -> p.id == moduleid) : find(projects, p -> p.id == moduleid);
        return o instanceof Post ? ((Post) o).uid : o instanceof Project ? ((Project) o).uid : 0;
    }

    private static String module(int praiseType) {
        return praiseType == 2 ? "star_project" : "reward_work";
    }

    private Act act(int uid, String module, int moduleid, boolean praise) {
        Act a = new Act();
        a.id = ++seq;
        a.uid = uid;
        a.module = module;
        a.moduleid = moduleid;
        a.content = "";
        a.praise = praise;
        a.time = System.currentTimeMillis();
        acts.add(a);
        return a;
    }

    private String url(String source) {
        return source == null || source.isEmpty() ? "" : b.imageUrl(source);
    }

    private static <T> List<T> filter(List<T> rows, Predicate<? super T> p) {
        List<T> out = new ArrayList<>();
        for (T t : rows) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static <T> T find(List<T> rows, Predicate<? super T> p) {
        List<T> out = filter(rows, p);
        return out.isEmpty() ? null : out.get(0);
    }

    // ---- seed data ----

    private void seed() {
        String[][] types = {{"1", "色情低俗"}, {"2", "广告骚扰"}, {"3", "诈骗或虚假信息"}, {"4", "政治敏感"},
                {"5", "侵犯权益"}, {"6", "其他"}};
        for (String[] t : types) {
            reportTypes.add(map("typeid", Integer.parseInt(t[0]), "typetitle", t[1]));
        }
        int zhang = seedUid(Backend.SEED_PHONE_1), li = seedUid(Backend.SEED_PHONE_2);
        long now = System.currentTimeMillis();
        project(zhang, 1, "互联网", "云启协同办公", "面向中小企业的在线协同办公平台",
                "提供文档协作、任务管理和即时沟通，已服务两千余家企业，正在寻找渠道合作伙伴。",
                "天使轮", "北京", 0x2E86DE, now - 9 * DAY);
        project(li, 2, "新能源", "星河光伏储能", "家庭光伏与储能一体化解决方案",
                "自主研发储能管理系统，已在长三角落地三百余个家庭项目，寻求A轮融资与安装渠道。",
                "A轮", "上海", 0x27AE60, now - 6 * DAY);
        project(zhang, 3, "文化创意", "城市记忆影像馆", "用影像记录老城区变迁的文化项目",
                "与多个街道合作采集老照片和口述历史，计划推出线上展馆和线下巡展。",
                "种子轮", "北京", 0xE67E22, now - 3 * DAY);
        project(li, 4, "医疗健康", "康护到家", "社区老人上门护理服务平台",
                "连接社区护士与居家老人，提供上门护理、康复指导和健康档案管理。",
                "Pre-A轮", "上海", 0xC0392B, now - DAY - 3600 * 1000L);
        banner("云启协同办公", "http://api.share.example/starproject/fxview?id=" + projects.get(0).id, 0x2E86DE);
        banner("星河光伏储能", "http://api.share.example/starproject/fxview?id=" + projects.get(1).id, 0x27AE60);
        banner("版本介绍", "http://api.app.example/home/introduce", 0x8E44AD);
    }

    /** The uid of a seeded account (0 if Backend has none with that phone). */
    private int seedUid(String phone) {
        Backend.User u = b.byPhone(phone);
        return u == null ? 0 : u.uid;
    }

    private void project(int uid, int directionId, String direction, String title, String intro, String content,
                         String schedule, String city, int color, long time) {
        Project p = new Project();
        p.id = ++seq;
        p.uid = uid;
        p.directionId = directionId;
        p.direction = direction;
        p.title = title;
        p.intro = intro;
        p.content = content;
        p.schedule = schedule;
        p.city = city;
        p.time = time;
        p.logo = picture("img/square/logo" + p.id + ".png", 100, 100, color);
        p.img = picture("img/square/project" + p.id + ".png", 640, 360, color);
        projects.add(p);
    }

    private void banner(String title, String url, int color) {
        banners.add(map("title", title, "url", url,
                "img", url(picture("img/square/banner" + (banners.size() + 1) + ".png", 720, 300, color))));
    }

    /** Serves a generated PNG (a coloured card) at the image URL of source; returns source. */
    private String picture(String source, int w, int h, int color) {
        b.route("/" + source, r -> {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(0, 0, new Color(color), w, h, new Color(color).darker()));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(255, 255, 255, 90));
            g.fillOval(w - h / 2, -h / 4, h, h);
            g.fillOval(-h / 4, h / 2, h / 2, h / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Backend.Raw(200, "image/png", out.toByteArray());
        });
        return source;
    }
}
