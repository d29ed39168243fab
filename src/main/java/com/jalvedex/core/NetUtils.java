/*
 * Builds URLs, reads JSON loosely and encrypts text with one shared cipher. Relative paths resolve
 * against Config.BASE_URL, and the cipher is made on first use from the settings' password and
 * salt, so Config must be loaded first.
 */
package com.jalvedex.core;

import com.jalvedex.support.PbeCipher;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public final class NetUtils {
    private static PbeCipher cipher;

    private NetUtils() {
    }

    public static URL createURL(String path) {
        return createURL(path, Config.BASE_URL);
    }

    /** path resolved against base; null when either is malformed. */
    public static URL createURL(String path, String base) {
        try {
            return base == null ? new URL(path) : new URL(new URL(base), path);
        } catch (MalformedURLException e) {
            Logger.e(e, "Bad url %s", path);
            return null;
        }
    }

    /** The path followed by its URL-encoded query, e.g. "query?payload=%7B%7D". */
    public static String compositeUrl(String path, Map<String, Object> parameters) {
        StringBuilder url = new StringBuilder(path);
        // If the path already has a query, the first pair joins with & instead of ?.
        char separator = path.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, Object> e : parameters.entrySet()) {
            url.append(separator).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
            separator = '&';
        }
        return url.toString();
    }

    /** The JSON object of the text, or an empty one when it is not one. */
    public static JSONObject parseJsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Any parse failure, null text included, yields an empty object, so callers get their
            // defaults rather than an exception.
            return new JSONObject();
        }
    }

    public static int getJsonInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public static String getJsonString(JSONObject json, String key) {
        // A JSON null and a missing key both give null.
        return json.isNull(key) ? null : json.optString(key, null);
    }

    public static String encrypt(String text) {
        return getCipher().encrypt(text);
    }

    public static String decrypt(String text) {
        return text == null ? null : getCipher().decrypt(text);
    }

    private static synchronized PbeCipher getCipher() {
        if (cipher == null) {
            // Config.CIPHER_SALT must be set, or getBytes throws a NullPointerException here.
            cipher = new PbeCipher(Config.CIPHER_PASSWORD, Config.CIPHER_SALT.getBytes(StandardCharsets.UTF_8), 1);
        }
        return cipher;
    }
}
