// Part of the server replacement (see StubServer): the IPTV platform that the com.evlevio.iptv SDK talks to (EDS, SMS/account service, EPG).
package com.pelnovel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The IPTV platform on three ports of 127.0.0.1 (the hosts file maps the SDK's .example names here):
 * 8082 the EDS, which sends the SDK to the EPG; 8686 the account service (sdk.iptv.example and
 * sdk.iptv-service.example): SMS verify codes, register, reset password, and an empty log-server
 * address; EPG_PORT the EPG: OAuth login (EncryToken, then a token for 3DES-encrypted authinfo),
 * code transform and content authorize. Accounts (mobile -> password) start from seed/iptv.json.
 */
public class IptvPlatform {
    static final int EDS_PORT = 8082;
    static final int SDK_PORT = 8686;
    static final int EPG_PORT = 33200;
    /** How long a verify code is good for. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    // Result codes of action.do, as RegisterActivity reads them.
    private static final int OK = 0, CODE_EXPIRED = 2, FAILED = 6, BAD_MOBILE = 10, WRONG_CODE = 13, EXISTS = 14, NO_ACCOUNT = 15;

    private static final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private static final Map<String, String[]> verifyCodes = new ConcurrentHashMap<String, String[]>(); // mobile -> {code, issued ms}
    private static final Map<String, String> encryTokens = new ConcurrentHashMap<String, String>(); // userid -> EncryToken
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>(); // access_token -> userid
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();

    /** The verify code last issued to mobile by cmd=verify, as the SMS would carry it (null if none, or once used). */
    public static String lastVerifyCode(String mobile) {
        String[] code = verifyCodes.get(mobile);
        return code == null ? null : code[0];
    }

    /** The platform's account of mobile, with this password (the app server sets it for 50022 and 50025). */
    static void setPassword(String mobile, String password) {
        accounts.put(mobile, password);
    }

    static void start(StubServer server) throws IOException {
        JsonObject seed = server.seed.get("iptv");
        if (seed != null && seed.has("accounts")) {
            for (Map.Entry<String, JsonElement> account : seed.getAsJsonObject("accounts").entrySet()) {
                accounts.put(account.getKey(), account.getValue().getAsString());
            }
        }
        HttpServer eds = listen(EDS_PORT);
        route(eds, "/EDS/jsp/AuthenticationURL", IptvPlatform::eds);
        HttpServer sdk = listen(SDK_PORT);
        route(sdk, "/iptv/action.do", IptvPlatform::action);
        route(sdk, "/iptv/log.txt", exchange -> StubServer.send(exchange, 200, "text/plain;charset=utf-8", new byte[0]));
        HttpServer epg = listen(EPG_PORT);
        route(epg, "/EPG/oauth/v2/authorize", IptvPlatform::encryToken);
        route(epg, "/EPG/oauth/v2/token", IptvPlatform::token);
        route(epg, "/EPG/interEpg/user/default/authorize", IptvPlatform::contentAuthorize);
        route(epg, "/EPG/jsp/Transform.jsp", IptvPlatform::transform);
        eds.start();
        sdk.start();
        epg.start();
    }

    private static HttpServer listen(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    }

    /** The handler on path; a handler that fails answers 500. */
    private static void route(HttpServer http, String path, HttpHandler handler) {
        http.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                StubServer.send(exchange, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** EDS: the address of the EPG, with its port (the SDK puts its own EPG host name in place of the host). */
    private static void eds(HttpExchange exchange) throws IOException {
        String epg = "http://127.0.0.1:" + EPG_PORT + "/EPG/jsp/AuthenticationURL?Action=Login&return_type=1\n";
        StubServer.send(exchange, 200, "text/plain;charset=utf-8", epg.getBytes(StandardCharsets.UTF_8));
    }

    /** action.do: cmd=verify issues a code; cmd=register and cmd=resetPwd take it with the 3DES-encrypted pwd. */
    private static void action(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String cmd = String.valueOf(q.get("cmd"));
        String acct = q.containsKey("acct") ? q.get("acct") : "";
        int code;
        if ("verify".equals(cmd)) {
            code = acct.matches("1\\d{10}") ? OK : BAD_MOBILE;
            if (code == OK) {
                String verify = String.format("%06d", random.nextInt(1000000));
                verifyCodes.put(acct, new String[]{verify, String.valueOf(System.currentTimeMillis())});
            }
        } else if ("register".equals(cmd) || "resetPwd".equals(cmd)) {
            boolean register = "register".equals(cmd);
            String[] issued = verifyCodes.get(acct);
            String password = null;
            if (register && !acct.matches("1\\d{10}")) {
                code = BAD_MOBILE;
            } else if (register && accounts.containsKey(acct)) {
                code = EXISTS;
            } else if (!register && !accounts.containsKey(acct)) {
                code = NO_ACCOUNT;
            } else if (issued == null || !issued[0].equals(q.get("verify"))) {
                code = WRONG_CODE;
            } else if (System.currentTimeMillis() - Long.parseLong(issued[1]) > CODE_LIFETIME_MS) {
                code = CODE_EXPIRED;
            } else if ((password = decrypt(md5Hex("PWD#" + acct + "#" + issued[0]), q.get("pwd"))) == null) {
                code = FAILED;
            } else {
                code = OK;
            }
            if (code == OK) {
                accounts.put(acct, password);
                verifyCodes.remove(acct);
            }
        } else {
            StubServer.send(exchange, 400, "text/plain;charset=utf-8", ("unknown cmd " + cmd).getBytes(StandardCharsets.UTF_8));
            return;
        }
        json(exchange, 200, Collections.singletonMap("code", code));
    }

    /** OAuth step 1: an EncryToken for the user, which the client encrypts into authinfo. */
    private static void encryToken(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String userid = q.get("userid");
        if (userid == null || !"EncryToken".equals(q.get("response_type"))) {
            json(exchange, 400, Collections.singletonMap("error", "invalid_request"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        encryTokens.put(userid, token);
        json(exchange, 200, Collections.singletonMap("EncryToken", token));
    }

    /**
     * OAuth step 2: authinfo is "random$EncryToken$userid$IMEI$IP$MAC$$OTT" in 3DES with the key
     * MD5hex(password)[0:24]; it opens only with the account's password. 400 for a wrong password
     * or an unknown account.
     */
    private static void token(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String userid = q.get("UserID");
        String password = userid == null ? null : accounts.get(userid);
        String plain = password == null ? null : decrypt(md5Hex(password), q.get("authinfo"));
        String[] fields = plain == null ? new String[0] : plain.split("\\$", -1);
        if (fields.length < 3 || !fields[1].equals(encryTokens.get(userid)) || !fields[2].equals(userid)) {
            json(exchange, 400, Collections.singletonMap("error", "invalid_grant"));
            return;
        }
        encryTokens.remove(userid);
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(accessToken, userid);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("access_token", accessToken);
        reply.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.put("expires_in", 86400);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "").toUpperCase() + "; Path=/EPG");
        json(exchange, 200, reply);
    }

    /** Code transform: one result per TransformList entry, in order; the EPG's ContentID is made from the type and the code. */
    private static void transform(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        JsonArray list = request != null && request.has("TransformList") ? request.getAsJsonArray("TransformList") : new JsonArray();
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        for (JsonElement element : list) {
            String code = string(element.getAsJsonObject(), "ContentCode");
            String type = string(element.getAsJsonObject(), "ContentType");
            boolean valid = code.matches("[\\w.-]+");
            Map<String, String> result = new LinkedHashMap<String, String>();
            result.put("ReturnCode", valid ? "0" : "-1");
            result.put("Description", valid ? "" : "invalid content code");
            result.put("ContentCode", code);
            result.put("ContentType", type);
            result.put("ContentID", valid ? type + "_" + code : "");
            results.add(result);
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("Count", results.size());
        reply.put("ResultList", results);
        json(exchange, 200, reply);
    }

    /** Content authorize for a logged-in user (Authorization: its access_token): the play URLs of the content. */
    private static void contentAuthorize(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null || !accessTokens.containsKey(token)) {
            json(exchange, 401, Collections.singletonMap("error", "invalid_token"));
            return;
        }
        JsonObject request = body(exchange);
        String cid = request == null ? "" : string(request, "cid");
        String supercid = request == null ? "" : string(request, "supercid");
        String playType = request == null ? "" : string(request, "playType");
        String stream = "http://stream-host.example/";
        String playurl = null, timeshifturl = "";
        if (cid.matches("[\\w.-]+")) {
            if ("2".equals(playType)) { // live: the channel, and its time-shift stream
                playurl = stream + "live/" + cid + ".m3u8";
                timeshifturl = stream + "timeshift/" + cid + ".m3u8";
            } else if ("4".equals(playType)) { // catch-up: the recorded program
                playurl = stream + "playback/" + cid + ".m3u8";
            } else if ("1".equals(playType)) { // VOD: the episode, under its series if any
                playurl = stream + "vod/" + (supercid.isEmpty() ? "" : supercid + "/") + cid + ".m3u8";
            }
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("returncode", playurl == null ? "1" : "0");
        reply.put("description", playurl == null ? "no such content or play type" : "ok");
        List<Map<String, String>> urls = new ArrayList<Map<String, String>>();
        if (playurl != null) {
            Map<String, String> url = new LinkedHashMap<String, String>();
            url.put("cp", "");
            url.put("playurl", playurl);
            url.put("breakpoint", "0");
            url.put("timeshifturl", timeshifturl);
            urls.add(url);
        }
        reply.put("urls", urls);
        reply.put("productlist", new ArrayList<Object>());
        reply.put("points", new ArrayList<Object>());
        reply.put("breakpoint", "0");
        json(exchange, 200, reply);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        StubServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
        return params;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try {
            return JsonParser.parseString(new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static void json(HttpExchange exchange, int status, Object reply) throws IOException {
        StubServer.send(exchange, status, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The hex cipher text decrypted with DESede/ECB/PKCS5Padding under the 24 ASCII bytes of md5hex[0:24]; null if it doesn't open. */
    private static String decrypt(String md5hex, String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5hex.substring(0, 24).getBytes(StandardCharsets.US_ASCII), "DESede"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
