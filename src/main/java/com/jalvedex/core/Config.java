/*
 * Reads config.properties from the assets into static fields when load is called at start; before
 * that, every field keeps its Java default.
 */
package com.jalvedex.core;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/** The settings of assets/config.properties, read once at start. */
public final class Config {
    public static int APP_ID;
    public static String LANG;
    public static String SOURCE;
    public static String BASE_URL;
    public static String APP_NAME;
    public static String API_KEY;
    public static String SNS_REGION;
    public static String CIPHER_PASSWORD;
    public static String CIPHER_SALT;
    public static String ANALYTICS_ACCOUNT;
    public static String ANALYTICS_URL;
    public static String OFFER_URL;

    private Config() {
    }

    static void load(Context context) {
        Properties p = new Properties();
        // A read failure is logged and not thrown, so every field below falls back to its given
        // default, or to null where none is given.
        try (InputStream in = context.getAssets().open("config.properties")) {
            p.load(in);
        } catch (Exception e) {
            Logger.e(e, "Failed to read the settings");
        }
        // A non-numeric app_id makes parseInt throw a NumberFormatException here.
        APP_ID = Integer.parseInt(p.getProperty("app_id", "0"));
        LANG = p.getProperty("language", "en");
        SOURCE = p.getProperty("source", "");
        BASE_URL = p.getProperty("base_url");
        APP_NAME = p.getProperty("app_name");
        API_KEY = p.getProperty("api_key");
        SNS_REGION = p.getProperty("sns_region", "GLOBAL");
        CIPHER_PASSWORD = p.getProperty("cipher_password");
        CIPHER_SALT = p.getProperty("cipher_salt");
        ANALYTICS_ACCOUNT = p.getProperty("analytics_account");
        ANALYTICS_URL = p.getProperty("analytics_url");
        OFFER_URL = p.getProperty("offer_url");
    }
}
