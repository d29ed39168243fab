package com.jalvedex.core;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A GET (or a POST of body) of url sent through the one request queue: high-priority requests go
 * first, one that requires login waits until the session has logged in, and an expired
 * RequestCallback is dropped unsent.
 */
public class BaseRequest {
    private static final ArrayList<BaseRequest> queue = new ArrayList<>();
    private static boolean loggedIn;

    public URL url;
    public boolean requireLogin = true;
    public boolean highPriority;
    /** Sent as the body of a POST; null sends a GET. */
    public byte[] body;
    private HttpConnection.ConnectionDelegate delegate;

    public void setDelegate(HttpConnection.ConnectionDelegate delegate) {
        this.delegate = delegate;
    }

    HttpConnection.ConnectionDelegate getDelegate() {
        return delegate;
    }

    /** Queues the request, ahead of the normal ones when it or highPriority is high priority. */
    public void start(boolean highPriority) {
        this.highPriority |= highPriority;
        synchronized (queue) {
            int at = queue.size();
            if (this.highPriority) {
                at = 0;
                while (at < queue.size() && queue.get(at).highPriority) {
                    at++;
                }
            }
            queue.add(at, this);
        }
        sendReady();
    }

    static void setLoggedIn(boolean value) {
        loggedIn = value;
        sendReady();
    }

    private static void sendReady() {
        ArrayList<BaseRequest> ready = new ArrayList<>();
        synchronized (queue) {
            for (Iterator<BaseRequest> it = queue.iterator(); it.hasNext();) {
                BaseRequest r = it.next();
                if (r instanceof RequestCallback && ((RequestCallback) r).isExpired()) {
                    Logger.d("Dropped expired request %s", r.url);
                    it.remove();
                } else if (!r.requireLogin || loggedIn) {
                    ready.add(r);
                    it.remove();
                }
            }
        }
        for (BaseRequest r : ready) {
            new HttpConnection(r).start();
        }
    }
}
