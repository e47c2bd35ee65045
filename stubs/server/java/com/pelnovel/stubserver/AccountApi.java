// Part of the server replacement (see StubServer): the app server's account side (users, login, SMS codes, boxes, messages, operators, orders, prizes, feedback, reports, update check).
package com.pelnovel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The account side of the app server, with its state in memory: users by id and by mobile, the
 * last SMS check code per mobile, boxes and their bindings, messages per receiver, operators of
 * each user, orders, prize orders, feedback, reports and uploaded files. The seed is
 * stubs/server/seed/account.json. Codes that mean two things are told apart by their parameters:
 * 10002 (shareType: share log, else business list), 10003 (msgId: message-open report, else my
 * orders), 30064 (logType: live-play log, else click), 50013 (password: login, else checkCode:
 * dynamic login). Files (the update APK, portraits, chat photos) are served under BASE/files/.
 * The public static methods let a test read what the server holds.
 */
public class AccountApi {
    private static volatile AccountApi current;

    private final StubServer server;
    private final JsonObject seed;
    private final Map<String, User> usersById = new LinkedHashMap<String, User>();
    private final Map<String, User> usersByMobile = new LinkedHashMap<String, User>();
    private final Map<String, String> checkCodes = new LinkedHashMap<String, String>();
    private final Set<String> usedCodes = new HashSet<String>();
    private final Map<String, String> subscribers = new LinkedHashMap<String, String>();
    private final Map<String, JsonObject> boxes = new LinkedHashMap<String, JsonObject>();
    private final List<Binding> bindings = new ArrayList<Binding>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<String, List<Message>>();
    private final Map<String, Set<String>> operatorsOf = new LinkedHashMap<String, Set<String>>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<PrizeOrder> prizeOrders = new ArrayList<PrizeOrder>();
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private JsonObject version;
    private KeyPair payKeys;
    private final Random random = new Random();
    private int nextUserId = 10001;
    private long nextId = 1;

    static final class User {
        String userId, mobile, password, cnName, portraitPic, subscriberId, token;
        int gold;
    }

    static final class Binding {
        String userId, stbId, status, isPrimary, flag, name;
    }

    static final class Message {
        final JsonObject json;
        boolean delivered;

        Message(JsonObject json) {
            this.json = json;
        }
    }

    static final class Order {
        String orderId, userId, stbId, productId, orderStatus;
    }

    static final class PrizeOrder {
        String orderId, userId, prizeId, phone, rechargePhone, status;
    }

    private AccountApi(StubServer server) {
        this.server = server;
        JsonObject s = server.seed.get("account");
        this.seed = s == null ? new JsonObject() : s;
        for (JsonElement e : array("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.userId = str(o, "userId");
            u.mobile = str(o, "mobile");
            u.password = str(o, "password");
            u.cnName = str(o, "cnName");
            u.portraitPic = str(o, "portraitPic");
            u.gold = o.has("gold") ? o.get("gold").getAsInt() : 0;
            add(u);
        }
        for (JsonElement e : array("boxes")) {
            boxes.put(str(e.getAsJsonObject(), "stbId"), e.getAsJsonObject());
        }
        for (JsonElement e : array("bindings")) {
            JsonObject o = e.getAsJsonObject();
            Binding b = new Binding();
            b.userId = str(o, "userId");
            b.stbId = str(o, "stbId");
            b.status = str(o, "status");
            b.isPrimary = str(o, "isPrimary");
            b.flag = str(o, "flag");
            bindings.add(b);
            if ("0".equals(b.status) && b.userId.equals(b.flag)) {
                // a box asked this user to link with it: the request waits in the user's messages
                JsonObject box = boxes.get(b.stbId);
                store(message(b.stbId, str(box, "name"), b.userId, 2, 1, "请求与你关联"));
            }
        }
        if (seed.has("userOperators")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("userOperators").entrySet()) {
                for (JsonElement code : e.getValue().getAsJsonArray()) {
                    operators(e.getKey()).add(code.getAsString());
                }
            }
        }
        version = seed.has("version") ? seed.getAsJsonObject("version").deepCopy() : new JsonObject();
        addApk();
    }

    static void register(StubServer server) {
        final AccountApi a = new AccountApi(server);
        current = a;
        a.on(10001, a::aaa);
        a.on(10002, r -> r.get("shareType") != null ? a.report("share", r, "shareType") : a.businessList(r));
        a.on(10003, r -> r.get("msgId") != null ? a.report("messageOpen", r, "msgId") : a.myOrders(r));
        a.on(10004, r -> body("product", a.productJson(a.product(r.need("productId")))));
        a.on(10005, a::createOrder);
        a.on(10006, a::updateCheck);
        a.on(10007, r -> a.report("ut", r, "info"));
        a.on(30016, a::boxPlayList);
        a.on(30040, a::prizeTypes);
        a.on(30041, a::prizeDetail);
        a.on(30042, a::exchangePrize);
        a.on(30043, a::myPrizes);
        a.on(30044, r -> body("descImg", str(a.operator(r.need("operatorCode")), "descImg")));
        a.on(30045, a::areas);
        a.on(30062, r -> a.report("crash", r, "logRemark"));
        a.on(30063, r -> a.report("click", r, "resourceId"));
        a.on(30064, r -> r.get("logType") != null ? a.report("livePlay", r, "resourceId") : a.report("click", r, "resourceId"));
        a.on(30065, r -> a.report("backPlay", r, "resourceId"));
        a.on(40001, a::newMessages);
        a.on(40004, a::sendMessage);
        a.on(40006, r -> body("filePath", a.upload(r, "upload", "senderId", "photo")));
        a.on(40007, a::sendMessage);
        a.on(50004, r -> a.info(a.user(r, "userId"), false));
        a.on(50005, a::portrait);
        a.on(50006, a::resetPassword);
        a.on(50007, r -> {
            a.user(r, "userId").cnName = r.need("cnName");
            return null;
        });
        a.on(50008, a::registerUser);
        a.on(50009, a::bindList);
        a.on(50011, a::unbind);
        a.on(50012, a::answerBindRequest);
        a.on(50013, r -> r.get("password") != null ? a.passwordLogin(r) : a.codeLogin(r));
        a.on(50014, a::sendCheckCode);
        a.on(50016, a::codeLogin);
        a.on(50019, a::ranking);
        a.on(50022, a::setPassword);
        a.on(50024, a::renameBox);
        a.on(50025, a::completeUser);
        a.on(50028, a::myOperators);
        a.on(60003, a::addOperator);
        a.on(60004, a::bindBox);
        a.on(60005, a::boundBoxes);
        a.on(70001, a::addFeedback);
        a.on(70003, a::listFeedback);
    }

    /** The login by {mobile,password} (50013, and util.LoginUtil's 50001): the UserInfo with a fresh userToken. */
    static Object login(StubServer.Request r) throws StubServer.Refusal {
        AccountApi a = api();
        synchronized (a) {
            return a.passwordLogin(r);
        }
    }

    /**
     * A media sent to a box's favourites (50001 type 1, MovieScreenDialog): kept as the box's
     * message from the user (msgType 5, the box's message centre), with the media's id, name and
     * poster. The box must be one the user is bound to.
     */
    static void mediaToBox(String userId, String stbId, JsonObject media) throws StubServer.Refusal {
        AccountApi a = api();
        synchronized (a) {
            User u = a.usersById.get(userId);
            if (u == null) {
                throw new StubServer.Refusal(2, "用户不存在：" + userId);
            }
            boolean bound = false;
            for (Binding b : a.bindingsOf(u.userId)) {
                bound |= b.stbId.equals(stbId) && "1".equals(b.status);
            }
            if (!bound) {
                throw new StubServer.Refusal(1, "未绑定该机顶盒：" + stbId);
            }
            JsonObject m = a.message(u.userId, u.cnName, stbId, 5, 1, "《" + str(media, "mediaName") + "》已加入电视收藏夹");
            m.addProperty("mediaId", num(str(media, "mediaId")));
            m.addProperty("mediaName", str(media, "mediaName"));
            m.addProperty("mediaPoster", str(media, "poster"));
            a.store(m);
        }
    }

    // ---------------------------------------------------------------- what a test can read

    /** The last check code the server sent by SMS to this mobile (50014), or null. */
    public static String lastCheckCode(String mobile) {
        AccountApi a = api();
        synchronized (a) {
            return a.checkCodes.get(mobile);
        }
    }

    /** Every message sent to this receiver (a box or a user), oldest first, as HooMsgBean JSON. */
    public static List<JsonObject> messagesTo(String receiveId) {
        AccountApi a = api();
        synchronized (a) {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (Message m : a.inbox(receiveId)) {
                out.add(m.json.deepCopy());
            }
            return out;
        }
    }

    /** The account of this mobile as the server holds it (userId, cnName, integral, password, …), or null. */
    public static Map<String, Object> account(String mobile) {
        AccountApi a = api();
        synchronized (a) {
            User u = a.usersByMobile.get(mobile);
            if (u == null) {
                return null;
            }
            Map<String, Object> info = a.info(u, true);
            info.put("password", u.password);
            return info;
        }
    }

    /** The reports of one kind (share, messageOpen, ut, crash, click, livePlay, backPlay): their parameters. */
    public static List<Map<String, String>> reports(String kind) {
        AccountApi a = api();
        synchronized (a) {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> report : a.reports) {
                if (kind.equals(report.get("kind"))) {
                    out.add(new LinkedHashMap<String, String>(report));
                }
            }
            return out;
        }
    }

    /** The feedback kept (70001 and ServerProxy.addFeedback), oldest first. */
    public static List<Map<String, String>> feedback() {
        AccountApi a = api();
        synchronized (a) {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> f : a.feedback) {
                out.add(new LinkedHashMap<String, String>(f));
            }
            return out;
        }
    }

    /** The boxes (stbId) this user is bound to, active bindings only, in the order they were made. */
    public static List<String> boxesBoundTo(String userId) {
        AccountApi a = api();
        synchronized (a) {
            List<String> out = new ArrayList<String>();
            for (Binding b : a.bindingsOf(userId)) {
                if ("1".equals(b.status)) {
                    out.add(b.stbId);
                }
            }
            return out;
        }
    }

    /** Makes the update check (10006) offer this version, with an APK to download. */
    public static void setLatestVersion(int versionCode, String versionName, boolean forceUpdate) {
        AccountApi a = api();
        synchronized (a) {
            a.version.addProperty("versionCode", versionCode);
            a.version.addProperty("versionName", versionName);
            a.version.addProperty("forceUpdate", forceUpdate);
            a.addApk();
        }
    }

    /** GET BASE/files/NAME: an uploaded file or the update APK. */
    static void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        AccountApi a = api();
        synchronized (a) {
            bytes = a.files.get(name);
        }
        if (bytes == null) {
            StubServer.send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            StubServer.send(exchange, 200, type, bytes);
        }
    }

    // ---------------------------------------------------------------- users and login

    private Object aaa(StubServer.Request r) throws StubServer.Refusal {
        String deviceId = r.need("deviceId");
        String sub = subscribers.get(deviceId);
        if (sub == null) {
            sub = "SUB" + (880001 + subscribers.size());
            subscribers.put(deviceId, sub);
        }
        return body("subscriberId", sub);
    }

    private Object passwordLogin(StubServer.Request r) throws StubServer.Refusal {
        User u = usersByMobile.get(r.need("mobile"));
        String password = r.need("password");
        if (u == null) {
            throw new StubServer.Refusal(2, "该手机号尚未注册");
        }
        if (u.password == null) {
            throw new StubServer.Refusal(3, "该账号尚未设置密码，请用动态密码登录");
        }
        if (!u.password.equals(password)) {
            throw new StubServer.Refusal(3, "密码错误");
        }
        return loggedIn(u, r);
    }

    /** Dynamic login (50013 with checkCode) and phone check (50016): an unknown mobile gets a new account without a password. */
    private Object codeLogin(StubServer.Request r) throws StubServer.Refusal {
        String mobile = r.need("mobile");
        checkCode(mobile, r.need("checkCode"));
        User u = usersByMobile.get(mobile);
        if (u == null) {
            u = newUser(mobile, null, r.get("subscriberId"));
        }
        return loggedIn(u, r);
    }

    private Object loggedIn(User u, StubServer.Request r) {
        u.token = UUID.randomUUID().toString();
        if (!empty(r.get("subscriberId"))) {
            u.subscriberId = r.get("subscriberId");
        }
        return info(u, true);
    }

    private Object sendCheckCode(StubServer.Request r) throws StubServer.Refusal {
        String mobile = mobile(r);
        // The code is only generated and kept in memory, where lastCheckCode can read it. No SMS
        // goes out, whereas the real service texts the code to the mobile.
        checkCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        usedCodes.remove(mobile);
        return null;
    }

    private Object registerUser(StubServer.Request r) throws StubServer.Refusal {
        String mobile = mobile(r);
        String password = r.need("password");
        if (usersByMobile.containsKey(mobile)) {
            throw new StubServer.Refusal(3, "该手机号已注册");
        }
        if (r.get("checkCode") != null) {
            checkCode(mobile, r.get("checkCode"));
        }
        return info(newUser(mobile, password, r.get("subscriberId")), false);
    }

    private Object resetPassword(StubServer.Request r) throws StubServer.Refusal {
        User u = byMobile(r.need("mobile"));
        u.password = r.need("newPassword");
        return info(u, false);
    }

    /** 50022: the password is the account's on both servers, which hold one account per mobile. */
    private Object setPassword(StubServer.Request r) throws StubServer.Refusal {
        User u = byMobile(r.need("mobile"));
        u.password = password(r);
        IptvPlatform.setPassword(u.mobile, u.password);
        return null;
    }

    /** 50025: the name, and the password as 50022 sets it. */
    private Object completeUser(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        String name = r.need("cnName");
        u.password = password(r);
        u.cnName = name;
        IptvPlatform.setPassword(u.mobile, u.password);
        return null;
    }

    private Object portrait(StubServer.Request r) throws StubServer.Refusal {
        Map<String, Part> parts = multipart(r);
        Part id = parts.get("userId");
        User u = usersById.get(id == null ? null : id.text());
        if (u == null) {
            throw new StubServer.Refusal(2, "用户不存在");
        }
        u.portraitPic = keep(parts, "image", "portrait_" + u.userId);
        return body("portraitPic", u.portraitPic);
    }

    private Object ranking(StubServer.Request r) {
        List<User> all = new ArrayList<User>(usersById.values());
        Collections.sort(all, (x, y) -> y.gold - x.gold);
        List<Object> users = new ArrayList<Object>();
        User me = usersById.get(r.get("userId"));
        if (me != null) {
            users.add(rankEntry(me));
        }
        // the caller comes first (RankingActivity shows him in its header) and is not repeated below
        for (User u : all.subList(0, Math.min(all.size(), r.getInt("pageSize", all.size())))) {
            if (u != me) {
                users.add(rankEntry(u));
            }
        }
        return body("users", users);
    }

    // ---------------------------------------------------------------- boxes and bindings

    private Object bindBox(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "mobileUserId");
        JsonObject box = null;
        if (!empty(r.get("stbUserId"))) {
            box = boxes.get(r.get("stbUserId"));
        } else if (!empty(r.get("deviceId"))) {
            for (JsonObject b : boxes.values()) {
                if (r.get("deviceId").equals(str(b, "smartcardNo"))) {
                    box = b;
                }
            }
        } else {
            throw new StubServer.Refusal(1, "missing stbUserId");
        }
        if (box == null) {
            throw new StubServer.Refusal(3126, "没有找到这个机顶盒，请检查绑定码");
        }
        String stbId = str(box, "stbId");
        Binding b = binding(u.userId, stbId);
        if (b != null && "1".equals(b.status)) {
            throw new StubServer.Refusal(3007, "您已关联过这个机顶盒");
        }
        if (b == null) {
            b = new Binding();
            b.userId = u.userId;
            b.stbId = stbId;
            bindings.add(b);
        }
        link(b);
        // the box takes the request at once and tells the phone it is linked (msgType 6)
        store(message(stbId, boxName(b), u.userId, 6, 1, "关联成功"));
        return body("stbUserId", stbId);
    }

    private Object answerBindRequest(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        String stbNo = r.need("stbNo");
        String status = r.need("status");
        Binding b = binding(u.userId, stbNo);
        if (b == null || !"0".equals(b.status)) {
            throw new StubServer.Refusal(2, "没有这个机顶盒的关联请求");
        }
        if ("1".equals(status)) {
            link(b);
        } else if ("2".equals(status)) {
            bindings.remove(b);
        } else {
            throw new StubServer.Refusal(1, "status must be 1 or 2");
        }
        return info(u, false);
    }

    private Object unbind(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        Binding b = binding(u.userId, r.need("stbNo"));
        if (b == null) {
            throw new StubServer.Refusal(2, "您没有关联这个机顶盒");
        }
        bindings.remove(b);
        if ("1".equals(b.isPrimary)) {
            for (Binding other : bindings) {
                if (other.stbId.equals(b.stbId) && "1".equals(other.status)) {
                    other.isPrimary = "1";
                    break;
                }
            }
        }
        store(message(u.userId, u.cnName, b.stbId, 7, 1, "解除关联"));
        return info(u, false);
    }

    private Object renameBox(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        Binding b = binding(u.userId, r.need("stbNo"));
        if (b == null || !"1".equals(b.status)) {
            throw new StubServer.Refusal(2, "您没有关联这个机顶盒");
        }
        b.name = r.need("name");
        return info(u, false);
    }

    /** 50009: the user's boxes as Box (statusArr and operatorCode filter them). */
    private Object bindList(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        List<String> statuses = empty(r.get("statusArr")) ? null : Arrays.asList(r.get("statusArr").split(","));
        List<Object> list = new ArrayList<Object>();
        for (Binding b : bindingsOf(u.userId)) {
            JsonObject box = boxes.get(b.stbId);
            if ((statuses == null || statuses.contains(b.status))
                    && (empty(r.get("operatorCode")) || r.get("operatorCode").equals(str(box, "operatorCode")))) {
                list.add(obj("bindedUserId", b.stbId, "name", boxName(b), "smartcardNo", str(box, "smartcardNo"),
                        "operatorCode", str(box, "operatorCode"), "status", b.status));
            }
        }
        return body("bindList", list);
    }

    /** 30016: the user's boxes as BoxPlayBean, with what each is playing and the messages it sent the user unread. */
    private Object boxPlayList(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        List<Object> list = new ArrayList<Object>();
        for (Binding b : bindingsOf(u.userId)) {
            JsonObject box = boxes.get(b.stbId);
            int unread = 0;
            for (Message m : inbox(u.userId)) {
                if (!m.delivered && b.stbId.equals(str(m.json, "senderId"))) {
                    unread++;
                }
            }
            Map<String, Object> bean = obj("stbId", b.stbId, "stbName", boxName(b), "isPrimary", b.isPrimary,
                    "status", b.status, "flag", b.flag, "newMsgNum", unread);
            for (String key : new String[]{"channelId", "channelName", "programId", "programName", "channelPicUrl"}) {
                bean.put(key, str(box, key));
            }
            list.add(bean);
        }
        return body("stbList", list);
    }

    /** 60005 (ServerProxy.bindSelect): a raw reply with the ids of the user's bound boxes, his own first. */
    private Object boundBoxes(StubServer.Request r) {
        Map<String, Object> reply = obj("res_code", 0, "res_desc", "ok");
        User u = usersById.get(r.get("userId"));
        if (u == null) {
            reply.put("res_code", empty(r.get("userId")) ? 1 : 2);
            reply.put("res_desc", empty(r.get("userId")) ? "missing userId" : "用户不存在");
            return new StubServer.Raw(reply);
        }
        List<String> ids = new ArrayList<String>();
        int own = 0;
        for (Binding b : bindingsOf(u.userId)) {
            if ("1".equals(b.status)) {
                ids.add("1".equals(b.isPrimary) ? own++ : ids.size(), b.stbId);
            }
        }
        reply.put("data", ids);
        return new StubServer.Raw(reply);
    }

    // ---------------------------------------------------------------- messages

    private Object sendMessage(StubServer.Request r) throws StubServer.Refusal {
        String senderId = r.need("senderId");
        String receiveId = r.need("receiveId");
        if (!boxes.containsKey(receiveId) && !usersById.containsKey(receiveId)) {
            throw new StubServer.Refusal(2, "接收者不存在：" + receiveId);
        }
        JsonObject m = message(senderId, r.get("senderName"), receiveId, num(r.need("msgType")),
                num(r.get("contentType")), r.need("content"));
        for (String key : new String[]{"subject", "url", "senderLogo", "mediaName", "mediaPoster", "mediaStartTime", "mediaEndTime"}) {
            if (r.get(key) != null) {
                m.addProperty(key, r.get(key));
            }
        }
        m.addProperty("mediaId", num(r.get("mediaId")));
        store(m);
        return body("sendTime", str(m, "sendTime"));
    }

    /** 40001: the messages for receiveId not fetched before; they count as delivered from now on. */
    private Object newMessages(StubServer.Request r) throws StubServer.Refusal {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Message m : inbox(r.need("receiveId"))) {
            if (!m.delivered) {
                m.delivered = true;
                list.add(m.json);
            }
        }
        return body("msgList", list);
    }

    private JsonObject message(String senderId, String senderName, String receiveId, int msgType, int contentType, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", nextId++);
        m.addProperty("receiveId", receiveId);
        m.addProperty("senderId", senderId);
        m.addProperty("senderName", senderName);
        m.addProperty("groupId", senderId);
        m.addProperty("msgType", msgType);
        m.addProperty("contentType", contentType);
        m.addProperty("content", content);
        m.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.addProperty("status", 0);
        return m;
    }

    private void store(JsonObject m) {
        inbox(str(m, "receiveId")).add(new Message(m));
    }

    private List<Message> inbox(String receiveId) {
        List<Message> list = messages.get(receiveId);
        if (list == null) {
            list = new ArrayList<Message>();
            messages.put(receiveId, list);
        }
        return list;
    }

    // ---------------------------------------------------------------- operators and areas

    /** 50028: the user's operators, and as the defaults every operator, or (OperatorActivity) those serving areaId/cityName. */
    private Object myOperators(StubServer.Request r) throws StubServer.Refusal {
        List<Object> mine = new ArrayList<Object>();
        for (String code : operators(owner(r))) {
            mine.add(operator(code));
        }
        if (empty(r.get("areaId"))) {
            return obj("operatorList", mine, "defaultOperatorList", array("operators"));
        }
        // an operator serves the area when its areaIds name the province or the city in it
        Set<String> area = new HashSet<String>(Collections.singleton(r.get("areaId")));
        for (JsonElement e : array("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (r.get("areaId").equals(str(a, "parentId")) && str(a, "areaName").equals(r.get("cityName"))) {
                area.add(str(a, "areaId"));
            }
        }
        List<Object> serving = new ArrayList<Object>();
        for (JsonElement e : array("operators")) {
            JsonArray ids = e.getAsJsonObject().getAsJsonArray("areaIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                if (area.contains(ids.get(i).getAsString())) {
                    serving.add(e);
                    break;
                }
            }
        }
        return obj("operatorList", mine, "defaultOperatorList", serving);
    }

    private Object addOperator(StubServer.Request r) throws StubServer.Refusal {
        String owner = owner(r);
        JsonObject operator = operator(r.need("operatorCode"));
        if (!operators(owner).add(str(operator, "operatorCode"))) {
            throw new StubServer.Refusal(3046, "您已添加过这个运营商");
        }
        return operator;
    }

    private Object areas(StubServer.Request r) throws StubServer.Refusal {
        String type = r.need("type");
        String parentId = "1".equals(type) && empty(r.get("parentId")) ? "0" : r.need("parentId");
        boolean known = "0".equals(parentId);
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : array("areas")) {
            JsonObject area = e.getAsJsonObject();
            known |= parentId.equals(str(area, "areaId"));
            if (parentId.equals(str(area, "parentId"))) {
                list.add(obj("areaId", str(area, "areaId"), "areaName", str(area, "areaName")));
            }
        }
        if (!known) {
            throw new StubServer.Refusal(2, "没有这个地区：" + parentId);
        }
        return body("areaList", list);
    }

    private Set<String> operators(String owner) {
        Set<String> set = operatorsOf.get(owner);
        if (set == null) {
            set = new LinkedHashSet<String>();
            operatorsOf.put(owner, set);
        }
        return set;
    }

    private JsonObject operator(String code) throws StubServer.Refusal {
        return find("operators", "operatorCode", code, "没有这个运营商：");
    }

    // ---------------------------------------------------------------- products, orders, payment

    private Object businessList(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        JsonObject box = box(r.need("stbId"));
        String operatorCode = empty(r.get("operatorCode")) ? str(box, "operatorCode") : r.get("operatorCode");
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : array("products")) {
            JsonObject p = e.getAsJsonObject();
            if (operatorCode.equals(str(p, "operatorCode"))) {
                Map<String, Object> product = productJson(p);
                product.put("productStatus", order(u.userId, str(box, "stbId"), str(p, "productId")) == null ? "订购" : "去支付");
                list.add(product);
            }
        }
        return body("productList", list);
    }

    private Object myOrders(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        String operatorCode = r.get("operatorCode");
        Map<String, Map<String, Object>> byBox = new LinkedHashMap<String, Map<String, Object>>();
        for (Order o : orders) {
            JsonObject box = boxes.get(o.stbId);
            if (!o.userId.equals(u.userId) || (!empty(operatorCode) && !operatorCode.equals(str(box, "operatorCode")))) {
                continue;
            }
            Map<String, Object> stb = byBox.get(o.stbId);
            if (stb == null) {
                Binding b = binding(u.userId, o.stbId);
                stb = obj("stbId", o.stbId, "stbName", b == null ? str(box, "name") : boxName(b),
                        "deviceId", str(box, "smartcardNo"), "productList", new ArrayList<Object>());
                byBox.put(o.stbId, stb);
            }
            Map<String, Object> product = productJson(product(o.productId));
            product.put("orderId", o.orderId);
            product.put("orderStatus", o.orderStatus);
            listOf(stb, "productList").add(product);
        }
        return body("userOderInfoList", new ArrayList<Object>(byBox.values()));
    }

    /** 10005: the order is created unpaid (orderStatus "1", pay shown); the Alipay stand-in never pays it. */
    private Object createOrder(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        JsonObject p = product(r.need("productId"));
        JsonObject box = box(r.need("stbId"));
        Binding b = binding(u.userId, str(box, "stbId"));
        if (b == null || !"1".equals(b.status)) {
            throw new StubServer.Refusal(3, "您没有关联这个机顶盒");
        }
        Order o = order(u.userId, str(box, "stbId"), str(p, "productId"));
        if (o == null) {
            o = new Order();
            o.orderId = "O" + (100000 + orders.size() + 1);
            o.userId = u.userId;
            o.stbId = str(box, "stbId");
            o.productId = str(p, "productId");
            o.orderStatus = "1";
            orders.add(o);
        }
        if (payKeys == null) {
            try {
                // One 1024-bit RSA pair is made in memory on the first order and reused for every
                // later order. Alipay has never seen these keys, so an order signed with them
                // could not be paid through Alipay itself.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                payKeys = generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        JsonObject alipay = seed.has("alipay") ? seed.getAsJsonObject("alipay") : new JsonObject();
        // the keys go out reversed: ExternalPartner turns them back
        return obj("privateKey", reversed(payKeys.getPrivate().getEncoded()), "publicKey", reversed(payKeys.getPublic().getEncoded()),
                "seller", str(alipay, "seller"), "partner", str(alipay, "partner"), "flowNo", o.orderId,
                "notifyUrl", StubServer.BASE + "alipay/notify");
    }

    private Order order(String userId, String stbId, String productId) {
        for (Order o : orders) {
            if (o.userId.equals(userId) && o.stbId.equals(stbId) && o.productId.equals(productId)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject product(String productId) throws StubServer.Refusal {
        return find("products", "productId", productId, "没有这个产品：");
    }

    private Map<String, Object> productJson(JsonObject p) {
        int months = p.has("months") ? p.get("months").getAsInt() : 1;
        return obj("productId", str(p, "productId"), "productName", str(p, "productName"), "productPrice", str(p, "productPrice"),
                "totalPrice", String.valueOf(num(str(p, "productPrice")) * months), "indate", str(p, "indate"),
                "description", str(p, "description"));
    }

    // ---------------------------------------------------------------- gold shop

    private Object prizeTypes(StubServer.Request r) {
        List<Object> types = new ArrayList<Object>();
        for (JsonElement e : array("prizeTypes")) {
            JsonObject t = e.getAsJsonObject();
            types.add(obj("prizeTypeCode", str(t, "prizeTypeCode"), "prizeTypeName", str(t, "prizeTypeName"),
                    "prizeList", t.getAsJsonArray("prizes")));
        }
        return body("prizeTypeList", types);
    }

    private Object prizeDetail(StubServer.Request r) throws StubServer.Refusal {
        if (empty(r.get("prizeId"))) {
            throw new StubServer.Refusal(-1, "missing prizeId");
        }
        return body("prize", prize(r.get("prizeId")));
    }

    /** 30042: spends the prize's gold from the user's integral and keeps the prize order. */
    private Object exchangePrize(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        JsonObject prize = prize(r.need("prizeId"));
        String rechargePhone = r.need("rechargePhone");
        int cost = num(str(prize, "goldNumber"));
        if (u.gold < cost) {
            throw new StubServer.Refusal(3, "金币不足，需要" + cost + "金币，您有" + u.gold + "金币");
        }
        u.gold -= cost;
        PrizeOrder o = new PrizeOrder();
        o.orderId = "G" + (500000 + prizeOrders.size() + 1);
        o.userId = u.userId;
        o.prizeId = str(prize, "prizeId");
        o.phone = r.get("phone");
        o.rechargePhone = rechargePhone;
        o.status = "0";
        prizeOrders.add(o);
        return body("orderMsg", prizeOrderJson(o));
    }

    private Object myPrizes(StubServer.Request r) throws StubServer.Refusal {
        User u = user(r, "userId");
        List<Object> mine = new ArrayList<Object>();
        for (PrizeOrder o : prizeOrders) {
            if (o.userId.equals(u.userId)) {
                mine.add(0, prizeOrderJson(o));
            }
        }
        return body("myPrizeList", r.page(mine));
    }

    private Map<String, Object> prizeOrderJson(PrizeOrder o) throws StubServer.Refusal {
        JsonObject prize = prize(o.prizeId);
        return obj("orderId", o.orderId, "prizeName", str(prize, "prizeName"), "imageUrl", str(prize, "imageUrl"),
                "goldNumber", str(prize, "goldNumber"), "status", o.status, "rechargePhone", o.rechargePhone);
    }

    private JsonObject prize(String prizeId) throws StubServer.Refusal {
        for (JsonElement t : array("prizeTypes")) {
            for (JsonElement p : t.getAsJsonObject().getAsJsonArray("prizes")) {
                if (prizeId.equals(str(p.getAsJsonObject(), "prizeId"))) {
                    return p.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Refusal(-2, "奖品不存在：" + prizeId);
    }

    // ---------------------------------------------------------------- feedback, reports, update

    private Object addFeedback(StubServer.Request r) throws StubServer.Refusal {
        String title = r.get("title");
        String content = r.get("content");
        if (empty(title) && empty(content)) {
            throw new StubServer.Refusal(1, "反馈内容不能为空");
        }
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("owner", empty(r.get("userId")) ? r.get("subscriberId") : r.get("userId"));
        f.put("versionNo", r.get("versionNo"));
        f.put("title", title == null ? "" : title);
        f.put("content", content == null ? "" : content);
        f.put("phone", r.get("phone"));
        feedback.add(f);
        return obj("title", f.get("title"), "content", f.get("content"));
    }

    private Object listFeedback(StubServer.Request r) throws StubServer.Refusal {
        String owner = owner(r);
        List<Object> mine = new ArrayList<Object>();
        for (Map<String, String> f : feedback) {
            if (owner.equals(f.get("owner"))) {
                mine.add(0, obj("title", f.get("title"), "content", f.get("content")));
            }
        }
        return body("myIdeaTickList", r.page(mine));
    }

    /** A log or report, kept with its parameters; required is the one parameter it can't do without. */
    private Object report(String kind, StubServer.Request r, String required) throws StubServer.Refusal {
        r.need(required);
        Map<String, String> report = new LinkedHashMap<String, String>(r.params);
        report.put("kind", kind);
        reports.add(report);
        return null;
    }

    /** 10006: the version record when it is above the installed versionCode, else no body (no update). */
    private Object updateCheck(StubServer.Request r) {
        int installed = r.getInt("versionCode", 0);
        if (version.get("versionCode").getAsInt() <= installed) {
            return null;
        }
        JsonObject info = version.deepCopy();
        info.addProperty("downloadUrl", StubServer.BASE + "files/" + apkName());
        return info;
    }

    private String apkName() {
        return "snm-" + str(version, "versionName") + ".apk";
    }

    /** A small APK-shaped zip for the version on offer. */
    private void addApk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            // The zip holds only a plain-text manifest, with no AndroidManifest.xml, code or
            // signature. Android's package installer therefore cannot install it as it would a
            // real update APK.
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nPackage: com.pelnovel.snm\nVersion-Code: "
                    + version.get("versionCode") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            files.put(apkName(), bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- uploads (multipart/form-data)

    static final class Part {
        String filename;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** 40006: keeps the file part and answers its URL. */
    private String upload(StubServer.Request r, String fileKey, String idKey, String prefix) throws StubServer.Refusal {
        Map<String, Part> parts = multipart(r);
        Part id = parts.get(idKey);
        if (id == null || id.text().isEmpty()) {
            throw new StubServer.Refusal(1, "missing " + idKey);
        }
        return keep(parts, fileKey, prefix + "_" + id.text());
    }

    private String keep(Map<String, Part> parts, String fileKey, String prefix) throws StubServer.Refusal {
        Part file = parts.get(fileKey);
        if (file == null || file.bytes.length == 0) {
            throw new StubServer.Refusal(1, "missing file " + fileKey);
        }
        String name = file.filename == null ? "" : file.filename;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String stored = prefix + "_" + (nextId++) + ext;
        files.put(stored, file.bytes);
        return StubServer.BASE + "files/" + stored;
    }

    private static Map<String, Part> multipart(StubServer.Request r) throws StubServer.Refusal {
        String type = r.contentType == null ? "" : r.contentType;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.startsWith("multipart/form-data") || !b.find()) {
            throw new StubServer.Refusal(1, "multipart/form-data expected");
        }
        String delimiter = "--" + b.group(1);
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        int pos = all.indexOf(delimiter);
        while (pos >= 0 && !all.startsWith("--", pos + delimiter.length())) {
            int start = all.indexOf("\r\n", pos) + 2;
            int end = all.indexOf("\r\n" + delimiter, start);
            int headersEnd = all.indexOf("\r\n\r\n", start);
            if (end < 0 || headersEnd < 0 || headersEnd > end) {
                break;
            }
            String headers = all.substring(start, headersEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part part = new Part();
                part.filename = filename.find() ? filename.group(1) : null;
                part.bytes = all.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name.group(1), part);
            }
            pos = end + 2;
        }
        return parts;
    }

    // ---------------------------------------------------------------- helpers

    private static AccountApi api() {
        AccountApi a = current;
        if (a == null) {
            throw new IllegalStateException("no StubServer made yet");
        }
        return a;
    }

    private void on(int code, StubServer.Handler handler) {
        server.on(code, r -> {
            synchronized (this) {
                return handler.handle(r);
            }
        });
    }

    private void add(User u) {
        usersById.put(u.userId, u);
        usersByMobile.put(u.mobile, u);
        nextUserId = Math.max(nextUserId, num(u.userId) + 1);
    }

    private User newUser(String mobile, String password, String subscriberId) {
        User u = new User();
        u.userId = String.valueOf(nextUserId);
        u.mobile = mobile;
        u.password = password;
        u.cnName = "用户" + mobile.substring(mobile.length() - 4);
        u.subscriberId = empty(subscriberId) ? null : subscriberId;
        add(u);
        return u;
    }

    private User user(StubServer.Request r, String key) throws StubServer.Refusal {
        String id = r.need(key);
        User u = usersById.get(id);
        if (u == null) {
            throw new StubServer.Refusal(2, "用户不存在：" + id);
        }
        return u;
    }

    private User byMobile(String mobile) throws StubServer.Refusal {
        User u = usersByMobile.get(mobile);
        if (u == null) {
            throw new StubServer.Refusal(2, "该手机号尚未注册");
        }
        return u;
    }

    private static String mobile(StubServer.Request r) throws StubServer.Refusal {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new StubServer.Refusal(1, "请输入11位手机号码");
        }
        return mobile;
    }

    private static String password(StubServer.Request r) throws StubServer.Refusal {
        String password = r.need("password");
        if (password.length() < 6) {
            throw new StubServer.Refusal(1, "密码至少6位");
        }
        return password;
    }

    /** Checks the code last sent to mobile; a right code is used up (it stays readable for tests). */
    private void checkCode(String mobile, String code) throws StubServer.Refusal {
        if (!code.equals(checkCodes.get(mobile)) || usedCodes.contains(mobile)) {
            throw new StubServer.Refusal(4, "验证码错误");
        }
        usedCodes.add(mobile);
    }

    /** The user's key where a screen sends userId, or subscriberId when no one is logged in. */
    private static String owner(StubServer.Request r) throws StubServer.Refusal {
        return empty(r.get("userId")) ? r.need("subscriberId") : r.get("userId");
    }

    private Map<String, Object> info(User u, boolean withToken) {
        Map<String, Object> info = obj("userId", u.userId, "subscriberId", u.subscriberId, "cnName", u.cnName,
                "mobile", u.mobile, "portraitPic", u.portraitPic, "integral", String.valueOf(u.gold),
                "pwd", u.password == null ? "0" : "1", "topNum", String.valueOf(rank(u)));
        if (withToken) {
            info.put("userToken", u.token);
        }
        return info;
    }

    private Map<String, Object> rankEntry(User u) {
        return obj("userId", u.userId, "cnName", u.cnName, "portraitPic", u.portraitPic,
                "integral", String.valueOf(u.gold), "topNum", String.valueOf(rank(u)));
    }

    private int rank(User u) {
        int rank = 1;
        for (User other : usersById.values()) {
            if (other.gold > u.gold) {
                rank++;
            }
        }
        return rank;
    }

    private JsonObject box(String stbId) throws StubServer.Refusal {
        JsonObject box = boxes.get(stbId);
        if (box == null) {
            throw new StubServer.Refusal(2, "没有这个机顶盒：" + stbId);
        }
        return box;
    }

    private Binding binding(String userId, String stbId) {
        for (Binding b : bindings) {
            if (b.userId.equals(userId) && b.stbId.equals(stbId)) {
                return b;
            }
        }
        return null;
    }

    private List<Binding> bindingsOf(String userId) {
        List<Binding> list = new ArrayList<Binding>();
        for (Binding b : bindings) {
            if (b.userId.equals(userId)) {
                list.add(b);
            }
        }
        return list;
    }

    /** Makes the binding active; the box's first active user is its primary ("my box"). */
    private void link(Binding b) {
        b.status = "1";
        b.flag = null;
        b.isPrimary = "1";
        for (Binding other : bindings) {
            if (other != b && other.stbId.equals(b.stbId) && "1".equals(other.status) && "1".equals(other.isPrimary)) {
                b.isPrimary = "0";
            }
        }
    }

    private String boxName(Binding b) {
        return b.name != null ? b.name : str(boxes.get(b.stbId), "name");
    }

    private JsonObject find(String list, String key, String value, String unknown) throws StubServer.Refusal {
        for (JsonElement e : array(list)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Refusal(2, unknown + value);
    }

    private JsonArray array(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> listOf(Map<String, Object> map, String key) {
        return (List<Object>) map.get(key);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> body(String key, Object value) {
        return obj(key, value);
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String reversed(byte[] key) {
        return new StringBuilder(Base64.getEncoder().encodeToString(key)).reverse().toString();
    }
}
