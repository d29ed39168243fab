/*
 * Runs one request on a single shared background thread: it opens the url, writes the body when
 * there is one, reads the whole reply on HTTP 200, then posts the outcome to the main thread.
 * There the request's delegate hears connectionFinished for 200, and connectionFailed otherwise,
 * with the status or -1 when the connection threw. A response body is kept only for 200, in data,
 * which the delegate reads through getData.
 */
package com.jalvedex.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One HTTP GET (a POST when it has a body) of a request's url off the main thread; the result reaches the delegate on the main thread. */
public class HttpConnection implements Runnable {
    public interface ConnectionDelegate {
        void connectionFinished(HttpConnection connection);

        void connectionFailed(HttpConnection connection, int errorCode);
    }

    /** The same delegate under the name the social requests use. */
    public interface Delegate extends ConnectionDelegate {
    }

    /**
     * One thread means requests run one at a time, in the order they were started; a daemon thread
     * does not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "http");
        t.setDaemon(true);
        return t;
    });

    private final BaseRequest request;
    private byte[] data;

    public HttpConnection(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public byte[] getData() {
        return data;
    }

    public void start() {
        executor.execute(this);
    }

    public void run() {
        // A code of -1 means no HTTP status was read; it stays -1 when the connection throws
        // first.
        int code = -1;
        try {
            HttpURLConnection c = (HttpURLConnection) request.url.openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            if (request.body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(request.body);
                }
            }
            code = c.getResponseCode();
            // Any other status leaves data null.
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1;) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.w("Request %s failed: %s", request.url, e);
            code = -1;
        }
        final int result = code;
        final HttpConnection connection = this;
        DisplayUtils.post(new Runnable() {
            public void run() {
                // The delegate is read when the result is delivered, not when the request started,
                // so setDelegate(null) in between silences it.
                HttpConnection.ConnectionDelegate d = request.getDelegate();
                if (d == null) {
                    return;
                }
                if (result == HttpURLConnection.HTTP_OK) {
                    d.connectionFinished(connection);
                } else {
                    d.connectionFailed(connection, result);
                }
            }
        });
    }
}
