package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the site's JSON API, which can't be had here: a small HTTP server on loopback that
 * answers every call of com.fx5531.http.JarvisService from site.json (the cities, each city's news
 * channels, the recipe categories) and from the users and codes it keeps in memory. A code is
 * printed on this console in place of the SMS. A refusal answers `sucess` with the reason.
 */
public final class ApiServer {
    private static final String DATA = "stubs/server/site.json";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Map<String, String>> USERS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static JsonObject site;
    private static HttpServer server;

    /** Starts the server on 127.0.0.1:port, once for the whole process. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
            site = GSON.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object reply;
        synchronized (ApiServer.class) {
            reply = answer(exchange.getRequestURI().getPath().substring(1), params);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Object answer(String call, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        Map<String, String> user = USERS.get(phone);
        JsonArray cities = site.getAsJsonArray("cities");
        switch (call) {
            case "setClassCity": {
                List<String> names = new ArrayList<>();
                for (JsonElement city : cities) {
                    names.add(city.getAsJsonObject().get("name").getAsString());
                }
                return Map.of("tilte", names);
            }
            case "setClassT": {
                int id = Integer.parseInt(p.getOrDefault("cityid", "0"));
                if (id < 0 || id >= cities.size()) {
                    return null;
                }
                JsonObject city = cities.get(id).getAsJsonObject();
                return channels(city.get("name").getAsString(), city.getAsJsonArray("channels"));
            }
            case "setClassTCook":
                return channels("菜谱", site.getAsJsonArray("cook"));
            case "setClassYzm":
                return sendCode(phone, user == null ? null : "该手机号已注册");
            case "setClassReCode":
                return sendCode(phone, user != null ? null : "该手机号未注册");
            case "setClassPwSave":
            case "setClassRePw": {
                boolean signUp = "setClassPwSave".equals(call);
                String pw = p.getOrDefault("pw", "");
                if (signUp == (user != null)) {
                    return refusal(signUp ? "该手机号已注册" : "该手机号未注册");
                } else if (!p.getOrDefault("yzm", "").equals(CODES.get(phone))) {
                    return refusal("验证码错误");
                } else if (pw.isEmpty()) {
                    return refusal("密码不能为空");
                } else if (!pw.equals(p.get("pw1"))) {
                    return refusal("两次密码不一致");
                }
                CODES.remove(phone);
                if (signUp) {
                    user = new HashMap<>();
                    user.put("uid", String.valueOf(USERS.size() + 1));
                    user.put("userName", phone.substring(0, 3) + "****" + phone.substring(7));
                    user.put("pic", "");
                    user.put("sex", "0");
                    user.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    USERS.put(phone, user);
                }
                user.put("cupw", hash(pw));
                return signIn(user);
            }
            case "setClassLogin":
                if (user == null || !user.get("cupw").equals(hash(p.getOrDefault("pw", "")))) {
                    return refusal("手机号或密码错误");
                }
                return signIn(user);
            case "setClassUser":
                for (Map<String, String> u : USERS.values()) {
                    if (u.get("uid").equals(p.get("uid"))) {
                        return success(u);
                    }
                }
                return refusal("用户不存在");
            default:
                return null;
        }
    }

    private static Map<String, Object> channels(String name, JsonArray list) {
        List<String> titles = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (JsonElement channel : list) {
            titles.add(channel.getAsJsonObject().get("title").getAsString());
            urls.add(channel.getAsJsonObject().get("url").getAsString());
        }
        return Map.of("titlename", name, "tilte", titles, "url", urls);
    }

    private static Map<String, String> sendCode(String phone, String refused) {
        if (!phone.matches("\\d{11}")) {
            return refusal("请输入正确的手机号");
        } else if (refused != null) {
            return refusal(refused);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("短信验证码 " + phone + ": " + code);
        return success(new HashMap<String, String>());
    }

    private static Map<String, String> signIn(Map<String, String> user) {
        user.put("ran", Long.toHexString(RANDOM.nextLong()));
        return success(user);
    }

    private static Map<String, String> success(Map<String, String> fields) {
        Map<String, String> reply = new HashMap<>(fields);
        reply.put("sucess", "sucess");
        return reply;
    }

    private static Map<String, String> refusal(String reason) {
        return Map.of("sucess", reason);
    }

    private static String hash(String pw) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(pw.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
