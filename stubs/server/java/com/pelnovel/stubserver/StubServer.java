// Replacement for the app server and the IPTV platform (neither can be had here): one small program on the JDK's HttpServer and Gson, with seed data from stubs/server/seed and its state in memory.
package com.pelnovel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The app server listens on 127.0.0.1:8090 (the app's setting app_server): a request to /CODE is
 * handled by the handler registered for CODE, and its answer goes out in the envelope
 * {"response":{"header":{"rc":…,"rm":…},"body":…}}. /img/NAME.png serves a plain image for the
 * seed's picture URLs. IptvPlatform adds the IPTV platform's ports. Run alone with main(), or in
 * process with start(), which starts it once.
 */
public class StubServer {
    public static final int APP_PORT = 8090;
    public static final String BASE = "http://localhost:" + APP_PORT + "/";

    private static StubServer running;

    public final Gson gson = new Gson();
    /** The seed data, one JSON object per file of stubs/server/seed, by file name without ".json". */
    public final Map<String, JsonObject> seed = new HashMap<String, JsonObject>();
    private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

    /** One app-server request: its code and parameters (query and form body, decoded). */
    public static class Request {
        public final int code;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String contentType;
        public final byte[] body;

        public Request(int code, Map<String, String> params, Map<String, String> headers, String contentType, byte[] body) {
            this.code = code;
            this.params = params;
            this.headers = headers;
            this.contentType = contentType;
            this.body = body;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** The parameter, refused with rc 1 when it is missing or empty. */
        public String need(String name) throws Refusal {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal(1, "missing " + name);
            }
            return value;
        }

        /** The page of all that startNum and pageSize ask for (all of it when no size is sent; at most 100). */
        public <T> java.util.List<T> page(java.util.List<T> all) {
            int start = Math.max(0, getInt("startNum", 0));
            int size = getInt("pageSize", 0);
            size = Math.min(size <= 0 ? all.size() : size, 100);
            return start >= all.size() ? new java.util.ArrayList<T>()
                    : new java.util.ArrayList<T>(all.subList(start, Math.min(all.size(), start + size)));
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }
    }

    /** A request that can't be served: the reply carries rc and rm. */
    public static class Refusal extends Exception {
        public final int rc;

        public Refusal(int rc, String rm) {
            super(rm);
            this.rc = rc;
        }
    }

    /** A reply sent as it is, not in the envelope. */
    public static class Raw {
        public final Object json;

        public Raw(Object json) {
            this.json = json;
        }
    }

    public interface Handler {
        /** The body of the reply (null for none), a Raw reply, or a Refusal. */
        Object handle(Request request) throws Refusal;
    }

    public void on(int code, Handler handler) {
        handlers.put(code, handler);
    }

    /**
     * Starts the server once. Where the ports are taken by a copy of it already running in this
     * JVM (a Robolectric sandbox of another configuration loads these classes again), that copy
     * serves and this one only holds the seed.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer server = new StubServer();
            try {
                server.listen();
            } catch (java.net.BindException e) {
                System.out.println("server replacement already running: " + e.getMessage());
            }
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("app server on " + BASE + ", IPTV platform on its ports; Ctrl-C stops");
    }

    StubServer() throws IOException {
        for (String name : new String[]{"content", "account", "iptv"}) {
            InputStream in = StubServer.class.getResourceAsStream("/" + name + ".json");
            if (in != null) {
                seed.put(name, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        ContentApi.register(this);
        AccountApi.register(this);
    }

    private void listen() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", APP_PORT), 0);
        http.createContext("/", this::serve);
        http.createContext("/img/", exchange -> send(exchange, 200, "image/png", png(exchange.getRequestURI().getPath())));
        http.createContext("/files/", AccountApi::serveFile);
        http.start();
        IptvPlatform.start(this);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            int code = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            if (!handlers.containsKey(code)) {
                send(exchange, 404, "text/plain", ("no handler for " + code).getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply = reply(new Request(code, params, headers, contentType, body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The reply to a request, as it goes out in JSON: the envelope, or a Raw reply's own JSON. */
    Object reply(Request request) {
        try {
            Object out = handlers.get(request.code).handle(request);
            return out instanceof Raw ? ((Raw) out).json : envelope(0, "ok", out);
        } catch (Refusal refusal) {
            return envelope(refusal.rc, refusal.getMessage(), null);
        }
    }

    private static Map<String, Object> envelope(int rc, String rm, Object body) {
        Map<String, Object> header = new LinkedHashMap<String, Object>();
        header.put("rc", rc);
        header.put("rm", rm);
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("header", header);
        if (body != null) {
            response.put("body", body);
        }
        return java.util.Collections.<String, Object>singletonMap("response", response);
    }

    public static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(key, value);
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** A 64x64 picture in one colour, taken from the name, so that each picture is told apart. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        int size = 64;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (size * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size);
        ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
