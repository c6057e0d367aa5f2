/* Replacement server for the hosts the app talks to and that can't be had here: the main API host, the store
   ("shopfind"), ajx and sjf hosts, the web host, the Aliyun OSS object store (path style) and the Coze chat host.
   One process, one port, state in memory, seeded from stubs/server/seed.json. It does the work of the calls the
   app makes (accounts, codes, tasks and their statuses, uploads, messages, appeals, stores, QR recognition). */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class ReplacementServer {

    /** ret codes the app handles. */
    static final int RET_OK = 0, RET_FAIL = 2, RET_BAD_AUTH = 6, RET_TASK_TAKEN = 303, RET_OUT_OF_RANGE = 345;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final Object lock = new Object();

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> authKeys = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final List<JsonObject> tasks = new ArrayList<>();
    private final Map<String, String> holders = new HashMap<>();
    private final Set<String> vieRequests = new HashSet<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Set<String>> readMessages = new HashMap<>();
    private final List<JsonObject> appeals = new ArrayList<>();
    private final List<JsonObject> stores = new ArrayList<>();
    private final List<JsonObject> markets = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final List<JsonObject> ocrApps = new ArrayList<>();
    private int nextUserId = 10001;
    /** The rest of the seed (settings, popups, activities, videos, withdrawals, releases, codes, FAQ). */
    private JsonObject seed;
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final Map<String, String> cozeTokens = new HashMap<>();
    private final Map<String, String> conversations = new HashMap<>();
    private final Map<String, JsonObject> wechatSessions = new HashMap<>();
    private final byte[] secret = new byte[32];

    public ReplacementServer(int port, InputStream seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        load(JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** Starts the server; the port is the first argument (8090 by default), the seed file the second. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        ReplacementServer server = new ReplacementServer(port, new FileInputStream(seed));
        server.start();
        System.out.println("replacement server on " + server.baseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The SMS outbox: the last code sent to a cellphone (also printed to the log). */
    public String sentCode(String cellphone) {
        synchronized (lock) {
            return sentCodes.get(cellphone);
        }
    }

    private void load(JsonObject seed) throws IOException {
        this.seed = seed;
        RANDOM.nextBytes(secret);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            passwords.put(user.get("userid").getAsString(), user.remove("password").getAsString());
            users.put(user.get("userid").getAsString(), user);
            nextUserId = Math.max(nextUserId, user.get("userid").getAsInt() + 1);
        }
        for (Map.Entry<String, JsonElement> image : seed.getAsJsonObject("images").entrySet()) {
            files.put(image.getKey(), solidPng(image.getValue().getAsString()));
            fileTypes.put(image.getKey(), "image/png");
        }
        for (JsonElement release : seed.getAsJsonArray("releases")) {
            files.put(apkKey(release.getAsJsonObject()), apk(release.getAsJsonObject()));
            fileTypes.put(apkKey(release.getAsJsonObject()), "application/vnd.android.package-archive");
        }
        seed.getAsJsonArray("markets").forEach(e -> markets.add(e.getAsJsonObject()));
        seed.getAsJsonArray("tasks").forEach(e -> tasks.add(e.getAsJsonObject()));
        seed.getAsJsonArray("messages").forEach(e -> messages.add(e.getAsJsonObject()));
        seed.getAsJsonArray("appeals").forEach(e -> appeals.add(e.getAsJsonObject()));
        seed.getAsJsonArray("stores").forEach(e -> stores.add(e.getAsJsonObject()));
        seed.getAsJsonArray("ocr_apps").forEach(e -> ocrApps.add(e.getAsJsonObject()));
        for (JsonObject task : tasks) {
            if (task.has("holder")) {
                holders.put(task.get("taskid").getAsString(), task.remove("holder").getAsString());
            }
            String marketid = str(task, "marketid");
            markets.stream().filter(m -> str(m, "id").equals(marketid)).findFirst()
                    .ifPresent(m -> task.add("marketinfo", m));
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            synchronized (lock) {
                route(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void route(Request r) throws IOException {
        String path = r.path;
        if ("PUT".equals(r.method)) {
            putFile(r);
            return;
        }
        if (path.equals("/index.php")) {
            path = "/" + r.param("action", "");
        }
        switch (path) {
            // accounts
            case "/get_captcha_code": captcha(r); return;
            case "/vcode": case "/reset_pwd_vcode": sendCode(r); return;
            case "/vcode_verify": envelope(r, checkCode(r) ? RET_OK : RET_FAIL, checkCode(r) ? "" : "验证码错误", null); return;
            case "/register": register(r); return;
            case "/login": login(r); return;
            case "/reset_pwd_apply": resetPassword(r); return;
            case "/user_modify": modifyUser(r); return;
            case "/user_detail": withUser(r, u -> envelope(r, RET_OK, "", u)); return;
            case "/weixin_authcode_validate": envelope(r, RET_OK, "", wechatSession(r.param("code", ""))); return;
            case "/weixin_account_bind": wechatBind(r); return;
            case "/weixin_binding_check": wechatBindCheck(r); return;
            case "/sns/userinfo": wechatUserInfo(r); return;
            case "/save_know_from": case "/user_market_modify": case "/user_bank_modify":
                modifyUser(r); return;
            // tasks
            case "/task": listOpenTasks(r, false, false); return;
            case "/task_noloc": listOpenTasks(r, false, true); return;
            case "/task_nearby": case "/task_frontpage": listOpenTasks(r, true, false); return;
            case "/user_task": listUserTasks(r, false); return;
            case "/user_task_archive": listUserTasks(r, true); return;
            case "/task_detail": withUser(r, u -> envelope(r, RET_OK, "", findTask("taskid", r.param("taskid")))); return;
            case "/task_vie": vie(r); return;
            case "/task_vie_result": vieResult(r); return;
            case "/user_location_verify": verifyLocation(r); return;
            case "/user_task_manage": manageTask(r, "taskid"); return;
            case "/sjuser_order_manage": manageTask(r, "orderid"); return;
            // uploads
            case "/upload_ticket": withUser(r, u -> envelope(r, RET_OK, "", ticket())); return;
            case "/app/h5/oss/get-signed-url": signedUrl(r); return;
            case "/api/alg/signed_oss_url": showUrls(r); return;
            // messages
            case "/user_msg": listMessages(r); return;
            case "/user_msg_unreadcount": withUser(r, u -> envelope(r, RET_OK, "", obj("unreadcount", unread(u)))); return;
            case "/user_msg_manage": readMessages(r); return;
            // start-up, misc
            case "/check_freshinfo": withUser(r, u -> envelope(r, RET_OK, "", freshInfo(r, u))); return;
            case "/heartbeat": heartbeat(r); return;
            case "/checkforupdate": envelope(r, RET_OK, "", update(r)); return;
            case "/launch_page_activity_list": envelope(r, RET_OK, "", obj("activity", online(r, "launch_activities", "img_url", "activity_url"))); return;
            case "/static/App/setting_info/config.json": json(r, seed.getAsJsonObject("setting_info")); return;
            case "/get_reinforce_switch": envelope(r, RET_OK, "", new JsonPrimitive(captchaRequired(r))); return;
            case "/fair_action_trigger": fairAction(r); return;
            case "/occupation_questionnaire": occupation(r); return;
            case "/user_easemob_register": easemobRegister(r); return;
            case "/umeng_community_cookie": withUser(r, u -> envelope(r, RET_OK, "", new JsonPrimitive(communityCookie(u)))); return;
            case "/educationvideo_list": withUser(r, u -> envelope(r, RET_OK, "", page(r, absolute(r, seed.getAsJsonArray("videos"), "imageurl")))); return;
            case "/duiba_autologin": withUser(r, u -> envelope(r, RET_OK, "", new JsonPrimitive(duibaUrl(r, u)))); return;
            case "/duiba/autologin": duibaPage(r); return;
            case "/add_market_map_comments": mapComment(r); return;
            case "/activity_info": json(r, obj("online_acts", online(r, "activities", "client_trigger_url", "client_trigger_img",
                    "client_trigger_share_img", "client_trigger_share_callback"),
                    "client_actcenter_url", base(r) + "/" + str(seed.getAsJsonObject("settings"), "actcenter_page"),
                    "client_actcenter_img", base(r) + "/" + str(seed.getAsJsonObject("settings"), "actcenter_img"))); return;
            case "/withdraw_history": withUser(r, u -> envelope(r, RET_OK, "", page(r, mine(u, seed.getAsJsonArray("withdrawals"))))); return;
            case "/market_search": envelope(r, RET_OK, "", searchMarkets(r)); return;
            case "/coze_token": withUser(r, u -> envelope(r, RET_OK, "", obj("accessToken", cozeToken(u)))); return;
            // appeals (sjf host)
            case "/app/h5/appeal/pending-appeal-list": appealList(r, true); return;
            case "/app/h5/appeal/appeal-order-list": appealList(r, false); return;
            case "/app/h5/appeal/count": appealCount(r); return;
            case "/app/h5/appeal/create": appealCreate(r); return;
            case "/app/h5/appeal/waive": appealWaive(r); return;
            case "/app/alg/recognize_qrcode": recognizeQrcode(r); return;
            // Youtu OCR host
            case "/youtu/ocrapi/idcardocr": case "/youtu/ocrapi/creditcardocr": youtuOcr(r); return;
            // stores (store host)
            case "/app/frontpage": nearbyStores(r); return;
            // chat host
            case "/v1/conversation/create": createConversation(r); return;
            case "/v3/chat": chatStream(r); return;
            default:
        }
        if (path.startsWith("/app/h5/appeal/order-detail/")) {
            appealDetail(r, path.substring(path.lastIndexOf('/') + 1));
        } else if (path.startsWith("/app/shop/")) {
            storeDetail(r, path.substring(path.lastIndexOf('/') + 1));
        } else if (path.matches("/private/build[^/]*/page-info\\.json")) {
            json(r, obj("list", pageInfo(r, fileKey(path).replace("page-info.json", "modules/"))));
        } else if (path.startsWith("/public/") && path.endsWith(".html")) {
            String title = path.substring(8, path.length() - 5);
            send(r.exchange, 200, "text/html; charset=utf-8",
                    ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                            + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (files.containsKey(fileKey(path)) && !signatureValid(r, fileKey(path))) {
            send(r.exchange, 403, "text/plain", "signature invalid or expired".getBytes(StandardCharsets.UTF_8));
        } else if (files.containsKey(fileKey(path))) {
            send(r.exchange, 200, fileTypes.getOrDefault(fileKey(path), "application/octet-stream"), files.get(fileKey(path)));
        } else {
            send(r.exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- accounts

    private void captcha(Request r) throws IOException {
        String token = token();
        String code = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(token, code);
        System.out.println("[captcha] " + token + " " + code);
        envelope(r, RET_OK, "", obj("SJ_CaptchaCode_Token", token, "imgdata", captchaImage(code)));
    }

    /** The code drawn as seven-segment digits, black on white, as a base64 PNG. */
    private static String captchaImage(String code) throws IOException {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{3, 4, 12, 3}, {15, 7, 3, 12}, {15, 22, 3, 12}, {3, 34, 12, 3}, {0, 22, 3, 12}, {0, 7, 3, 12}, {3, 19, 12, 3}};
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 41, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int mask = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) != 0) {
                    g.fillRect(6 + 24 * i + rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private void sendCode(Request r) throws IOException {
        String cellphone = r.param("cellphone", "");
        if (!cellphone.matches("1[3-9]\\d{9}")) {
            envelope(r, 4, "手机号格式错误", null);
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sentCodes.put(cellphone, code);
        System.out.println("[sms] " + cellphone + " " + code);
        envelope(r, RET_OK, "", null);
    }

    private boolean checkCode(Request r) {
        String code = sentCodes.get(r.param("cellphone", ""));
        return code != null && code.equals(r.param("vcode"));
    }

    private void register(Request r) throws IOException {
        String cellphone = r.param("cellphone", "");
        if (!checkCode(r)) {
            envelope(r, RET_FAIL, "验证码错误", null);
            return;
        }
        if (userByPhone(cellphone) != null) {
            envelope(r, RET_FAIL, "该手机号已注册", null);
            return;
        }
        String referrer = r.param("referrer", "");
        String code = r.param("referrercode", "");
        JsonObject byCode = users.values().stream().filter(u -> str(u, "invitecode").equals(code)).findFirst().orElse(null);
        if (!referrer.isEmpty() && userByPhone(referrer) == null) {
            envelope(r, RET_FAIL, "推荐人手机号未注册", null);
            return;
        }
        if (!code.isEmpty() && byCode == null) {
            envelope(r, RET_FAIL, "推荐码无效", null);
            return;
        }
        sentCodes.remove(cellphone);
        JsonObject user = newUser(cellphone);
        if (!referrer.isEmpty()) {
            user.addProperty("referrer", str(userByPhone(referrer), "userid"));
        }
        if (byCode != null) {
            user.addProperty("referrercode", code);
        }
        envelope(r, RET_OK, "", withKey(user));
    }

    /** A new account from the seed's new_user template, with its own invite code and no password yet. */
    private JsonObject newUser(String cellphone) {
        String userid = String.valueOf(nextUserId++);
        JsonObject user = seed.getAsJsonObject("new_user").deepCopy();
        user.addProperty("userid", userid);
        user.addProperty("cellphone", cellphone);
        user.addProperty("invitecode", "AL" + userid);
        users.put(userid, user);
        passwords.put(userid, "");
        return user;
    }

    /** The image captcha is asked of a device once it has the seeded number of failed password logins in a row. */
    private boolean captchaRequired(Request r) {
        return failedLogins.getOrDefault(String.valueOf(r.header("SJ-Device-Number")), 0)
                >= seed.getAsJsonObject("settings").get("reinforce_after_failed_logins").getAsInt();
    }

    private void login(Request r) throws IOException {
        JsonObject user = userByPhone(r.param("cellphone", ""));
        boolean byCode = r.param("logintype") != null || r.param("vcode") != null;
        String captchaToken = r.header("SJ-CaptChacode-Token");
        String device = String.valueOf(r.header("SJ-Device-Number"));
        if (!byCode && r.param("captchacode") == null && captchaRequired(r)) {
            envelope(r, RET_FAIL, "请输入图形验证码", null);
        } else if (r.param("captchacode") != null && !r.param("captchacode").equals(captchas.remove(captchaToken))) {
            envelope(r, RET_FAIL, "图形验证码错误", null);
        } else if (byCode && !checkCode(r)) {
            envelope(r, RET_FAIL, "验证码错误", null);
        } else if (user == null && !byCode) {
            failedLogins.merge(device, 1, Integer::sum);
            envelope(r, RET_FAIL, "用户不存在", null);
        } else if (!byCode && !passwords.get(str(user, "userid")).equals(r.param("password"))) {
            failedLogins.merge(device, 1, Integer::sum);
            envelope(r, RET_FAIL, "密码错误", null);
        } else {
            if (byCode) {
                // an unregistered number is registered on its first SMS login
                sentCodes.remove(r.param("cellphone"));
                user = user == null ? newUser(r.param("cellphone")) : user;
            } else {
                failedLogins.remove(device);
            }
            envelope(r, RET_OK, "", withKey(user));
        }
    }

    /** The image captcha last drawn for a captcha token (the code is also printed to the log). */
    public String captchaCode(String token) {
        synchronized (lock) {
            return captchas.get(token);
        }
    }

    private void resetPassword(Request r) throws IOException {
        JsonObject user = userByPhone(r.param("cellphone", ""));
        if (user == null || !checkCode(r)) {
            envelope(r, RET_FAIL, "验证码错误", null);
            return;
        }
        sentCodes.remove(r.param("cellphone"));
        envelope(r, RET_OK, "", withKey(user));
    }

    private void modifyUser(Request r) throws IOException {
        withUser(r, user -> {
            for (String field : Arrays.asList("nickname", "avatarpath", "idcardphotopath", "photopath", "type",
                    "realname", "idnum", "bankname", "bankcity", "creditcardno", "know_from")) {
                if (r.param(field) != null) {
                    user.addProperty(field, r.param(field));
                }
            }
            if (r.param("password") != null) {
                passwords.put(str(user, "userid"), r.param("password"));
            }
            if (r.param("marketid") != null) {
                markets.stream().filter(m -> str(m, "id").equals(r.param("marketid"))).findFirst()
                        .ifPresent(m -> user.add("marketinfo", m));
            }
            envelope(r, RET_OK, "", r.path.equals("/user_modify") ? new JsonArray() : null);
        });
    }

    private JsonObject wechatId(String code) {
        return obj("unionid", "wx-" + sha(code).substring(0, 12), "openid", "openid-" + sha(code).substring(12, 24));
    }

    /**
     * The WeChat code exchange: the ids of the WeChat user the code stands for, an access token for its profile
     * (/sns/userinfo) and the session token (sjtoken) that the binding check names.
     */
    private JsonObject wechatSession(String code) {
        JsonObject session = wechatId(code);
        session.addProperty("access_token", token());
        session.addProperty("sjtoken", token());
        wechatSessions.put(str(session, "access_token"), session);
        wechatSessions.put(str(session, "sjtoken"), session);
        return session;
    }

    /** WeChat's profile call (stand-in for WeChat's sign-in host): the profile of the access token's WeChat user. */
    private void wechatUserInfo(Request r) throws IOException {
        // Access tokens here never expire for the life of the process, unlike WeChat's, which
        // lapse after their expires_in period of 7200 seconds. The profile is also made up rather
        // than real: the nickname is 微信用户 plus the first four characters after the openid's
        // prefix, and the avatar is a seeded image on this server, where WeChat returns the user's
        // own nickname and avatar.
        JsonObject session = wechatSessions.get(r.param("access_token", ""));
        if (session == null || !str(session, "openid").equals(r.param("openid"))) {
            json(r, obj("errcode", 40001, "errmsg", "invalid credential"));
            return;
        }
        json(r, obj("openid", str(session, "openid"), "unionid", str(session, "unionid"),
                "nickname", "微信用户" + str(session, "openid").substring(7, 11), "sex", 0,
                "headimgurl", base(r) + "/" + str(seed.getAsJsonObject("settings"), "wechat_avatar")));
    }

    /** A WeChat login: the account bound to the session's unionid logs in; an unbound one goes to binding. */
    private void wechatBindCheck(Request r) throws IOException {
        JsonObject session = wechatSessions.get(r.param("sjtoken", ""));
        String unionid = r.param("unionid", "");
        JsonObject user = users.values().stream().filter(u -> !unionid.isEmpty() && str(u, "unionid").equals(unionid))
                .findFirst().orElse(null);
        if (session == null || !str(session, "unionid").equals(unionid)) {
            envelope(r, RET_FAIL, "微信授权已失效，请重新登录", null);
        } else if (user == null) {
            envelope(r, RET_FAIL, "该微信未绑定手机号", null);
        } else {
            envelope(r, RET_OK, "", withKey(user));
        }
    }

    private void wechatBind(Request r) throws IOException {
        String cellphone = r.param("cellphone", "");
        if (!cellphone.matches("1[3-9]\\d{9}")) {
            envelope(r, 4, "手机号格式错误", null);
        } else if (!checkCode(r)) {
            envelope(r, RET_FAIL, "验证码错误", null);
        } else {
            JsonObject user = userByPhone(cellphone);
            if (user == null) {
                user = newUser(cellphone);
            }
            user.addProperty("unionid", r.param("unionid", ""));
            sentCodes.remove(cellphone);
            envelope(r, RET_OK, "", withKey(user));
        }
    }

    private JsonObject withKey(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.addProperty("authkey", newAuthKey(str(user, "userid")));
        return copy;
    }

    private String newAuthKey(String userid) {
        String key = token();
        authKeys.put(key, userid);
        return key;
    }

    private JsonObject userByPhone(String cellphone) {
        return users.values().stream().filter(u -> str(u, "cellphone").equals(cellphone)).findFirst().orElse(null);
    }

    interface UserCall {
        void run(JsonObject user) throws IOException;
    }

    /** Runs the call for the user the SJ-Auth-Key header names, or answers ret 6 for an unknown key. */
    private void withUser(Request r, UserCall call) throws IOException {
        String userid = authKeys.get(r.header("SJ-Auth-Key"));
        if (userid == null) {
            envelope(r, RET_BAD_AUTH, "登录已失效，请重新登录", null);
        } else {
            call.run(users.get(userid));
        }
    }

    // ---------------------------------------------------------------- tasks

    private JsonObject findTask(String key, String value) {
        return tasks.stream().filter(t -> str(t, key).equals(value)).findFirst().orElse(null);
    }

    private void listOpenTasks(Request r, boolean byDistance, boolean noLocation) throws IOException {
        withUser(r, user -> {
            String city = r.param("city");
            String keyword = r.param("keyword");
            Predicate<JsonObject> open = t -> "1".equals(str(t, "status"));
            Predicate<JsonObject> match = open
                    .and(t -> city == null || city.isEmpty() || str(t, "city").equals(city))
                    .and(t -> keyword == null || keyword.isEmpty() || str(t, "title").contains(keyword));
            if (noLocation) {
                match = match.and(t -> str(t, "latitude").isEmpty());
            }
            List<JsonObject> found = new ArrayList<>();
            double lat = parse(r.param("lat", r.param("lat_user")));
            double lon = parse(r.param("lon", r.param("lon_user")));
            double limit = parse(r.param("distance"));
            for (JsonObject task : tasks) {
                if (!match.test(task)) {
                    continue;
                }
                JsonObject copy = task.deepCopy();
                if (byDistance && str(task, "latitude").isEmpty()) {
                    continue;
                }
                if (byDistance && !Double.isNaN(lat) && !Double.isNaN(lon)) {
                    double metres = distance(lat, lon, parse(str(task, "latitude")), parse(str(task, "longitude")));
                    if (!Double.isNaN(limit) && limit > 0 && metres > limit) {
                        continue;
                    }
                    copy.addProperty("distance", String.valueOf(Math.round(metres)));
                }
                found.add(copy);
            }
            if (byDistance) {
                found.sort((a, b) -> Double.compare(parse(str(a, "distance")), parse(str(b, "distance"))));
            }
            envelope(r, RET_OK, "", taskPage(r, found));
        });
    }

    private void listUserTasks(Request r, boolean archived) throws IOException {
        withUser(r, user -> {
            String userid = str(user, "userid");
            List<String> statuses = r.param("status") == null ? null : Arrays.asList(r.param("status").split(","));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject task : tasks) {
                String status = str(task, "status");
                boolean done = Arrays.asList("5", "6", "-1", "-2").contains(status);
                if (userid.equals(holders.get(str(task, "taskid")))
                        && (statuses == null ? archived == done : statuses.contains(status))) {
                    found.add(task);
                }
            }
            envelope(r, RET_OK, "", taskPage(r, found));
        });
    }

    private JsonObject taskPage(Request r, List<JsonObject> all) {
        int start = Math.max(0, r.intParam("start", 0));
        int size = Math.max(1, r.intParam("pagesize", 20));
        JsonArray list = new JsonArray();
        all.stream().skip(start).limit(size).forEach(list::add);
        return obj("start", start + list.size(), "pagesize", size, "curpage", start / size + 1, "total", all.size(), "list", list);
    }

    private void vie(Request r) throws IOException {
        withUser(r, user -> {
            JsonObject task = findTask("taskid", r.param("taskid"));
            if (task == null) {
                envelope(r, RET_FAIL, "任务不存在", null);
                return;
            }
            vieRequests.add(str(user, "userid") + "/" + str(task, "taskid"));
            envelope(r, RET_OK, "", new JsonArray());
        });
    }

    private void vieResult(Request r) throws IOException {
        withUser(r, user -> {
            String userid = str(user, "userid");
            String taskid = r.param("taskid", "");
            JsonObject task = findTask("taskid", taskid);
            String holder = holders.get(taskid);
            if (task == null || !vieRequests.contains(userid + "/" + taskid)) {
                envelope(r, RET_FAIL, "没有抢单记录", null);
            } else if (holder != null && !holder.equals(userid)) {
                envelope(r, RET_TASK_TAKEN, "任务已被抢", null);
            } else {
                if (holder == null) {
                    holders.put(taskid, userid);
                    task.addProperty("status", "2");
                    task.addProperty("vietime", isoNow());
                }
                vieRequests.remove(userid + "/" + taskid);
                JsonArray detail = new JsonArray();
                detail.add(obj("taskid", taskid));
                envelope(r, RET_OK, "", detail);
            }
        });
    }

    private void verifyLocation(Request r) throws IOException {
        withUser(r, user -> {
            JsonObject task = findTask("taskid", r.param("taskid"));
            if (task == null) {
                envelope(r, RET_FAIL, "任务不存在", null);
            } else if (inRange(task, parse(r.param("lat")), parse(r.param("lon")))) {
                envelope(r, RET_OK, "", new JsonPrimitive("pass"));
            } else {
                envelope(r, RET_OK, "", new JsonPrimitive("您不在任务地点附近"));
            }
        });
    }

    /** Whether the point lies within the task's validcheckindistance (metres) of the task; no limit passes. */
    private boolean inRange(JsonObject task, double lat, double lon) {
        double limit = parse(str(task, "validcheckindistance"));
        if (Double.isNaN(limit) || limit <= 0 || str(task, "latitude").isEmpty()) {
            return true;
        }
        return !Double.isNaN(lat) && !Double.isNaN(lon)
                && distance(lat, lon, parse(str(task, "latitude")), parse(str(task, "longitude"))) <= limit;
    }

    private void manageTask(Request r, String key) throws IOException {
        withUser(r, user -> {
            JsonObject task = findTask(key, r.param(key));
            String op = r.param("op", "");
            if (task == null || !str(user, "userid").equals(holders.get(str(task, "taskid")))) {
                envelope(r, RET_FAIL, "不是您的任务", null);
                return;
            }
            String status = str(task, "status");
            String next = null;
            switch (op) {
                case "start":
                    next = "2".equals(status) ? "3" : null;
                    break;
                case "cancel":
                    next = "2".equals(status) || "3".equals(status) ? "1" : null;
                    break;
                case "withdraw":
                    next = "4".equals(status) ? "3" : null;
                    break;
                case "finish":
                    next = "2".equals(status) || "3".equals(status) ? "4" : null;
                    break;
                default:
            }
            if (next == null) {
                envelope(r, RET_FAIL, "当前状态不能" + op, null);
                return;
            }
            if ("finish".equals(op) && r.param("location") != null) {
                String[] lonLat = r.param("location").split(",");
                if (lonLat.length != 2 || !inRange(task, parse(lonLat[1]), parse(lonLat[0]))) {
                    envelope(r, RET_OUT_OF_RANGE, "提交位置不在任务范围内", null);
                    return;
                }
            }
            task.addProperty("status", next);
            if ("cancel".equals(op)) {
                holders.remove(str(task, "taskid"));
            }
            for (String field : Arrays.asList("templateresultjson", "photocertlist", "cacheuploadstatus", "checkinlocation")) {
                if (r.param(field) != null) {
                    task.addProperty(field, r.param(field));
                }
            }
            envelope(r, RET_OK, "", task);
        });
    }

    // ---------------------------------------------------------------- uploads

    private JsonObject ticket() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expiration = iso.format(new Date(System.currentTimeMillis() + 3600_000L));
        String id = "STS." + token().substring(0, 16);
        String secret = token();
        String security = token() + token();
        return obj("accessKeyId", id, "accessKeySecret", secret, "securityToken", security, "expiration", expiration,
                "AccessKeyId", id, "AccessKeySecret", secret, "SecurityToken", security, "Expiration", expiration);
    }

    private static String fileKey(String path) {
        return path.startsWith("/files/") ? path.substring(7) : path.startsWith("/put/") ? path.substring(5) : path.substring(1);
    }

    /** OSS path-style PUT /<bucket>/<key>, and the PUT target of a signed URL (/put/<key>). */
    private void putFile(Request r) throws IOException {
        // Every PUT is stored under its path with no check of an Authorization header, a signature
        // or the STS keys that ticket() hands out, unlike OSS, which refuses a write that isn't
        // correctly signed unless the bucket allows public writes.
        String key = fileKey(r.path);
        files.put(key, r.body);
        fileTypes.put(key, r.header("Content-Type") == null ? "application/octet-stream" : r.header("Content-Type"));
        r.exchange.getResponseHeaders().add("ETag", "\"" + md5Hex(r.body).toUpperCase(Locale.US) + "\"");
        r.exchange.getResponseHeaders().add("x-oss-request-id", token().substring(0, 24));
        send(r.exchange, 200, "text/plain", new byte[0]);
    }

    private void signedUrl(Request r) throws IOException {
        withUser(r, user -> {
            // each upload gets its own object under the key the app gives (an appeal's order id)
            String key = r.param("key", "upload") + "/" + token().substring(0, 12) + (r.param("ext") == null ? "" : "." + r.param("ext"));
            String base = base(r);
            envelope(r, RET_OK, "", obj("signedUrl", base + "/put/" + key, "url", base + "/files/" + key,
                    "content_type", r.param("content_type", "application/octet-stream")));
        });
    }

    /** Signs each stored URL for an hour: Expires, and a Signature over the object key and the expiry. */
    private void showUrls(Request r) throws IOException {
        JsonArray urls = r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("url")
                ? r.json.getAsJsonObject().getAsJsonArray("url") : new JsonArray();
        long expires = System.currentTimeMillis() / 1000 + 3600;
        JsonArray signed = new JsonArray();
        for (JsonElement url : urls) {
            String plain = url.getAsString().split("\\?")[0];
            signed.add(plain + "?Expires=" + expires + "&Signature=" + hmac(fileKey(java.net.URI.create(plain).getRawPath()) + "\n" + expires));
        }
        envelope(r, RET_OK, "", obj("url", signed));
    }

    /** A GET that carries a Signature needs a valid, unexpired one; an object of a private bucket (…pvt…) needs one. */
    private boolean signatureValid(Request r, String key) {
        if (r.param("Signature") == null) {
            return !key.split("/")[0].contains("pvt");
        }
        // Signatures here are URL-safe base64 of HMAC-SHA256 over the key and expiry, under the
        // server's random secret, and carry no OSSAccessKeyId. OSS signed URLs instead use the
        // access key's HMAC-SHA1 over the method, expiry and resource. A URL signed here works
        // only against this process, and only until it restarts, since load() draws a new secret.
        // A refused request gets plain text from route, where OSS answers with an XML error
        // document.
        return r.param("Signature").equals(hmac(key + "\n" + r.param("Expires", "")))
                && parse(r.param("Expires")) * 1000 >= System.currentTimeMillis();
    }

    /** Checks the scanned text against the order's seeded codes: status 0 a match, 1 an invalid code; an unknown order
     *  fails with status 2 (the scanners read status on every answer). */
    private void recognizeQrcode(Request r) throws IOException {
        JsonObject codes = seed.getAsJsonObject("order_qrcodes");
        String order = r.param("order_id", "");
        if (!codes.has(order)) {
            envelope(r, RET_FAIL, "订单不存在", obj("status", 2));
            return;
        }
        envelope(r, RET_OK, "", obj("status", codes.getAsJsonArray(order).contains(new JsonPrimitive(r.param("data", ""))) ? 0 : 1));
    }

    /**
     * Youtu OCR: the Authorization header is base64 of HMAC-SHA1(secret key, plain) + plain, where plain holds the
     * app id (a), secret id (k) and expiry (e). A request signed with a seeded app's keys, unexpired and for that app,
     * gets its image decoded; no text can be read from images here, so a decodable image is answered as not
     * recognised.
     */
    private void youtuOcr(Request r) throws IOException {
        byte[] signature;
        try {
            signature = Base64.getDecoder().decode(r.header("Authorization") == null ? "" : r.header("Authorization"));
        } catch (IllegalArgumentException e) {
            signature = new byte[0];
        }
        String plain = signature.length > 20 ? new String(signature, 20, signature.length - 20, StandardCharsets.UTF_8) : "";
        Map<String, String> fields = new HashMap<>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        JsonObject app = ocrApps.stream().filter(a -> str(a, "app_id").equals(fields.get("a"))
                && str(a, "secret_id").equals(fields.get("k"))).findFirst().orElse(null);
        boolean signed = app != null && MessageDigest.isEqual(Arrays.copyOf(signature, 20), hmacSha1(str(app, "secret_key"), plain))
                && parse(fields.get("e")) > System.currentTimeMillis() / 1000.0
                && str(app, "app_id").equals(r.param("app_id"));
        if (!signed) {
            json(r, obj("errorcode", -1, "errormsg", "签名校验失败"));
            return;
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(r.param("image", ""))));
        } catch (IllegalArgumentException e) {
            image = null;
        }
        json(r, image == null ? obj("errorcode", -2, "errormsg", "图片无法解码") : obj("errorcode", -3, "errormsg", "未能识别图中文字"));
    }

    private static byte[] hmacSha1(String key, String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- messages, misc

    private int unread(JsonObject user) {
        Set<String> read = readMessages.getOrDefault(str(user, "userid"), new HashSet<>());
        return (int) messages.stream().filter(m -> !read.contains(str(m, "msgid"))).count();
    }

    private void listMessages(Request r) throws IOException {
        withUser(r, user -> {
            Set<String> read = readMessages.getOrDefault(str(user, "userid"), new HashSet<>());
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject message : messages) {
                JsonObject copy = message.deepCopy();
                copy.addProperty("status", read.contains(str(message, "msgid")) ? "1" : "0");
                all.add(copy);
            }
            envelope(r, RET_OK, "", taskPage(r, all));
        });
    }

    private void readMessages(Request r) throws IOException {
        withUser(r, user -> {
            Set<String> read = readMessages.computeIfAbsent(str(user, "userid"), k -> new HashSet<>());
            if ("readall".equals(r.param("op"))) {
                messages.forEach(m -> read.add(str(m, "msgid")));
            } else {
                read.add(r.param("msgid", ""));
            }
            envelope(r, RET_OK, "", null);
        });
    }

    /** The user's start-up state: unread count, the home popup and the customer service the user's settings name. */
    private JsonObject freshInfo(Request r, JsonObject user) {
        JsonObject popup = null;
        for (JsonElement p : absolute(r, seed.getAsJsonArray("popups"), "img_url", "target_url")) {
            popup = str(p.getAsJsonObject(), "id").equals(str(user, "home_popup")) ? p.getAsJsonObject() : popup;
        }
        JsonObject service = obj("can_access_ai_service", user.has("ai_service") && user.get("ai_service").getAsBoolean(),
                "task_info", JsonNull.INSTANCE, "task_hint_text", str(seed.getAsJsonObject("settings"), "task_hint_text"));
        return obj("unreadcount", unread(user), "popup", popup == null ? JsonNull.INSTANCE : popup, "customer_service", service,
                "show_data_capture", user.has("show_data_capture") && user.get("show_data_capture").getAsBoolean());
    }

    /**
     * The newest seeded release with its download URL; forced when the version the client sends (SJ-Client-Version)
     * is below the release's min_version.
     */
    private JsonObject update(Request r) {
        JsonObject latest = null;
        for (JsonElement e : seed.getAsJsonArray("releases")) {
            latest = latest == null || compareVersions(str(e.getAsJsonObject(), "vision"), str(latest, "vision")) > 0 ? e.getAsJsonObject() : latest;
        }
        String client = r.header("SJ-Client-Version") == null ? "0" : r.header("SJ-Client-Version");
        return obj("vision", str(latest, "vision"), "changelog", str(latest, "changelog"),
                "force_update", compareVersions(client, str(latest, "min_version")) < 0 ? "1" : "0",
                "loadurl", base(r) + "/files/" + apkKey(latest));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? (int) parse(x[i]) : 0, i < y.length ? (int) parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String apkKey(JsonObject release) {
        return "apk/ailinggong-" + str(release, "vision") + ".apk";
    }

    /** The release's package: an archive holding its version and change log. */
    private static byte[] apk(JsonObject release) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("release.txt"));
            zip.write((str(release, "vision") + "\n" + str(release, "changelog")).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Keeps the user's last reported location ("lon,lat") and its details. */
    private void heartbeat(Request r) throws IOException {
        withUser(r, user -> {
            user.add("last_location", obj("location", r.param("location", ""), "extinfo", r.param("extinfo", ""), "time", isoNow()));
            envelope(r, RET_OK, "", null);
        });
    }

    /** Records a share of an activity (fairid) for the user, whose count it answers. The share callback of a promo
     *  dialog comes without the app's headers, so its userid parameter names the user. */
    private void fairAction(Request r) throws IOException {
        JsonObject user = users.get(authKeys.getOrDefault(r.header("SJ-Auth-Key"), r.param("userid", "")));
        String fairid = r.param("fairid", "");
        if (user == null || fairid.isEmpty()) {
            envelope(r, user == null ? RET_BAD_AUTH : RET_FAIL, user == null ? "登录已失效，请重新登录" : "活动不存在", null);
            return;
        }
        if (!user.has("shares")) {
            user.add("shares", new JsonArray());
        }
        user.getAsJsonArray("shares").add(obj("fairid", fairid, "taskid", r.param("taskid", ""), "time", isoNow()));
        long count = user.getAsJsonArray("shares").asList().stream().filter(e -> str(e.getAsJsonObject(), "fairid").equals(fairid)).count();
        envelope(r, RET_OK, "", obj("fairid", fairid, "count", count));
    }

    /** Stores the occupation picked in a seeded questionnaire on the user (/user_detail shows it). */
    private void occupation(Request r) throws IOException {
        withUser(r, user -> {
            JsonObject picked = null;
            for (JsonElement q : seed.getAsJsonArray("questionnaires")) {
                if (str(q.getAsJsonObject(), "id").equals(r.param("questionnaire_id"))) {
                    for (JsonElement o : q.getAsJsonObject().getAsJsonArray("occupations")) {
                        picked = str(o.getAsJsonObject(), "id").equals(r.param("occupation_id")) ? o.getAsJsonObject() : picked;
                    }
                }
            }
            if (picked == null) {
                envelope(r, RET_FAIL, "职业不存在", null);
                return;
            }
            user.add("occupation", obj("questionnaire_id", r.param("questionnaire_id"), "id", str(picked, "id"), "name", str(picked, "name")));
            envelope(r, RET_OK, "", null);
        });
    }

    /** Opens the user's customer-service (IM) account, named by the cellphone the app logs in with; msg "OK". */
    private void easemobRegister(Request r) throws IOException {
        withUser(r, user -> {
            user.addProperty("im_account", str(user, "cellphone"));
            envelope(r, RET_OK, "OK", obj("username", str(user, "cellphone")));
        });
    }

    /** The community cookie: the user's id, nickname and avatar with the time, AES-encrypted with the server's key. */
    private String communityCookie(JsonObject user) {
        try {
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(secret, 0, 16, "AES"),
                    new javax.crypto.spec.IvParameterSpec(iv));
            byte[] data = aes.doFinal(obj("userid", str(user, "userid"), "nickname", str(user, "nickname"),
                    "avatar", str(user, "avatarpath"), "time", System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8));
            byte[] cookie = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, cookie, iv.length, data.length);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(cookie);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The points-mall login URL made for the user: its id and time signed with the server's key. */
    private String duibaUrl(Request r, JsonObject user) {
        String query = "uid=" + str(user, "userid") + "&timestamp=" + System.currentTimeMillis();
        return base(r) + "/duiba/autologin?" + query + "&sign=" + hmac(query);
    }

    /** The points mall the login URL opens, for the user it names; a bad or older-than-an-hour sign is refused. */
    private void duibaPage(Request r) throws IOException {
        String query = "uid=" + r.param("uid", "") + "&timestamp=" + r.param("timestamp", "");
        JsonObject user = users.get(r.param("uid", ""));
        if (user == null || !hmac(query).equals(r.param("sign")) || System.currentTimeMillis() - parse(r.param("timestamp")) > 3600_000L) {
            send(r.exchange, 403, "text/plain", "sign invalid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(r.exchange, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>积分商城</title></head><body><h3>"
                + str(user, "nickname") + "的积分商城</h3></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a score and comment of the user on a market. */
    private void mapComment(Request r) throws IOException {
        withUser(r, user -> {
            JsonObject market = markets.stream().filter(m -> str(m, "id").equals(r.param("marketid"))).findFirst().orElse(null);
            if (market == null) {
                envelope(r, RET_FAIL, "门店不存在", null);
                return;
            }
            if (!market.has("comments")) {
                market.add("comments", new JsonArray());
            }
            market.getAsJsonArray("comments").add(obj("userid", str(user, "userid"), "score", r.param("score", ""),
                    "comment", r.param("comment", ""), "time", isoNow()));
            envelope(r, RET_OK, "", null);
        });
    }

    /** The seeded entries (launch ads, activities) whose starttime-endtime window holds now, with absolute URLs. */
    private JsonArray online(Request r, String key, String... urlFields) {
        String now = isoNow();
        JsonArray found = new JsonArray();
        for (JsonElement e : absolute(r, seed.getAsJsonArray(key), urlFields)) {
            if (str(e.getAsJsonObject(), "starttime").compareTo(now) <= 0 && str(e.getAsJsonObject(), "endtime").compareTo(now) >= 0) {
                found.add(e);
            }
        }
        return found;
    }

    /** Copies of the entries with their relative URL fields made absolute on this server. */
    private JsonArray absolute(Request r, JsonArray entries, String... urlFields) {
        JsonArray copies = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject copy = e.getAsJsonObject().deepCopy();
            for (String field : urlFields) {
                if (!str(copy, field).isEmpty() && !str(copy, field).startsWith("http")) {
                    copy.addProperty(field, base(r) + "/" + str(copy, field));
                }
            }
            copies.add(copy);
        }
        return copies;
    }

    /** The entries that belong to the user (their userid). */
    private static JsonArray mine(JsonObject user, JsonArray entries) {
        JsonArray found = new JsonArray();
        entries.forEach(e -> {
            if (str(e.getAsJsonObject(), "userid").equals(str(user, "userid"))) {
                found.add(e);
            }
        });
        return found;
    }

    /** The Weex page files stored under the build's modules folder, with their MD5 and download URL. */
    private JsonArray pageInfo(Request r, String prefix) {
        JsonArray list = new JsonArray();
        files.keySet().stream().filter(k -> k.startsWith(prefix)).sorted().forEach(k -> list.add(obj("fileName", k.substring(prefix.length()),
                "fileMD5", md5Hex(files.get(k)), "downloadUrl", base(r) + "/" + k, "isUseOnline", false)));
        return list;
    }

    /** A chat-host token for the user. */
    private String cozeToken(JsonObject user) {
        String token = token();
        cozeTokens.put(token, str(user, "userid"));
        return token;
    }

    /** The user of the chat request's bearer token, or null. */
    private String cozeUser(Request r) {
        String auth = r.header("Authorization");
        return auth == null || !auth.startsWith("Bearer ") ? null : cozeTokens.get(auth.substring(7));
    }

    private void createConversation(Request r) throws IOException {
        String userid = cozeUser(r);
        if (userid == null) {
            json(r, obj("code", 4100, "msg", "authentication is invalid"));
            return;
        }
        String id = "conv-" + token().substring(0, 8);
        conversations.put(id, userid);
        json(r, obj("code", 0, "data", obj("id", id)));
    }

    private JsonArray searchMarkets(Request r) {
        String keyword = r.param("keyword", "");
        JsonArray found = new JsonArray();
        markets.stream().filter(m -> str(m, "marketname").contains(keyword) || str(m, "address").contains(keyword))
                .forEach(found::add);
        return found;
    }

    // ---------------------------------------------------------------- appeals

    private List<Integer> statusFilter(Request r, boolean pending) {
        if (pending) {
            return Arrays.asList(1);
        }
        if (r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("appeal_status")) {
            List<Integer> wanted = new ArrayList<>();
            r.json.getAsJsonObject().getAsJsonArray("appeal_status").forEach(e -> wanted.add(e.getAsInt()));
            return wanted.isEmpty() || wanted.contains(0) ? null : wanted;
        }
        return null;
    }

    private void appealList(Request r, boolean pending) throws IOException {
        withUser(r, user -> {
            List<Integer> wanted = statusFilter(r, pending);
            String keyword = r.param("keyword", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject appeal : appeals) {
                if ((wanted == null || wanted.contains(appeal.get("appeal_status").getAsInt()))
                        && (keyword.isEmpty() || appeal.toString().contains(keyword))) {
                    found.add(appeal);
                }
            }
            int current = Math.max(1, r.intParam("current_page", 1));
            int size = Math.max(1, r.intParam("per_page", r.intParam("page_size", 20)));
            JsonArray data = new JsonArray();
            found.stream().skip((long) (current - 1) * size).limit(size).forEach(data::add);
            envelope(r, RET_OK, "", obj("current_page", current, "per_page", size, "total", found.size(), "data", data));
        });
    }

    private void appealCount(Request r) throws IOException {
        withUser(r, user -> {
            int submit = 0, waiting = 0, finished = 0;
            for (JsonObject appeal : appeals) {
                int status = appeal.get("appeal_status").getAsInt();
                if (status == 1) {
                    submit++;
                } else if (status == 2) {
                    waiting++;
                } else {
                    finished++;
                }
            }
            envelope(r, RET_OK, "", obj("total", appeals.size(), "waiting_submit", submit, "waiting_appeal", waiting,
                    "appeal_finish", finished));
        });
    }

    private JsonObject appeal(String id) {
        return appeals.stream().filter(a -> str(a, "id").equals(id) || str(a, "sj_orderid").equals(id)).findFirst().orElse(null);
    }

    private void appealDetail(Request r, String id) throws IOException {
        withUser(r, user -> {
            JsonObject appeal = appeal(id);
            envelope(r, appeal == null ? RET_FAIL : RET_OK, appeal == null ? "订单不存在" : "", appeal);
        });
    }

    private void appealCreate(Request r) throws IOException {
        withUser(r, user -> {
            JsonObject appeal = appeal(r.param("order_id", ""));
            if (appeal == null || appeal.get("appeal_status").getAsInt() != 1) {
                envelope(r, RET_FAIL, "该订单不能申诉", null);
                return;
            }
            appeal.addProperty("appeal_status", 2);
            if (r.json != null && r.json.getAsJsonObject().has("templateresult")) {
                appeal.add("templateresult", r.json.getAsJsonObject().get("templateresult"));
            }
            envelope(r, RET_OK, "", null);
        });
    }

    private void appealWaive(Request r) throws IOException {
        withUser(r, user -> {
            JsonObject appeal = appeal(r.param("order_id", ""));
            if (appeal == null || appeal.get("appeal_status").getAsInt() != 1) {
                envelope(r, RET_FAIL, "该订单不能放弃申诉", null);
                return;
            }
            appeal.addProperty("appeal_status", 7);
            envelope(r, RET_OK, "", null);
        });
    }

    // ---------------------------------------------------------------- stores

    private void nearbyStores(Request r) throws IOException {
        double lat = parse(r.param("latitude"));
        double lon = parse(r.param("longitude"));
        double limit = parse(r.param("distance"));
        JsonArray list = new JsonArray();
        int from = Math.max(0, r.intParam("from", 0));
        int size = Math.max(1, r.intParam("size", 20));
        stores.stream()
                .filter(s -> Double.isNaN(limit) || Double.isNaN(lat) || distance(lat, lon, s.get("latitude").getAsDouble(),
                        s.get("longitude").getAsDouble()) <= limit)
                .skip(from).limit(size).forEach(list::add);
        envelope(r, RET_OK, "", obj("selfpos", mine(users.get(authKeys.get(r.header("SJ-Auth-Key"))), list), "shoplist", obj("data", list)));
    }

    private void storeDetail(Request r, String id) throws IOException {
        JsonObject store = stores.stream().filter(s -> str(s, "id").equals(id)).findFirst().orElse(null);
        envelope(r, store == null ? RET_FAIL : RET_OK, store == null ? "门店不存在" : "", store);
    }

    // ---------------------------------------------------------------- chat host

    /**
     * A streamed answer, as "event:" / "data:" lines, for a token and a conversation of its user: the seeded FAQ answer
     * whose keyword the question holds, else one built from the question; then, as follow-up questions, the other FAQ
     * questions whose keyword the answer mentions.
     */
    private void chatStream(Request r) throws IOException {
        String userid = cozeUser(r);
        if (userid == null || !userid.equals(conversations.get(r.param("conversation_id", "")))) {
            send(r.exchange, 401, "application/json", obj("code", 4100, "msg", "authentication is invalid").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String question = "";
        if (r.json != null && r.json.getAsJsonObject().has("additional_messages")) {
            JsonArray asked = r.json.getAsJsonObject().getAsJsonArray("additional_messages");
            if (asked.size() > 0) {
                question = str(asked.get(asked.size() - 1).getAsJsonObject(), "content");
            }
        }
        JsonObject entry = null;
        for (JsonElement e : seed.getAsJsonArray("faq")) {
            entry = entry == null && question.contains(str(e.getAsJsonObject(), "keyword")) ? e.getAsJsonObject() : entry;
        }
        String answer = entry != null ? str(entry, "answer") : "您的问题是：" + question + "。请在任务详情里查看要求后提交，或联系人工客服。";
        // The whole stream is built first and sent as one response of fixed length, unlike Coze,
        // which sends events while the answer is generated. It also carries no
        // conversation.chat.created, in-progress or conversation.chat.completed events and no
        // completed message for the answer itself. It holds only deltas in pieces of eight
        // characters, follow-ups and done.
        StringBuilder stream = new StringBuilder();
        for (int i = 0; i < answer.length(); i += 8) {
            stream.append("event:conversation.message.delta\n").append("data:")
                    .append(obj("type", "answer", "content", answer.substring(i, Math.min(answer.length(), i + 8))))
                    .append("\n\n");
        }
        for (JsonElement e : seed.getAsJsonArray("faq")) {
            if (e != entry && answer.contains(str(e.getAsJsonObject(), "keyword"))) {
                stream.append("event:conversation.message.completed\ndata:")
                        .append(obj("type", "follow_up", "content", str(e.getAsJsonObject(), "question"))).append("\n\n");
            }
        }
        stream.append("event:done\ndata:\"[DONE]\"\n\n");
        send(r.exchange, 200, "text/event-stream; charset=utf-8", stream.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    /** One page of the list from start, with the start of the next page. */
    private JsonObject page(Request r, JsonArray all) {
        int start = Math.max(0, r.intParam("start", 0));
        int size = Math.max(1, r.intParam("pagesize", 20));
        JsonArray list = new JsonArray();
        all.asList().stream().skip(start).limit(size).forEach(list::add);
        return obj("start", start + list.size(), "pagesize", size, "list", list);
    }

    /** A small solid PNG in the colour given as #rrggbb. */
    private static byte[] solidPng(String colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.decode(colour));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private String hmac(String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void envelope(Request r, int ret, String msg, JsonElement detail) throws IOException {
        json(r, obj("detail", detail == null ? JsonNull.INSTANCE : detail, "ret", ret, "msg", msg, "version", "1"));
    }

    private void json(Request r, JsonElement body) throws IOException {
        send(r.exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private String base(Request r) {
        String host = r.header("Host");
        return host == null ? baseUrl() : "http://" + host;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double parse(String text) {
        try {
            return text == null ? Double.NaN : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String isoNow() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new Date());
    }

    private static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String md5Hex(byte[] data) {
        return digest("MD5", data);
    }

    private static String sha(String text) {
        return digest("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
