package com.jalvedex.support;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Sends each hit as one HTTP GET to the analytics address of the settings, off the main thread. */
public final class HitDispatcher extends HitDispatcherBase {
    private final String appName;
    private final String appVersion;

    public HitDispatcher(String appName, String appVersion) {
        this.appName = appName;
        this.appVersion = appVersion;
    }

    @Override
    public void dispatchHits(final Hit[] hits) {
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<Long> sent = new ArrayList<>();
                for (Hit hit : hits) {
                    if (send(hit)) {
                        sent.add(hit.hitId);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        for (long id : sent) {
                            callback.hitDispatched(id);
                        }
                        callback.dispatchFinished();
                    }
                });
            }
        }, "analytics").start();
    }

    private boolean send(Hit hit) {
        String url = AppConfig.settings.analyticsUrl + "?tid=" + encode(hit.trackingId) + "&cat=" + encode(hit.category)
                + "&act=" + encode(hit.action) + "&lab=" + encode(hit.label) + "&val=" + hit.value
                + "&sr=" + hit.width + "x" + hit.height + "&sess=" + encode(sessionInfo)
                + "&app=" + encode(appName) + "&ver=" + encode(appVersion);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            int code = c.getResponseCode();
            c.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger.warn("Failed to send hit: %s", e);
            return false;
        }
    }

    private static String encode(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
