/*
 * Stand-in for the app's backend server (the one behind com.selvoto.base.net.ApiService), which
 * can't be had here. It runs on this machine (127.0.0.1, a port chosen at start), answers every
 * ApiService endpoint in the GSBaseResponse shape {code, msg, data} (code 0 = success), checks each
 * request's timestamp/sign by the app's own rule (PublicInterceptor, signObject, SignUtils) and keeps
 * its state in memory. Tests change `settings` and read the state fields; `main` runs it alone.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final int OK = 0, BAD_SIGN = 1, BAD_REQUEST = 2, BAD_TOKEN = 3, NOT_FOUND = 4, BLOCKED = 999;

    /** What the server answers from; tests may change any of it while it runs. */
    public static final class Settings {
        public volatile boolean adOpen = true;                 // bootstrap is_ad_open
        public volatile boolean attribution = true;            // bootstrap is_ad
        public volatile boolean lead = false;                  // bootstrap is_lead
        public volatile int tempId = 1;                        // bootstrap temp_id
        public volatile boolean preventScreenCapture = false;  // bootstrap is_prevent_screen_capture
        public volatile boolean showAccess = false, wechat = false, alipay = false, debug = false; // preferences
        public final Set<String> blockedAccounts = ConcurrentHashMap.newKeySet();
        /** Placement id per ad type code (Constants.GM_JL 10000, GM_CP 10001, GM_XXL 10002, GM_KP 10003, GM_Banner 10004). */
        public final Map<String, String> placementIds = new ConcurrentHashMap<>(Map.of(
                "10000", "local-reward", "10001", "local-interstitial", "10002", "local-feed",
                "10003", "local-splash", "10004", "local-banner"));
        public final List<String> shieldRuleIds = new CopyOnWriteArrayList<>();
        /** Largest accepted distance between a request's timestamp and the server clock; 0 or less turns the check off. */
        public volatile long maxClockSkewSeconds = 300;
    }

    public static final class Device {
        public final int id;
        public final String account, token, signKey;
        Device(int id, String account, String token, String signKey) {
            this.id = id; this.account = account; this.token = token; this.signKey = signKey;
        }
    }

    /** An ad action: "load" (with the tid it was given), "showed", "clicked", "completed" or "err". */
    public static final class Report {
        public final String action, tid, adClass;
        public final Map<String, Object> body;
        Report(String action, String tid, Map<String, Object> body) {
            this.action = action; this.tid = tid; this.body = body;
            this.adClass = body.get("class") == null ? null : body.get("class").toString();
        }
    }

    public static final class Upload {
        public final String name, fileName, contentType, src;
        public final byte[] bytes;
        Upload(String name, String fileName, String contentType, String src, byte[] bytes) {
            this.name = name; this.fileName = fileName; this.contentType = contentType; this.src = src; this.bytes = bytes;
        }
    }

    public static final class Feedback {
        public final String title, content, contact, account;
        public final List<String> attachmentUrls;
        Feedback(String title, String content, String contact, List<String> attachmentUrls, String account) {
            this.title = title; this.content = content; this.contact = contact;
            this.attachmentUrls = attachmentUrls; this.account = account;
        }
    }

    public final Settings settings = new Settings();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();   // by account
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    public final Set<String> issuedTids = ConcurrentHashMap.newKeySet();
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();   // by served name
    public final List<Feedback> feedback = new CopyOnWriteArrayList<>();

    private static final Set<String> ENDPOINTS = Set.of("GET api/app/preferences", "GET api/app/bootstrap",
            "GET api/auth/device", "GET api/user/profile", "POST api/ads/action/load", "POST api/ads/action/showed",
            "POST api/ads/action/clicked", "POST api/ads/action/completed", "POST api/ads/action/err",
            "POST api/feedback/save", "POST api/upload");
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {}.getType();
    /** Numbers keep their text, as the app signs them. */
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend can't listen on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    /** The app's signature (signObject / SignUtils.signs): non-blank pairs sorted by key, joined
     *  "k=v&k=v", the sign key appended when a token is sent, MD5 in upper-case hex; nothing gives "". */
    public static String sign(Map<String, ?> params, String token, String signKey) {
        TreeMap<String, String> kept = new TreeMap<>();
        params.forEach((k, v) -> { if (!blank(k) && v != null && !blank(v.toString())) kept.put(k, v.toString()); });
        if (kept.isEmpty()) return "";
        StringJoiner joined = new StringJoiner("&");
        kept.forEach((k, v) -> joined.add(k + "=" + v));
        String data = joined.toString();
        if (token != null && !token.isEmpty() && signKey != null) data += signKey;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean blank(String s) {   // Kotlin's isBlank
        return s.chars().allMatch(c -> Character.isWhitespace(c) || Character.isSpaceChar(c));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.startsWith("uploads/")) { serveUpload(ex, path.substring(8)); return; }
            if (!ENDPOINTS.contains(method + " " + path)) { sendJson(ex, 404, NOT_FOUND, "no such endpoint: " + method + " /" + path, null); return; }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            Device user = token == null ? null : devices.values().stream().filter(d -> d.token.equals(token)).findFirst().orElse(null);
            String key = user == null ? "" : user.signKey;
            byte[] raw = ex.getRequestBody().readAllBytes();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));

            if (method.equals("GET")) {
                Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
                Map<String, String> signed = new HashMap<>(query);
                signed.remove("sign");
                String bad = checkTimestamp(query.get("timestamp"));
                if (bad == null && !sign(signed, token, key).equals(query.get("sign"))) bad = "sign error";
                if (bad != null) { reply(ex, BAD_SIGN, bad, null); return; }
                switch (path) {
                    case "api/app/preferences": preferences(ex); return;
                    case "api/app/bootstrap": bootstrap(ex, query); return;
                    case "api/auth/device": device(ex, query); return;
                    case "api/user/profile":
                        if (user == null) reply(ex, BAD_TOKEN, "unknown token", null); else reply(ex, OK, "ok", profile(user));
                        return;
                }
            } else if (method.equals("POST") && path.equals("api/upload") && contentType.startsWith("multipart/form-data")) {
                upload(ex, raw, contentType, token, key);
                return;
            } else if (method.equals("POST") && contentType.contains("application/json")) {
                String text = new String(raw, StandardCharsets.UTF_8);
                Map<String, Object> body = text.trim().startsWith("{") ? gson.fromJson(text, MAP_TYPE) : new HashMap<>();
                String bad = checkPostSign(body, token, key);
                if (bad != null) { reply(ex, BAD_SIGN, bad, null); return; }
                body.remove("sign");
                switch (path) {
                    case "api/ads/action/load": adLoad(ex, body); return;
                    case "api/ads/action/showed": case "api/ads/action/clicked":
                    case "api/ads/action/completed": case "api/ads/action/err":
                        adReport(ex, path.substring(path.lastIndexOf('/') + 1), body); return;
                    case "api/feedback/save": feedbackSave(ex, body, user); return;
                }
            }
            reply(ex, BAD_REQUEST, "unsupported content type: " + contentType, null);
        } catch (Exception e) {
            sendJson(ex, 500, BAD_REQUEST, String.valueOf(e.getMessage()), null);
        }
    }

    /** Null when the timestamp is present and within settings.maxClockSkewSeconds, else the reason. */
    private String checkTimestamp(String timestamp) {
        long ts;
        try { ts = Long.parseLong(timestamp); } catch (Exception e) { return "timestamp missing"; }
        long skew = settings.maxClockSkewSeconds;
        return skew > 0 && Math.abs(System.currentTimeMillis() / 1000 - ts) > skew ? "timestamp expired" : null;
    }

    /** A JSON POST is signed over its whole body but the sign, the interceptor's timestamp included. */
    private String checkPostSign(Map<String, Object> body, String token, String key) {
        Object timestamp = body.get("timestamp");
        String bad = checkTimestamp(timestamp == null ? null : timestamp.toString());
        if (bad != null) return bad;
        Object given = body.get("sign");
        Map<String, Object> signed = new HashMap<>(body);
        signed.remove("sign");
        return sign(signed, token, key).equals(given) ? null : "sign error";
    }

    private void preferences(HttpExchange ex) throws IOException {
        Settings s = settings;
        reply(ex, OK, "ok", Map.of("showAccess", s.showAccess, "wechat", s.wechat, "alipay", s.alipay, "is_debug", s.debug));
    }

    private void bootstrap(HttpExchange ex, Map<String, String> query) throws IOException {
        boolean risky = "true".equals(query.get("is_vpn")) || "true".equals(query.get("is_usb"));
        String store = ex.getRequestHeaders().getFirst("store");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_ad", settings.attribution && !risky);
        data.put("store", store == null ? "website" : store);
        data.put("temp_id", settings.tempId);
        data.put("is_lead", settings.lead);
        data.put("is_ad_open", settings.adOpen && !risky);
        data.put("is_prevent_screen_capture", settings.preventScreenCapture);
        reply(ex, OK, "ok", data);
    }

    private void device(HttpExchange ex, Map<String, String> query) throws IOException {
        String account = query.get("account");
        if (account == null || blank(account)) { reply(ex, BAD_REQUEST, "account required", null); return; }
        if (settings.blockedAccounts.contains(account)) { reply(ex, BLOCKED, "account blocked", null); return; }
        Device d = devices.computeIfAbsent(account, a -> new Device(ids.incrementAndGet(), a, randomHex(), randomHex()));
        reply(ex, OK, "ok", Map.of("token", d.token, "sign_key", d.signKey));
    }

    private Map<String, Object> profile(Device d) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", d.id);
        p.put("username", "user" + d.id);
        p.put("character", List.of());
        p.put("gold", 0);
        p.put("balance", "0.00");
        p.put("ratio", 1);
        p.put("person", Map.of());
        return p;
    }

    private void adLoad(HttpExchange ex, Map<String, Object> body) throws IOException {
        String tid = randomHex();
        issuedTids.add(tid);
        reports.add(new Report("load", tid, body));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", reports.size());
        data.put("tid", tid);
        Object cls = body.get("class");
        if (cls != null && settings.placementIds.containsKey(cls.toString())) data.put("aid", settings.placementIds.get(cls.toString()));
        Object rid = body.get("rid");
        if (rid != null && Double.parseDouble(rid.toString()) == 2) {
            data.put("aids", new TreeMap<>(settings.placementIds));
            data.put("rulesIds", new ArrayList<>(settings.shieldRuleIds));
        }
        reply(ex, OK, "ok", data);
    }

    private void adReport(HttpExchange ex, String action, Map<String, Object> body) throws IOException {
        Object tid = body.get("tid");
        if (!action.equals("err") && (tid == null || !issuedTids.contains(tid.toString()))) {
            reply(ex, BAD_REQUEST, "unknown tid", null);
            return;
        }
        reports.add(new Report(action, tid == null ? null : tid.toString(), body));
        reply(ex, OK, "ok", null);
    }

    private void feedbackSave(HttpExchange ex, Map<String, Object> body, Device user) throws IOException {
        Object content = body.get("content"), contact = body.get("contact_info"), urls = body.get("attachment_urls");
        if (content == null || blank(content.toString())) { reply(ex, BAD_REQUEST, "content required", null); return; }
        if (contact == null || blank(contact.toString())) { reply(ex, BAD_REQUEST, "contact required", null); return; }
        List<String> attachments = new ArrayList<>();
        if (urls instanceof List) for (Object u : (List<?>) urls) attachments.add(String.valueOf(u));
        Object title = body.get("title");
        feedback.add(new Feedback(title == null ? null : title.toString(), content.toString(), contact.toString(),
                attachments, user == null ? null : user.account));
        reply(ex, OK, "ok", Map.of("id", feedback.size()));
    }

    private void upload(HttpExchange ex, byte[] raw, String contentType, String token, String key) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        Map<String, String[]> heads = new HashMap<>();   // part name -> {filename, content type}
        Map<String, byte[]> parts = bm.find() ? parseMultipart(raw, bm.group(1), heads) : Map.of();
        String timestamp = parts.containsKey("timestamp") ? new String(parts.get("timestamp"), StandardCharsets.UTF_8) : null;
        String given = parts.containsKey("sign") ? new String(parts.get("sign"), StandardCharsets.UTF_8) : null;
        String bad = checkTimestamp(timestamp);
        if (bad == null && !sign(Map.of("timestamp", timestamp), token, key).equals(given)) bad = "sign error";
        if (bad != null) { reply(ex, BAD_SIGN, bad, null); return; }
        String field = heads.entrySet().stream().filter(e -> e.getValue()[0] != null).map(Map.Entry::getKey).findFirst().orElse(null);
        if (field == null) { reply(ex, BAD_REQUEST, "file required", null); return; }
        String fileName = heads.get(field)[0];
        String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = randomHex() + ext;
        String src = url() + "uploads/" + name;
        uploads.put(name, new Upload(name, fileName, heads.get(field)[1], src, parts.get(field)));
        reply(ex, OK, "ok", Map.of("src", src));
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Upload u = uploads.get(name);
        if (u == null) { sendJson(ex, 404, NOT_FOUND, "no such file", null); return; }
        ex.getResponseHeaders().set("Content-Type", u.contentType == null ? "application/octet-stream" : u.contentType);
        ex.sendResponseHeaders(200, u.bytes.length == 0 ? -1 : u.bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(u.bytes); }
    }

    /** Parts of a multipart/form-data body by name; heads gets each part's filename and content type. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary, Map<String, String[]> heads) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;   // past the delimiter and its CRLF ("--" ends the body)
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$").matcher(head);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
                heads.put(name.group(1), new String[]{file.find() ? file.group(1) : null, type.find() ? type.group(1) : null});
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Decoded query pairs as OkHttp reads them (a name without '=' has a null value; the last one wins). */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(k, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private void reply(HttpExchange ex, int code, String msg, Object data) throws IOException {
        sendJson(ex, 200, code, msg, data);
    }

    private void sendJson(HttpExchange ex, int status, int code, String msg, Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
