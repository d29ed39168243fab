package com.jalvedex.support;

import android.content.Context;

/** The offer-wall module's settings, filled at start. */
public final class AppConfig {
    public static final class AppSettings {
        public String preferredLanguage;
        public String offerUrl;
        public String analyticsUrl;

        public String getPreferredLanguage() {
            return preferredLanguage;
        }
    }

    public static Context applicationContext;
    public static AppSettings settings = new AppSettings();

    private AppConfig() {
    }
}
