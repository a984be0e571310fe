package com.velrora.ranzhi.network;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.utils.OperateBundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking calls to the office server at the user's address ("/api/<request>"). Every request
 * carries the account and the password MD5 as Basic authorization, so the server keeps no session.
 * Codes: 0 success; -1 the server refused (its reason is the message) or the network failed (the
 * error is the message); 9 the server answered with something that is not a result.
 */
public class WebAPI {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final int TIMEOUT = 15000;
    private static Gson gson;

    /**
     * The Gson for users (UserPreferences) and server entities; transient fields stay out.
     */
    public static synchronized Gson sharedGson() {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        }
        return gson;
    }

    /**
     * On success the server's member info (real name, avatar) is copied onto the given user, who
     * becomes ONLINE.
     */
    public static OperateBundle<Boolean, User> tryLogin(User user) {
        WebJsonResult result = request(user, "login", null, null);
        if (!result.getResult()) {
            return new OperateBundle<>(false, result.getMessage(), user, result.getCode());
        }
        JSONObject member = result.getJson();
        if (member != null) {
            user.setName(member.optString("realname", user.getName()));
            user.setAvatar(member.optString("avatar", null));
        }
        user.setStatus(User.Status.ONLINE);
        return new OperateBundle<>(true, user, 0);
    }

    /**
     * Everything changed since the user's last sync (sent in seconds).
     */
    public static WebJsonResult sync(User user) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("since", "" + user.getLastSyncTime() / 1000);
        return request(user, "sync", params, null);
    }

    /**
     * One page of one type; a success always has a pager.
     */
    public static WebJsonResult getAll(User user, EntityType type, Pager pager) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", type.name());
        params.put("pageID", "" + pager.getPageID());
        params.put("recPerPage", "" + pager.getRecPerPage());
        WebJsonResult result = request(user, "getAll", params, null);
        if (result.getResult() && result.getPager() == null) {
            result.setPager(new Pager(0, 0, pager.getPageID()));
        }
        return result;
    }

    public static WebJsonResult getSingle(User user, EntityType type, int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", type.name());
        params.put("id", "" + id);
        return request(user, "getSingle", params, null);
    }

    /**
     * Posts an action: params go in the query string as given, data as the form body. The value
     * is the answer's data as text (the id of the changed or new record), else the answer itself.
     */
    public static OperateBundle<Boolean, String> postData(User user, LinkedHashMap<String, String> params, HashMap<String, Object> data) {
        String text;
        try {
            text = send(user, "action", params, data);
        } catch (IOException e) {
            return new OperateBundle<>(false, errorText(e), null, -1);
        }
        try {
            JSONObject json = new JSONObject(text);
            if (!"success".equals(json.optString("status"))) {
                return new OperateBundle<>(false, json.optString("reason", null), text, -1);
            }
            Object value = json.opt("data");
            boolean plain = value != null && !(value instanceof JSONObject) && value != JSONObject.NULL;
            return new OperateBundle<>(true, plain ? value.toString() : text, 0);
        } catch (JSONException e) {
            return new OperateBundle<>(true, text, 9);
        }
    }

    private static WebJsonResult request(User user, String path, Map<String, String> params, Map<String, Object> data) {
        String text;
        try {
            text = send(user, path, params, data);
        } catch (IOException e) {
            return new WebJsonResult(false, errorText(e), -1);
        }
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return new WebJsonResult(false, 9);
        }
        WebJsonResult result = new WebJsonResult(false, "success".equals(json.optString("status")) ? 0 : -1);
        result.setRawJson(json);
        return result;
    }

    private static String send(User user, String path, Map<String, String> params, Map<String, Object> data) throws IOException {
        String base = user.getAddress().trim();
        if (!base.contains("://")) base = "http://" + base;
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        String url = base + "/api/" + path + (params == null || params.isEmpty() ? "" : "?" + encode(params));

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            String credentials = user.getAccount() + ":" + user.getPasswordMd5();
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            if (data != null) {
                byte[] body = encode(data).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Form encoding: enums by name, dates in the server's format, null as empty.
     */
    private static String encode(Map<String, ?> values) throws UnsupportedEncodingException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            String plain = value == null ? "" : value instanceof Enum ? ((Enum<?>) value).name()
                    : value instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format((Date) value) : String.valueOf(value);
            if (text.length() > 0) text.append('&');
            text.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(plain, "UTF-8"));
        }
        return text.toString();
    }

    private static String errorText(IOException e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
