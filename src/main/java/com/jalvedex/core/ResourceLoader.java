package com.jalvedex.core;

import android.content.Context;

import com.jalvedex.support.OfferListCallback;

import java.io.File;
import java.util.HashMap;

/** Fetches the pages' resources through the request queue and keeps each in a cache file. */
public final class ResourceLoader {
    private final File cacheDir;
    private final HashMap<String, BaseRequest> pending = new HashMap<>();

    public ResourceLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "web");
        cacheDir.mkdirs();
    }

    /** Fetches url; unless canceled first, the answer is cached and handed to the delegate. */
    public void load(final String url, final HttpConnection.ConnectionDelegate delegate) {
        final BaseRequest request = new BaseRequest();
        request.url = NetUtils.createURL(url);
        request.setDelegate(new HttpConnection.ConnectionDelegate() {
            public void connectionFinished(HttpConnection connection) {
                if (pending.get(url) == request) {
                    pending.remove(url);
                    OfferListCallback.writeBytes(cacheFile(url), connection.getData());
                    delegate.connectionFinished(connection);
                }
            }

            public void connectionFailed(HttpConnection connection, int errorCode) {
                if (pending.get(url) == request) {
                    pending.remove(url);
                    delegate.connectionFailed(connection, errorCode);
                }
            }
        });
        pending.put(url, request);
        request.start(false);
    }

    public void cancel(String url) {
        pending.remove(url);
    }

    public void clear() {
        pending.clear();
    }

    public File cacheFile(String url) {
        return new File(cacheDir, CryptoUtils.md5(url));
    }
}
