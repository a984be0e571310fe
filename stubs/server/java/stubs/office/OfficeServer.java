/*
 * Stand-in for the team office server, for tests and manual runs: a JDK HTTP server on
 * 127.0.0.1 whose state is loaded fresh from stubs/server/seed.json (else the class path resource
 * seed.json) at each start. Own code, written from the app's WebAPI calls.
 *   Run:   java stubs.office.OfficeServer [port]      (default 8080; prints its address)
 *   Tests: OfficeServer.start(0) picks a free port; getAddress(); stop().
 * Requests (each with "Authorization: Basic base64(account:passwordMd5)"; no session):
 *   /api/login                          data = the account's member
 *   /api/sync?since=<unix seconds>      data = {Type: [records changed since then]}
 *   /api/getAll?type=&pageID=&recPerPage=   data = {Type: [one page]}, pager
 *   /api/getSingle?type=&id=            data = the record
 *   /api/action?app=&module=&method=... form body; see OfficeActions
 * Answers: {"status":"success"|"fail","reason":..,"time":<unix seconds>,"data":..,"pager":..}.
 * A page holds at most office.maxPerPage records (system property, default 5), so a deep sync of
 * the seed takes several pages.
 */
package stubs.office;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OfficeServer {
    static final String[] TYPES = {"Todo", "Task", "Project", "Member"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int MAX_PER_PAGE = Integer.getInteger("office.maxPerPage", 5);

    /** Records by type and id, as they go out on the wire. */
    final Map<String, TreeMap<Integer, JsonObject>> store = new HashMap<>();
    /** Last change of each record ("Type#id" → unix seconds); seed records count as 0. */
    private final Map<String, Long> edited = new HashMap<>();
    /** Account → password MD5 (hex). */
    private final Map<String, String> passwords = new HashMap<>();
    int lastHistoryId;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final OfficeActions actions = new OfficeActions(this);
    private final HttpServer http;

    public static OfficeServer start(int port) throws IOException {
        return new OfficeServer(port);
    }

    private OfficeServer(int port) throws IOException {
        load(readSeed());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        OfficeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Office server stand-in listening at " + server.getAddress());
    }

    private static String readSeed() throws IOException {
        File file = new File("stubs/server/seed.json");
        InputStream in = file.exists() ? new FileInputStream(file) : OfficeServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new FileNotFoundException("seed.json");
        return read(in);
    }

    private void load(String seed) {
        JsonObject root = GSON.fromJson(seed, JsonObject.class);
        for (String type : TYPES) {
            TreeMap<Integer, JsonObject> records = new TreeMap<>();
            for (JsonElement element : root.getAsJsonArray(type)) {
                JsonObject record = element.getAsJsonObject();
                if (type.equals("Member")) {
                    passwords.put(record.get("account").getAsString(), md5(record.remove("password").getAsString()));
                } else {
                    if (!record.has("histories")) record.add("histories", new JsonArray());
                    if (!type.equals("Todo") && !record.has("team")) record.add("team", new JsonArray());
                    for (JsonElement history : record.getAsJsonArray("histories")) {
                        lastHistoryId = Math.max(lastHistoryId, history.getAsJsonObject().get("id").getAsInt());
                    }
                }
                records.put(record.get("id").getAsInt(), record);
            }
            store.put(type, records);
        }
    }

    private synchronized String answer(HttpExchange exchange) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject out = new JsonObject();
        try {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> body = form(read(exchange.getRequestBody()));
            String account = authorize(exchange.getRequestHeaders().getFirst("Authorization"));
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            out.add("data", route(path, account, query, body, now, out));
            out.addProperty("status", "success");
        } catch (Exception e) {
            out.addProperty("status", "fail");
            out.addProperty("reason", e instanceof Fail ? e.getMessage() : "请求无效：" + e);
        }
        out.addProperty("time", now);
        return GSON.toJson(out);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] bytes = answer(exchange).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String path, String account, Map<String, String> q, Map<String, String> form, long now, JsonObject out) {
        switch (path) {
            case "login":
                for (JsonObject member : store.get("Member").values()) {
                    if (member.get("account").getAsString().equals(account)) return member;
                }
                throw new Fail("账号不存在。");
            case "sync": {
                long since = Long.parseLong(param(q, "since", "0"));
                JsonObject data = new JsonObject();
                for (String type : TYPES) {
                    JsonArray changed = new JsonArray();
                    for (JsonObject record : visible(type, account)) {
                        if (edited.getOrDefault(type + "#" + record.get("id").getAsInt(), 0L) >= since) changed.add(record);
                    }
                    if (changed.size() > 0) data.add(type, changed);
                }
                return data;
            }
            case "getAll": {
                String type = type(q);
                List<JsonObject> all = visible(type, account);
                int perPage = Integer.parseInt(param(q, "recPerPage", "0"));
                perPage = perPage > 0 ? Math.min(perPage, MAX_PER_PAGE) : MAX_PER_PAGE;
                int pageID = Math.max(1, Integer.parseInt(param(q, "pageID", "1")));
                JsonArray page = new JsonArray();
                for (int i = (pageID - 1) * perPage; i < Math.min(all.size(), pageID * perPage); i++) page.add(all.get(i));
                JsonObject pager = new JsonObject();
                pager.addProperty("recTotal", all.size());
                pager.addProperty("recPerPage", perPage);
                pager.addProperty("pageID", pageID);
                out.add("pager", pager);
                JsonObject data = new JsonObject();
                data.add(type, page);
                return data;
            }
            case "getSingle":
                return find(type(q), param(q, "id", "0"), account);
            case "action":
                return actions.run(account, q, form);
            default:
                throw new Fail("未知请求：" + path);
        }
    }

    private String authorize(String header) {
        if (header != null && header.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            if (pair.length == 2 && pair[1].equalsIgnoreCase(passwords.get(pair[0]))) return pair[0];
        }
        throw new Fail("账号或密码错误。");
    }

    /** Todos are private to their creator and assignee; the rest is shared by the team. */
    boolean isVisible(String type, JsonObject record, String account) {
        return !type.equals("Todo") || account.equals(text(record, "assignedTo")) || account.equals(text(record, "createdBy"));
    }

    private List<JsonObject> visible(String type, String account) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : store.get(type).values()) {
            if (isVisible(type, record, account)) list.add(record);
        }
        return list;
    }

    JsonObject find(String type, String id, String account) {
        JsonObject record = id == null ? null : store.get(type).get(Integer.valueOf(id));
        if (record == null || !isVisible(type, record, account)) throw new Fail("记录不存在。");
        return record;
    }

    private String type(Map<String, String> q) {
        String type = param(q, "type", "");
        if (!store.containsKey(type)) throw new Fail("未知类型：" + type);
        return type;
    }

    void touch(String type, int id) {
        edited.put(type + "#" + id, System.currentTimeMillis() / 1000);
    }

    String nowText() {
        return dateFormat.format(new Date());
    }

    static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String param(Map<String, String> map, String key, String fallback) {
        String value = map.get(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A refusal whose message is the answer's reason. */
    static class Fail extends RuntimeException {
        Fail(String reason) {
            super(reason);
        }
    }
}
