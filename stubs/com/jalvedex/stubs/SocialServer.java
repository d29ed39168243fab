/*
 * Every path goes through handle, which parses the query into a map, records the request, and
 * switches on the path to build a body. Any exception while building the body, such as a missing
 * parameter or bad JSON, becomes a 400 reply carrying the exception text, and the content type is
 * not set. Paths it does not know get an HTML echo page instead.
 */
package com.jalvedex.stubs;

import com.jalvedex.core.CryptoUtils;
import com.jalvedex.support.PbeCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's social server: a small HTTP server on this machine that answers the
 * paths the app calls from what each request sent. The items and offers it serves come from
 * stubs/data. Purchases it verifies are unpaid unless a test's own call sets them paid.
 */
public final class SocialServer {
    private static final int OFFERS_PER_PAGE = 5;
    private final HttpServer server;
    private final String apiKey;
    private final PbeCipher cipher;
    private final File dataDir;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<byte[]> uploads = new CopyOnWriteArrayList<>();
    private volatile boolean paid;

    public SocialServer(int port, String apiKey, String cipherPassword, String cipherSalt, File dataDir) throws IOException {
        this.apiKey = apiKey;
        this.cipher = new PbeCipher(cipherPassword, cipherSalt.getBytes(StandardCharsets.UTF_8), 1);
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Each request received, as its path and decoded query. */
    public List<String> requests() {
        return requests;
    }

    /** What each upload sent. */
    public List<byte[]> uploads() {
        return uploads;
    }

    /** For tests only: whether verified purchases are paid. */
    public void setPaid(boolean value) {
        paid = value;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        // The query is stored decoded, as path?query, which is how tests match it, for example
        // "getavatarhead?uid=8".
        requests.add(rawQuery == null ? path : path + "?" + decode(rawQuery));
        byte[] body;
        String type = "application/json";
        try {
            switch (path) {
                case "json_login": body = utf8(login(q)); break;
                case "query": body = utf8(query(friends(new JSONObject(q.get("payload"))))); break;
                case "cmd": body = utf8(command(Integer.parseInt(q.get("c")), new JSONArray(q.get("args")))); break;
                case "inapp_verify": body = utf8(cipher.encrypt(verify(q))); break;
                case "getavatarhead": body = avatar(Integer.parseInt(q.get("uid"))); type = "image/png"; break;
                case "upload": body = utf8(upload(exchange.getRequestBody().readAllBytes())); break;
                case "newsfeed": body = utf8("{\"status\":1}"); break;
                case "offers": body = utf8(offers(Integer.parseInt(q.getOrDefault("page", "0")))); break;
                case "analytics": body = utf8("ok"); type = "text/plain"; break;
                default:
                    body = utf8("<html><head><title>" + escape(path) + "</title></head><body><h1>" + escape(path) + "</h1><p>"
                            + escape(rawQuery == null ? "" : decode(rawQuery)) + "</p></body></html>");
                    type = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            body = utf8(e.toString());
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Checks the signature of the device ids; the uid comes from a valid stored credential, else from the device id. */
    private String login(Map<String, String> q) throws JSONException {
        String device = cipher.decrypt(q.get("device"));
        String serial = cipher.decrypt(q.get("device2"));
        String sig = CryptoUtils.md5(device + "_" + serial + "_" + apiKey + "_" + "Papaya Social 1.7");
        if (!sig.equals(q.get("sig"))) {
            return new JSONObject().put("status", 0).put("error", "bad signature").toString();
        }
        int uid = 1 + Math.floorMod(device.hashCode(), 99999);
        String nickname = "Guest " + uid;
        String credential = q.get("__credential");
        if (credential != null && CryptoUtils.md5(credential + apiKey).equals(q.get("__sig"))) {
            nickname = new JSONObject(credential).getString("user");
            uid = 100000 + Math.floorMod(nickname.hashCode(), 900000);
        }
        return new JSONObject().put("status", 1).put("uid", uid).put("nickname", nickname)
                .put("session", CryptoUtils.md5(uid + ":" + System.nanoTime())).toString();
    }

    /** Echoes the payload (with a friends query's friends); its own "status", if any, is the answer's status. */
    private static String query(JSONObject payload) throws JSONException {
        int status = payload.optInt("status", 1);
        JSONObject answer = new JSONObject().put("status", status).put("payload", payload);
        if (status != 1) {
            answer.put("error", "query failed");
        }
        return answer.toString();
    }

    /** A friends query's payload gets the uid's friends, from the friendships of stubs/data. */
    private JSONObject friends(JSONObject payload) throws IOException, JSONException {
        if ("friends".equals(payload.optString("cmd"))) {
            JSONArray pairs = new JSONArray(read("friends.json"));
            JSONArray friends = new JSONArray();
            for (int i = 0; i < pairs.length(); i++) {
                JSONArray pair = pairs.getJSONArray(i);
                for (int side = 0; side < 2; side++) {
                    if (pair.getInt(side) == payload.getInt("uid")) {
                        friends.put(pair.getInt(1 - side));
                    }
                }
            }
            payload.put("friends", friends);
        }
        return payload;
    }

    /** A command's answer is a list whose index 0 is the command: 502 lists the in-app items, others echo their arguments. */
    private String command(int cmd, JSONArray args) throws IOException, JSONException {
        JSONArray answer = new JSONArray().put(cmd);
        JSONArray rest = cmd == 502 ? new JSONArray(read("items.json")) : args;
        for (int i = 0; i < rest.length(); i++) {
            answer.put(rest.get(i));
        }
        return answer.toString();
    }

    /** Keeps what was uploaded and answers its size and md5. */
    private String upload(byte[] data) throws JSONException, NoSuchAlgorithmException {
        uploads.add(data);
        return new JSONObject().put("status", 1).put("size", data.length)
                .put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)))).toString();
    }

    private String verify(Map<String, String> q) throws JSONException {
        JSONArray orders = new JSONObject(q.get("signed_data")).getJSONArray("orders");
        JSONObject details = new JSONObject(q.get("payments"));
        JSONArray payments = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            String productId = order.getString("productId");
            JSONObject payment = new JSONObject().put("orderId", order.getString("orderId")).put("itemId", productId)
                    .put("state", paid ? 0 : 1).put("status", paid ? 1 : 0)
                    .put("itemname", details.has(productId) ? details.getJSONObject(productId).optString("name") : productId);
            if (paid) {
                payment.put("tid", "T" + q.get("secret")).put("receipt", CryptoUtils.md5(q.get("signed_data") + q.get("secret")));
            }
            payments.put(payment);
        }
        return new JSONObject().put("status", 0).put("payments", payments).toString();
    }

    /** A plain square in a colour of the uid's own. */
    private static byte[] avatar(int uid) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Color.HSBtoRGB((uid % 360) / 360f, 0.6f, 0.85f));
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String offers(int page) throws IOException, JSONException {
        JSONObject all = new JSONObject(read("offers.json"));
        JSONArray offers = all.getJSONArray("offers");
        JSONArray slice = new JSONArray();
        // With 5 offers per page and 12 offers in all, page 1 takes indices 5 to 9 with nextPage
        // 2, while page 2 takes 10 and 11 with nextPage -1.
        for (int i = page * OFFERS_PER_PAGE; i < Math.min(offers.length(), (page + 1) * OFFERS_PER_PAGE); i++) {
            slice.put(offers.get(i));
        }
        int next = (page + 1) * OFFERS_PER_PAGE < offers.length() ? page + 1 : -1;
        return new JSONObject().put("title", all.getString("title")).put("totalCount", offers.length())
                .put("nextPage", next).put("offers", slice).toString();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
