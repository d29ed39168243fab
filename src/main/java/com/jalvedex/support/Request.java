package com.jalvedex.support;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads one page of offers from the offer address and hands it, or null on failure, to its listener on the main thread. */
public final class Request implements Runnable {
    public interface ResultListener {
        void onLoaded(Request r, Object result);
    }

    private final int page;
    private final ResultListener listener;

    public Request(int page, ResultListener listener) {
        this.page = page;
        this.listener = listener;
    }

    public void start() {
        new Thread(this, "offers").start();
    }

    public void run() {
        OfferData data = null;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.settings.offerUrl + "?page=" + page).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            try (InputStream in = c.getInputStream()) {
                JSONObject json = new JSONObject(OfferListCallback.readAll(in));
                data = new OfferData();
                data.nextPage = json.getInt("nextPage");
                data.title = json.optString("title");
                data.totalCount = json.optInt("totalCount");
                JSONArray offers = json.getJSONArray("offers");
                for (int i = 0; i < offers.length(); i++) {
                    OfferRow row = new OfferRow();
                    row.title = offers.getJSONObject(i).optString("title");
                    row.subtitle = offers.getJSONObject(i).optString("subtitle");
                    row.value = offers.getJSONObject(i).optString("value");
                    data.offers.add(row);
                }
            }
        } catch (Exception e) {
            Logger.warn("Failed to load offers: %s", e);
            data = null;
        }
        final OfferData result = data;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onLoaded(Request.this, result);
            }
        });
    }
}
