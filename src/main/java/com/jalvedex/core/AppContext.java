/*
 * Runs the app's start-up in a fixed order: ResourceManager first, then the settings, so the
 * Config values are read before they are copied into AppConfig, then device info and an analytics
 * session.
 */
package com.jalvedex.core;

import android.app.Application;

import com.jalvedex.support.AnalyticsTracker;
import com.jalvedex.support.AppConfig;

/** The app: at start it reads the settings and starts the analytics session. */
public class AppContext extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ResourceManager.init(this);
        Config.load(this);
        AppConfig.applicationContext = this;
        AppConfig.settings.preferredLanguage = Config.LANG;
        AppConfig.settings.offerUrl = Config.OFFER_URL;
        AppConfig.settings.analyticsUrl = Config.ANALYTICS_URL;
        DeviceInfo.init(this);
        AnalyticsTracker.getInstance().startSession(Config.ANALYTICS_ACCOUNT, 60, this);
    }
}
