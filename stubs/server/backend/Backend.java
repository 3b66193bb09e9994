/*
 * Answers the app's API from one local process. serve looks the handler up by path, falling back
 * to /img/ for uploaded pictures, and builds a Req from the query, body and cookie. It runs the
 * handler while holding the Backend lock, then wraps any result that is not a Raw in the success
 * envelope; Fail and other exceptions become error envelopes. Because every handler runs under
 * that one lock, requests are handled one at a time, and the plain maps of users, sessions,
 * relations and queues need no other guarding.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * A small replacement for the app's backend, written for this project. One HTTP server (JDK
 * com.sun.net.httpserver and gson, all state in memory) answers every host name the app calls: the app
 * reaches it through the JVM proxy settings, and routing is on the path only. Every answer is HTTP 200
 * JSON in the envelope {"code":"E0000000","result":"E_SUCCESS","desc":"ok","data":...} (an error has
 * another code and a desc), except the HTML pages, images and the APK.
 * <p>
 * This file holds the core (routing, parameters, envelope, login cookie) and accounts, profiles, friends,
 * contacts, setup, visits, the IM relay, the version check, upload and pages; {@link Square} holds the
 * square part. SMS codes are printed on the console as {@code SMS to <phone>: <code>}.
 * <p>
 * Seed accounts (password 123456): 13800000001 张伟 (uid 1001), 13800000002 李娜 (uid 1002), and the
 * banned 13800000003 王强 (uid 1003, status 1, stopdate 2099-12-31).
 * A newer app version is offered only when one is set ({@link #setLatestVersion}).
 */
public class Backend {

    public static final String SEED_PASSWORD = "123456";
    public static final String SEED_PHONE_1 = "13800000001";
    public static final String SEED_PHONE_2 = "13800000002";
    /** The seeded banned account: login answers its User with status 1 and stopdate. */
    public static final String BANNED_PHONE = "13800000003";
    public static final String BANNED_PASSWORD = "123456";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String DES_KEY = "<DES_KEY>";
    static final String INVITE_KEY = "DES_KEY_PLACEHOLDER";
    static final String COOKIE = "wt_session";
    static final String UPLOAD_BASE = "http://upload.service.example/";
    static final String APK_URL = "http://api.vendor.example/download/weltator.apk";
    /** The app's public service (the in-app secretary): a receiver of IM messages that no one logs in as. */
    static final String PUBLIC_SERVICE = "weltator";
    static final long CODE_TTL = 10 * 60 * 1000L;

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler: answered as {"code":code,"result":"E_FAIL","desc":desc}. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** A user; the non-transient fields are the User JSON of the app. */
    public static class User {
        public int uid;
        public String phone = "", username = "", avatar = "", company = "", position = "", city = "",
                industry = "", usercode = "", stopdate = "";
        public int industry_id;
        public int status;
        public transient String password = "";
        transient int allowEidtName = 1;
        transient int add_friend_status = 1, contacts_status = 0, msg_status = 1, night_dnd_status = 0;
        transient List<Integer> sources = new ArrayList<>();
    }

    /** One request: query and form/multipart parameters merged (the last occurrence wins), files, cookie. */
    public static class Req {
        private final Backend b;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, byte[]> files = new HashMap<>();
        private final Map<String, String> fileNames = new HashMap<>();
        private String session;
        private String setCookie;

        Req(Backend b, HttpExchange ex) throws IOException {
            this.b = b;
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String line : cookies) {
                    for (String c : line.split(";")) {
                        int eq = c.indexOf('=');
                        if (eq > 0 && c.substring(0, eq).trim().equals(COOKIE)) {
                            session = c.substring(eq + 1).trim();
                        }
                    }
                }
            }
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public byte[] file(String part) {
            return files.get(part);
        }

        public String fileName(String part) {
            String n = fileNames.get(part);
            return n == null ? "" : n;
        }

        public User me() {
            User u = meOrNull();
            if (u == null) {
                throw new Fail("E0000101", "请先登录");
            }
            return u;
        }

        public User meOrNull() {
            Integer uid = session == null ? null : b.sessions.get(session);
            return uid == null ? null : b.users.get(uid);
        }

        /** Starts a login session for u; the answer sets the cookie. */
        void login(User u) {
            session = b.token(16);
            b.sessions.put(session, u.uid);
            setCookie = COOKIE + "=" + session + "; Domain=.example; Path=/";
        }

        void logout() {
            if (session != null) {
                b.sessions.remove(session);
            }
            setCookie = COOKIE + "=; Domain=.example; Path=/; Max-Age=0";
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String type) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) {
                return;
            }
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                    break;
                }
                start += 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
                if (end < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (file.find()) {
                        files.put(name.group(1), data);
                        fileNames.put(name.group(1), file.group(1));
                    } else {
                        params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = end + 2;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** A non-JSON answer (page, image, file). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head>"
                    + "<body style=\"font-family:sans-serif;padding:12px\"><h2>" + esc(title) + "</h2>" + body
                    + "</body></html>";
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A relation row: how owner sees friend (the Friend JSON of the app). */
    static final class Rel {
        int serviceid, owner, friend, status, source, uptime;
        String name = "";
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // purpose:phone -> {code, expiry}
    private final Map<Long, Rel> rels = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> works = new LinkedHashMap<>(); // id -> row (+ "_uid")
    private final Map<Integer, Map<String, Object>> edus = new LinkedHashMap<>();
    private final List<int[]> visits = new ArrayList<>(); // {id, visitor, visited} + time in visitTimes
    private final Map<Integer, Long> visitTimes = new HashMap<>();
    private final Map<Integer, String> imTokens = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> imQueues = new HashMap<>(); // uid or PUBLIC_SERVICE
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<Integer, String> industries = new HashMap<>(); // leaf id -> name
    private final List<Map<String, Object>> industryTree = new ArrayList<>();
    private final Map<Integer, String> sourceNames = new HashMap<>();
    private final List<Map<String, Object>> sourceTree = new ArrayList<>();
    private int nextUid = 1001, nextServiceId = 1, nextRowId = 1, nextVisitId = 1, nextUpload = 1;
    private int versionCode;
    private String versionName = "", versionContent = "";
    private int versionForced;
    private byte[] apk;
    private byte[] remindIcon;

    public final Square square;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", ex -> serve(ex));
        seed();
        routeAll();
        square = new Square(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Backend listening on 127.0.0.1 port " + b.port());
        Thread.currentThread().join();
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    public synchronized User user(int uid) {
        return users.get(uid);
    }

    /** Status code of other as seen by viewer (0 when they have no relation). */
    public synchronized int relation(int viewer, int other) {
        Rel r = rels.get(key(viewer, other));
        return r == null ? 0 : r.status;
    }

    public String imageUrl(String source) {
        if (source == null || source.isEmpty() || source.startsWith("http")) {
            return source == null ? "" : source;
        }
        return UPLOAD_BASE + source;
    }

    /** Offers versionCode (when newer than the app's) as an update; 0 offers none. */
    public synchronized void setLatestVersion(int code, String version, int forced, String content) {
        versionCode = code;
        versionName = version;
        versionForced = forced;
        versionContent = content;
    }

    /** The IM messages queued for the public service (for tests): no one polls them. */
    public synchronized List<Map<String, Object>> publicServiceQueue() {
        return new ArrayList<>(imQueues.getOrDefault(PUBLIC_SERVICE, new ArrayList<>()));
    }

    /** The code last sent by SMS to phone (for tests), or null. */
    public synchronized String lastSmsCode(String phone) {
        for (String purpose : new String[]{"reg", "find"}) {
            String[] c = smsCodes.get(purpose + ":" + phone);
            if (c != null) {
                return c[0];
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- core

    private void serve(HttpExchange ex) throws IOException {
        Object result;
        String cookie = null;
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = routes.get(path);
            if (h == null && path.startsWith("/img/")) {
                h = r -> image(path.substring(1));
            }
            if (h == null) {
                throw new Fail("E0000404", "接口不存在");
            }
            Req r = new Req(this, ex);
            synchronized (this) {
                result = h.handle(r);
            }
            cookie = r.setCookie;
            if (!(result instanceof Raw)) {
                JsonObject env = envelope("E0000000", "E_SUCCESS", "ok");
                env.add("data", result == null ? GSON.toJsonTree("") : GSON.toJsonTree(result));
                result = env;
            }
        } catch (Fail f) {
            result = envelope(f.code, "E_FAIL", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result = envelope("E9999999", "E_FAIL", "服务器错误");
        }
        Raw raw = result instanceof Raw ? (Raw) result
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
        ex.close();
    }

    private static JsonObject envelope(String code, String result, String desc) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("result", result);
        env.addProperty("desc", desc == null ? "" : desc);
        return env;
    }

    /** Builds a map from alternating keys and values. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** DES/CBC/PKCS5Padding, key and IV = the first 8 UTF-8 bytes of key, Base64 text (as the app's Des). */
    static String encryptDES(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decryptDES(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("E0000003", "数据格式错误");
        }
    }

    private void routeAll() {
        route("/sso/getregcode", r -> sendCode(r, "reg"));
        route("/sso/getfindpswcode", r -> sendCode(r, "find"));
        route("/sso/reg", this::register);
        route("/sso/login", this::login);
        route("/sso/autologin", this::autoLogin);
        route("/sso/outlogin", r -> {
            r.logout();
            return null;
        });
        route("/sso/checkfindpswcode", r -> {
            checkCode(r, "find", false);
            return null;
        });
        route("/sso/findpsw", this::findPassword);
        route("/sso/setpassword", this::setPassword);
        route("/sso/setuserinfo", this::setUserInfo);
        route("/sso/industrylist", r -> map("list", industryTree));
        route("/sso/sourcelist", r -> map("list", sourceTree));
        route("/sso/setusersource", this::setUserSource);
        route("/sso/setworkaccess", r -> saveRow(r, works, "company", "position", "work"));
        route("/sso/setedubackground", r -> saveRow(r, edus, "school", "profession", "shooling"));
        route("/sso/delworkaccess", r -> deleteRow(r, works));
        route("/sso/deledubackground", r -> deleteRow(r, edus));
        route("/sso/getcontactdetail", this::contactDetail);
        route("/friend/list", this::friendList);
        route("/friend/suggest", this::suggest);
        route("/friend/add", this::addFriend);
        route("/friend/del", this::delFriend);
        route("/friend/blacklist", this::blacklist);
        route("/contacts/add", this::uploadContacts);
        route("/contacts/invite", this::invite);
        route("/setup/getstatus", r -> setUp(r.me()));
        route("/setup/setstatus", this::setStatus);
        route("/setup/get", r -> map("up_contacts_time", 86400));
        route("/visit/list", this::visitList);
        route("/sso/gettoken", this::imToken);
        route("/im/connect", r -> map("userId", String.valueOf(imUser(r))));
        route("/im/poll", this::imPoll);
        route("/im/send", this::imSend);
        route("/mobile/checkversion", this::checkVersion);
        route("/download/weltator.apk", r -> new Raw(200, "application/vnd.android.package-archive", apk()));
        route("/index.dfs.php", this::upload);
        route("/i/msg_icon_remind.png", r -> new Raw(200, "image/png", remindIcon()));
        route("/friend/protocol", r -> protocol());
        route("/home/introduce", r -> Raw.html("版本介绍",
                "<p>本版本提供人脉通讯录、好友申请与黑名单、动态广场（悬赏与明星项目）、评论点赞、举报和个人资料编辑。</p>"));
        route("/sso/company", this::companyPage);
        route("/rewardwork/fxview", r -> shareView(r, "/rewardwork/detail"));
        route("/starproject/fxview", r -> shareView(r, "/starproject/detail"));
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        industry("互联网/IT", "互联网", new Object[]{101, "电子商务", 102, "社交网络", 103, "在线教育"},
                "软件", new Object[]{111, "企业软件", 112, "游戏开发", 113, "信息安全"});
        industry("金融", "银行", new Object[]{201, "商业银行", 202, "投资银行"},
                "投资", new Object[]{211, "风险投资", 212, "私募股权", 213, "资产管理"});
        industry("制造业", "汽车", new Object[]{301, "整车制造", 302, "汽车零部件"},
                "电子", new Object[]{311, "消费电子", 312, "半导体"});
        industry("文化传媒", "媒体", new Object[]{401, "广告营销", 402, "新闻出版", 403, "影视制作"});
        sourceTree.add(group(sourceNames, "资金", new Object[]{1, "天使投资", 2, "风险投资", 3, "银行贷款"}));
        sourceTree.add(group(sourceNames, "渠道", new Object[]{4, "线上渠道", 5, "线下门店", 6, "海外渠道"}));
        sourceTree.add(group(sourceNames, "人才", new Object[]{7, "技术人才", 8, "销售人才", 9, "管理人才"}));
        sourceTree.add(group(sourceNames, "资源", new Object[]{10, "政府关系", 11, "媒体资源", 12, "供应链"}));

        addUser(SEED_PHONE_1, SEED_PASSWORD, "张伟", "北京云启科技有限公司", "产品经理", "北京", 111);
        addUser(SEED_PHONE_2, SEED_PASSWORD, "李娜", "上海星河投资管理有限公司", "投资经理", "上海", 211);
        User banned = addUser(BANNED_PHONE, BANNED_PASSWORD, "王强", "深圳华远电子有限公司", "销售总监", "深圳", 311);
        banned.status = 1;
        banned.stopdate = "2099-12-31";
    }

    private void industry(String top, Object... levels) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (int i = 0; i < levels.length; i += 2) {
            children.add(group(industries, (String) levels[i], (Object[]) levels[i + 1]));
        }
        industryTree.add(map("name", top, "children", children));
    }

    private static Map<String, Object> group(Map<Integer, String> names, String name, Object[] leaves) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (int i = 0; i < leaves.length; i += 2) {
            names.put((Integer) leaves[i], (String) leaves[i + 1]);
            children.add(map("id", leaves[i], "name", leaves[i + 1]));
        }
        return map("name", name, "children", children);
    }

    private User addUser(String phone, String password, String name, String company, String position,
                         String city, int industryId) {
        User u = new User();
        u.uid = nextUid++;
        u.usercode = String.valueOf(880000 + u.uid);
        u.phone = phone;
        u.password = password;
        u.username = name;
        u.company = company;
        u.position = position;
        u.city = city;
        u.industry_id = industryId;
        u.industry = industries.getOrDefault(industryId, "");
        users.put(u.uid, u);
        return u;
    }

    // ---------------------------------------------------------------- accounts

    private static String phone(Req r) {
        return r.param("phonenumber").replace(" ", "");
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private Object sendCode(Req r, String purpose) {
        String phone = phone(r);
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("E0000110", "手机号码格式不正确");
        }
        if (purpose.equals("reg") && byPhone(phone) != null) {
            throw new Fail("E0000111", "该手机号已注册");
        }
        if (purpose.equals("find") && byPhone(phone) == null) {
            throw new Fail("E0000112", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
        // Unlike the real registration and password-reset flow, nothing reaches a phone. The code
        // exists only in smsCodes and on standard output, where a tester or lastSmsCode picks it
        // up. It expires CODE_TTL, ten minutes, after this call.
        System.out.println("SMS to " + phone + ": " + code);
        return map("phonenumber", phone);
    }

    private void checkCode(Req r, String purpose, boolean consume) {
        String key = purpose + ":" + phone(r);
        String[] c = smsCodes.get(key);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            smsCodes.remove(key);
            throw new Fail("E0000113", "验证码已过期，请重新获取");
        }
        if (!c[0].equals(r.param("code").trim())) {
            throw new Fail("E0000114", "验证码错误");
        }
        if (consume) {
            smsCodes.remove(key);
        }
    }

    private static void checkNewPassword(Req r) {
        String pwd = r.param("password");
        if (!pwd.matches("\\S{6,16}")) {
            throw new Fail("E0000115", "密码为6-16位字符");
        }
        if (r.params.containsKey("repassword") && !pwd.equals(r.param("repassword"))) {
            throw new Fail("E0000116", "两次输入的密码不一致");
        }
    }

    private Object register(Req r) {
        String phone = phone(r);
        if (byPhone(phone) != null) {
            throw new Fail("E0000111", "该手机号已注册");
        }
        checkNewPassword(r);
        checkCode(r, "reg", true);
        User u = addUser(phone, r.param("password"), "", "", "", "", 0);
        r.login(u);
        return map("uid", u.uid);
    }

    private Object login(Req r) {
        User u = byPhone(phone(r));
        if (u == null) {
            throw new Fail("E0000102", "该账号不存在");
        }
        if (!u.password.equals(r.param("password"))) {
            throw new Fail("E0000103", "密码错误");
        }
        r.login(u);
        return u;
    }

    private Object autoLogin(Req r) {
        User u = r.me();
        r.setCookie = COOKIE + "=" + r.session + "; Domain=.example; Path=/";
        return u;
    }

    private Object findPassword(Req r) {
        User u = byPhone(phone(r));
        if (u == null) {
            throw new Fail("E0000112", "该手机号未注册");
        }
        checkNewPassword(r);
        checkCode(r, "find", true);
        u.password = r.param("password");
        return null;
    }

    private Object setPassword(Req r) {
        User u = r.me();
        if (!u.password.equals(r.param("oldpassword"))) {
            throw new Fail("E0000117", "原密码错误");
        }
        checkNewPassword(r);
        u.password = r.param("password");
        return null;
    }

    // ---------------------------------------------------------------- profile

    private Object setUserInfo(Req r) {
        User u = r.me();
        String name = r.param("username").trim();
        if (name.isEmpty()) {
            throw new Fail("E0000120", "姓名不能为空");
        }
        if (!u.username.isEmpty() && !u.username.equals(name)) {
            u.allowEidtName = 0;
        }
        u.username = name;
        u.avatar = r.param("avatar");
        u.city = r.param("city");
        u.position = r.param("position");
        u.company = r.param("company");
        u.industry_id = r.intParam("industry_id", 0);
        u.industry = industries.getOrDefault(u.industry_id, "");
        return u;
    }

    private Object setUserSource(Req r) {
        User u = r.me();
        List<Integer> ids = new ArrayList<>();
        for (String s : r.param("source_ids").split(",")) {
            try {
                int id = Integer.parseInt(s.trim());
                if (sourceNames.containsKey(id) && !ids.contains(id) && ids.size() < 8) {
                    ids.add(id);
                }
            } catch (NumberFormatException ignored) {
                // empty piece after the trailing comma
            }
        }
        u.sources = ids;
        return null;
    }

    /** Saves a work or education row of the logged-in user ("id" 0 = new); dates are kept as YYYY-M. */
    private Object saveRow(Req r, Map<Integer, Map<String, Object>> rows, String... fields) {
        User u = r.me();
        int id = r.intParam("id", 0);
        Map<String, Object> row = rows.get(id);
        if (id != 0 && (row == null || !row.get("_uid").equals(u.uid))) {
            throw new Fail("E0000121", "该经历不存在");
        }
        if (row == null) {
            id = nextRowId++;
            row = map("id", id);
            rows.put(id, row);
        }
        row.put("_uid", u.uid);
        for (String f : fields) {
            row.put(f, r.param(f));
        }
        row.put("startdate", month(r.param("startdate")));
        row.put("enddate", month(r.param("enddate")));
        return visible(row);
    }

    private static String month(String date) {
        String[] p = date.trim().split("-");
        return p.length >= 2 ? p[0] + "-" + p[1] : date.trim();
    }

    private Object deleteRow(Req r, Map<Integer, Map<String, Object>> rows) {
        User u = r.me();
        Map<String, Object> row = rows.get(r.intParam("id", 0));
        if (row == null || !row.get("_uid").equals(u.uid)) {
            throw new Fail("E0000121", "该经历不存在");
        }
        rows.remove(r.intParam("id", 0));
        return null;
    }

    private static Map<String, Object> visible(Map<String, Object> row) {
        Map<String, Object> m = new LinkedHashMap<>(row);
        m.remove("_uid");
        return m;
    }

    private List<Map<String, Object>> rowsOf(Map<Integer, Map<String, Object>> rows, int uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows.values()) {
            if (row.get("_uid").equals(uid)) {
                out.add(visible(row));
            }
        }
        return out;
    }

    private Object contactDetail(Req r) {
        User me = r.me();
        int uid = r.intParam("uid", 0);
        User u = users.get(uid == 0 ? me.uid : uid);
        if (u == null) {
            throw new Fail("E0000104", "该用户不存在");
        }
        int rel = relation(me.uid, u.uid);
        int status = u.uid == me.uid || rel == 1 ? 0 : rel == 6 ? 6 : 7;
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (int id : u.sources) {
            contacts.add(map("id", id, "title", sourceNames.get(id)));
        }
        Map<String, Object> d = map("user", u, "status", status,
                "allowEidtName", u.uid == me.uid ? u.allowEidtName : 0,
                "workaccess", rowsOf(works, u.uid), "userEdu", rowsOf(edus, u.uid), "contacts", contacts);
        d.putAll(square.forContact(me.uid, u.uid));
        if (u.uid != me.uid) {
            visits.removeIf(v -> v[1] == me.uid && v[2] == u.uid);
            int id = nextVisitId++;
            visits.add(new int[]{id, me.uid, u.uid});
            visitTimes.put(id, System.currentTimeMillis());
        }
        return d;
    }

    private Object visitList(Req r) {
        User me = r.me();
        List<int[]> mine = new ArrayList<>();
        for (int[] v : visits) {
            if (v[2] == me.uid && users.containsKey(v[1])) {
                mine.add(v);
            }
        }
        return Square.page(r, mine, v -> v[0], v -> {
            User u = users.get(v[1]);
            return map("uid", u.uid, "username", u.username, "avatar", imageUrl(u.avatar), "company", u.company,
                    "position", u.position, "last_visit_time", visitTimes.get(v[0]));
        });
    }

    // ---------------------------------------------------------------- friends

    private static long key(int owner, int friend) {
        return ((long) owner << 32) | (friend & 0xffffffffL);
    }

    private Rel rel(int owner, int friend) {
        Rel r = rels.get(key(owner, friend));
        if (r == null) {
            r = new Rel();
            r.serviceid = nextServiceId++;
            r.owner = owner;
            r.friend = friend;
            rels.put(key(owner, friend), r);
        }
        return r;
    }

    /** Sets owner's row for friend to status and bumps its update time. */
    private Rel set(int owner, int friend, int status) {
        Rel r = rel(owner, friend);
        r.status = status;
        r.uptime = now();
        return r;
    }

    private Map<String, Object> friendJson(Rel r) {
        User f = users.get(r.friend);
        return map("serviceid", r.serviceid, "uid", r.owner, "friend_uid", r.friend,
                "name", f.username.isEmpty() ? r.name : f.username, "phone", f.phone, "company", f.company,
                "position", f.position, "avatar", imageUrl(f.avatar), "status", r.status, "register_status", 1,
                "source", r.source, "last_update_time", r.uptime);
    }

    private static String des(Object o) {
        return encryptDES(GSON.toJson(o), DES_KEY);
    }

    private Object friendList(Req r) {
        User me = r.me();
        int uptime = r.intParam("uptime", 0), page = Math.max(1, r.intParam("page", 1));
        int size = r.intParam("pagesize", 10);
        List<Rel> rows = new ArrayList<>();
        for (Rel rel : rels.values()) {
            if (rel.owner == me.uid && rel.uptime >= uptime) {
                rows.add(rel);
            }
        }
        rows.sort((a, b) -> a.uptime != b.uptime ? Integer.compare(a.uptime, b.uptime)
                : Integer.compare(a.serviceid, b.serviceid));
        List<Map<String, Object>> out = new ArrayList<>();
        int newUptime = uptime;
        for (int i = (page - 1) * size; i < rows.size() && out.size() < size; i++) {
            out.add(friendJson(rows.get(i)));
            newUptime = Math.max(newUptime, rows.get(i).uptime);
        }
        return des(map("uptime", newUptime, "friend", out));
    }

    private Object suggest(Req r) {
        User me = r.me();
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : users.values()) {
            int st = relation(me.uid, u.uid);
            if (u.uid != me.uid && u.status == 0 && !u.username.isEmpty() && (st == 0 || st == 3) && out.size() < 10) {
                Rel rel = rels.get(key(me.uid, u.uid));
                out.add(map("serviceid", rel == null ? 0 : rel.serviceid, "uid", u.uid, "friend_uid", u.uid,
                        "name", u.username, "phone", u.phone, "company", u.company, "position", u.position,
                        "avatar", imageUrl(u.avatar), "status", st, "register_status", 1, "source", 0,
                        "last_update_time", rel == null ? 0 : rel.uptime));
            }
        }
        return des(map("friend", out));
    }

    /** add_status 1: request (or add at once when the target needs no approval); 2: accept a request. */
    private Object addFriend(Req r) {
        User me = r.me();
        int addStatus = r.intParam("add_status", 1);
        String desc = r.param("desc");
        List<Map<String, Object>> out = new ArrayList<>();
        Fail last = null;
        for (String s : r.param("fuid").split(",")) {
            User f = users.get(parseInt(s));
            try {
                if (f == null || f.uid == me.uid) {
                    throw new Fail("E0000104", "该用户不存在");
                }
                int mine = relation(me.uid, f.uid), theirs = relation(f.uid, me.uid);
                if (theirs == 6) {
                    throw new Fail("E0000201", "对方拒绝添加你为好友");
                }
                if (mine == 1 && theirs == 1) {
                    out.add(friendJson(rel(me.uid, f.uid)));
                    continue;
                }
                if (addStatus == 2 && mine != 3) {
                    throw new Fail("E0000202", "对方没有向你发出好友申请");
                }
                if (mine == 3 || f.add_friend_status == 0) {
                    set(f.uid, me.uid, 1);
                    out.add(friendJson(set(me.uid, f.uid, 1)));
                    imNotify(f.uid, me.uid, "AcceptResponse", desc);
                } else {
                    set(f.uid, me.uid, 3);
                    out.add(friendJson(set(me.uid, f.uid, 2)));
                    imNotify(f.uid, me.uid, "Request", desc);
                }
            } catch (Fail e) {
                last = e;
            }
        }
        if (out.isEmpty()) {
            throw last != null ? last : new Fail("E0000104", "该用户不存在");
        }
        return des(map("friend", out));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object delFriend(Req r) {
        User me = r.me();
        int fuid = r.intParam("fuid", 0);
        if (users.get(fuid) == null) {
            throw new Fail("E0000104", "该用户不存在");
        }
        if (relation(me.uid, fuid) != 6) {
            set(me.uid, fuid, 0);
        }
        if (relation(fuid, me.uid) != 6) {
            set(fuid, me.uid, 0);
        }
        imNotify(fuid, me.uid, "Delete", "");
        return map("status", relation(me.uid, fuid));
    }

    /** status 1 puts fuid on my blacklist (their row becomes 7), 2 takes them off (both rows 0). */
    private Object blacklist(Req r) {
        User me = r.me();
        int fuid = r.intParam("fuid", 0);
        if (users.get(fuid) == null || fuid == me.uid) {
            throw new Fail("E0000104", "该用户不存在");
        }
        if (r.intParam("status", 1) == 1) {
            set(fuid, me.uid, 7);
            return des(friendJson(set(me.uid, fuid, 6)));
        }
        if (relation(me.uid, fuid) != 6) {
            throw new Fail("E0000203", "该用户不在黑名单中");
        }
        if (relation(fuid, me.uid) == 7) {
            set(fuid, me.uid, 0);
        }
        return des(friendJson(set(me.uid, fuid, 0)));
    }

    // ---------------------------------------------------------------- contacts

    private static String digits(String phone) {
        String d = phone == null ? "" : phone.replaceAll("\\D", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    /**
     * Matches the uploaded address book against registered phones. When both sides have contacts_status on,
     * they become friends at once (source 1); otherwise a status 0 row is made (existing rows are kept).
     */
    private Object uploadContacts(Req r) {
        User me = r.me();
        List<Map<String, Object>> book = GSON.fromJson(decryptDES(r.param("data"), DES_KEY),
                new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
        List<Map<String, Object>> out = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (Map<String, Object> c : book == null ? new ArrayList<Map<String, Object>>() : book) {
            User f = byPhone(digits((String) c.get("phone")));
            if (f == null || f.uid == me.uid || seen.contains(f.uid)) {
                continue;
            }
            seen.add(f.uid);
            Rel rel = rels.get(key(me.uid, f.uid));
            if (rel == null) {
                if (me.contacts_status == 1 && f.contacts_status == 1 && relation(f.uid, me.uid) != 6) {
                    set(f.uid, me.uid, 1).source = 1;
                    rel = set(me.uid, f.uid, 1);
                    rel.source = 1;
                    imNotify(f.uid, me.uid, "AcceptResponse", "");
                } else {
                    rel = set(me.uid, f.uid, 0);
                }
            }
            if (c.get("name") instanceof String) {
                rel.name = (String) c.get("name");
            }
            out.add(friendJson(rel));
        }
        return des(map("uptime", 0, "friend", out));
    }

    private Object invite(Req r) {
        User me = r.me();
        for (String phone : decryptDES(r.param("data"), INVITE_KEY).split(",")) {
            if (!digits(phone).isEmpty()) {
                // No text message is sent and the invited number receives nothing. One line is
                // printed for each number that still has digits once digits() strips the rest, so
                // an empty piece after a trailing comma prints nothing.
                System.out.println("SMS to " + digits(phone) + ": " + me.username + " 邀请你加入人脉通讯录");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- setup

    private static Map<String, Object> setUp(User u) {
        return map("add_friend_status", u.add_friend_status, "contacts_status", u.contacts_status,
                "msg_status", u.msg_status, "night_dnd_status", u.night_dnd_status);
    }

    private Object setStatus(Req r) {
        User u = r.me();
        u.add_friend_status = r.intParam("add_friend_status", u.add_friend_status);
        u.contacts_status = r.intParam("contacts_status", u.contacts_status);
        u.msg_status = r.intParam("msg_status", u.msg_status);
        u.night_dnd_status = r.intParam("night_dnd_status", u.night_dnd_status);
        return setUp(u);
    }

    // ---------------------------------------------------------------- IM relay

    private Object imToken(Req r) {
        User me = r.me();
        // Unlike a RongCloud token, this one is minted here from "im", the uid, a dash and 16 hex
        // digits (token(8) gives 8 random bytes). It is kept per uid, so repeated calls return the
        // same token until the process stops. imUser maps it back to the uid by scanning these
        // values.
        return map("token", imTokens.computeIfAbsent(me.uid, uid -> "im" + uid + "-" + token(8)));
    }

    private int imUser(Req r) {
        for (Map.Entry<Integer, String> e : imTokens.entrySet()) {
            if (e.getValue().equals(r.param("token"))) {
                return e.getKey();
            }
        }
        throw new Fail("E_TOKEN", "token无效");
    }

    private Object imPoll(Req r) {
        // Delivery here is by polling, unlike the RongCloud service's own connection. Messages
        // wait in these in-memory queues until the recipient polls. remove hands over the whole
        // queue at once, so each message is delivered at most once and is lost if this answer
        // never arrives.
        List<Map<String, Object>> q = imQueues.remove(String.valueOf(imUser(r)));
        return map("list", q == null ? new ArrayList<>() : q);
    }

    /** Queues a text message of the token's user for the user targetId, or for the public service. */
    private Object imSend(Req r) {
        int from = imUser(r);
        User user = users.get(r.intParam("targetId", 0));
        if (user == null && !PUBLIC_SERVICE.equals(r.param("targetId"))) {
            throw new Fail("E0000104", "该用户不存在");
        }
        String to = user == null ? PUBLIC_SERVICE : String.valueOf(user.uid);
        imQueues.computeIfAbsent(to, k -> new ArrayList<>()).add(map("objectName", "RC:TxtMsg",
                "sourceUserId", String.valueOf(from), "targetUserId", to,
                "content", r.param("content"), "sentTime", System.currentTimeMillis()));
        return "";
    }

    /** Queues a contact notification for to, sent by from. */
    private void imNotify(int to, int from, String operation, String message) {
        imQueues.computeIfAbsent(String.valueOf(to), k -> new ArrayList<>()).add(map("objectName", "RC:ContactNtf",
                "operation", operation, "sourceUserId", String.valueOf(from), "targetUserId", String.valueOf(to),
                "message", message, "extra", "", "sentTime", System.currentTimeMillis()));
    }

    // ---------------------------------------------------------------- version, upload, files

    private Object checkVersion(Req r) {
        if (versionCode <= 0 || versionCode <= r.intParam("app_sn", 0)) {
            return "";
        }
        return map("version", versionName.isEmpty() ? String.valueOf(versionCode) : versionName, "url", APK_URL,
                "forced", versionForced, "content", versionContent);
    }

    private byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The archive holds only README.txt and has no manifest or code, so Android's package
            // installer cannot install it. Pointing the app at APK_URL exercises the download path
            // but not an update. The bytes are built on first request and cached in apk.
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write("placeholder package of the replacement backend".getBytes(StandardCharsets.UTF_8));
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }

    private Object upload(Req r) {
        byte[] data = r.file("file");
        if (data == null || data.length == 0) {
            throw new Fail("E0000301", "请选择图片");
        }
        String name = r.fileName("file").toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : name.endsWith(".gif") ? ".gif" : ".jpg";
        String source = "img/" + (nextUpload++) + ext;
        // Unlike a real upload service, the picture lives only in this map. It is served back
        // through the /img/ fallback in serve, so every uploaded image is gone once the process
        // stops.
        uploads.put(source, data);
        return map("url", imageUrl(source), "source", source);
    }

    private Object image(String source) {
        byte[] data = uploads.get(source);
        if (data == null) {
            return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String type = source.endsWith(".png") ? "image/png" : source.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return new Raw(200, type, data);
    }

    private byte[] remindIcon() throws IOException {
        if (remindIcon == null) {
            // The icon is drawn once with Java2D and cached in remindIcon rather than read from a
            // file. It is a 48-pixel orange disc with a white shape on it, encoded as PNG.
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(0xFF, 0x8A, 0x00));
            g.fillOval(0, 0, 48, 48);
            g.setColor(Color.WHITE);
            g.fillRoundRect(14, 12, 20, 20, 10, 10);
            g.fillRect(11, 28, 26, 5);
            g.fillOval(20, 34, 8, 6);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            remindIcon = out.toByteArray();
        }
        return remindIcon;
    }

    // ---------------------------------------------------------------- pages

    private static Raw protocol() {
        return Raw.html("用户协议",
                "<p>欢迎使用本应用。注册即表示你同意本协议。</p>"
                        + "<h3>一、账号</h3><p>你应使用本人手机号注册，并对账号下的一切行为负责，不得转让或出借账号。</p>"
                        + "<h3>二、信息</h3><p>你发布的资料、动态、项目和评论应真实合法，不得含有违法、侵权、骚扰或虚假内容。</p>"
                        + "<h3>三、通讯录</h3><p>上传通讯录仅用于为你匹配已注册的联系人，你可以在隐私设置中关闭自动匹配。</p>"
                        + "<h3>四、违规处理</h3><p>违反本协议的账号可能被限制使用或封禁，封禁期限会在登录时告知。</p>"
                        + "<h3>五、其他</h3><p>我们可能修改本协议，修改后的协议在应用内公布后生效。</p>");
    }

    private Object companyPage(Req r) {
        int uid = r.intParam("uid", 0);
        if (uid == -1) {
            return Raw.html("小秘书", "<p>小秘书是本应用的官方账号，为你送达系统通知、活动消息和使用帮助。</p>"
                    + "<p>如有问题或建议，可在“设置 - 意见反馈”中告诉我们。</p>");
        }
        User u = users.get(uid);
        if (u == null || u.company.isEmpty()) {
            return Raw.html("公司主页", "<p>暂无公司信息</p>");
        }
        StringBuilder sb = new StringBuilder("<p>" + esc(u.industry) + (u.city.isEmpty() ? "" : " · " + esc(u.city))
                + "</p><p>" + esc(u.username) + " · " + esc(u.position) + "</p>");
        for (Map<String, Object> w : rowsOf(works, uid)) {
            if (u.company.equals(w.get("company"))) {
                sb.append("<p>").append(esc((String) w.get("work"))).append("</p>");
            }
        }
        return Raw.html(u.company, sb.toString());
    }

    /** Public HTML view of a reward post or star project, from the JSON detail answer of Square. */
    private Object shareView(Req r, String detailPath) {
        JsonObject o;
        try {
            o = GSON.toJsonTree(routes.get(detailPath).handle(r)).getAsJsonObject();
        } catch (Exception e) {
            return Raw.html("内容不存在", "<p>该内容已删除</p>");
        }
        JsonElement user = o.get("user");
        String author = user != null && user.isJsonObject() ? text(user.getAsJsonObject(), "username") : "";
        String img = text(o, "img");
        String title = o.has("title") ? text(o, "title") : author;
        return Raw.html(title, (o.has("title") ? "<p>" + esc(author) + "</p><p>" + esc(text(o, "intro")) + "</p>" : "")
                + "<p>" + esc(text(o, "content")).replace("\n", "<br>") + "</p>"
                + (img.isEmpty() ? "" : "<img style=\"max-width:100%\" src=\"" + esc(img) + "\">"));
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
}
