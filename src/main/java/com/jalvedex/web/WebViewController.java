package com.jalvedex.web;

import com.jalvedex.core.BaseRequest;
import com.jalvedex.core.BrowserView;
import com.jalvedex.core.HttpConnection;
import com.jalvedex.core.Logger;
import com.jalvedex.core.NetUtils;
import com.jalvedex.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Owns a BrowserView and its page history; pages are fetched from the server and shown in the view. */
public final class WebViewController implements HttpConnection.ConnectionDelegate {
    private final BrowserView webView;
    private final ArrayList<String> history = new ArrayList<>();
    private int index = -1;
    /** The page last loaded for each url. */
    private final HashMap<String, String> loaded = new HashMap<>();
    /** Per url: shown again from what was loaded when the user goes back to it (true), or always fetched (false). */
    private final HashMap<String, Boolean> reuse = new HashMap<>();
    private boolean reuseAll;

    public WebViewController(BrowserView webView) {
        this.webView = webView;
    }

    /** Runs script in the page. */
    public void callJS(String script) {
        webView.evaluateJavascript(script, null);
    }

    /** Opens url as the newest page; pages after the current one are dropped. */
    public void go(String url) {
        while (history.size() > index + 1) {
            history.remove(history.size() - 1);
        }
        history.add(url);
        index++;
        load(url);
    }

    /** Goes back level pages, if there are that many. */
    public void back(int level) {
        if (level > 0 && index - level >= 0) {
            index -= level;
            String url = history.get(index);
            Boolean reused = reuse.get(url);
            if ((reused != null ? reused : reuseAll) && loaded.containsKey(url)) {
                show(url, loaded.get(url));
            } else {
                load(url);
            }
        }
    }

    /** Whether every page not marked otherwise is reused. */
    public void setReuseAll(boolean all) {
        reuseAll = all;
    }

    /** Marks the current page reusable (reused) or recyclable (!reused); enable false takes that mark back. */
    public void setReuse(boolean reused, boolean enable) {
        if (enable) {
            reuse.put(getCurrentUrl(), reused);
        } else {
            reuse.remove(getCurrentUrl(), reused);
        }
    }

    public List<String> getHistory() {
        return history;
    }

    public int getHistoryIndex() {
        return index;
    }

    /** Drops the history entry at i, unless it is the current page. */
    public void removeHistory(int i) {
        if (i >= 0 && i < history.size() && i != index) {
            history.remove(i);
            if (i < index) {
                index--;
            }
        }
    }

    /** Keeps only the current page. */
    public void clearHistory() {
        if (index >= 0) {
            String current = history.get(index);
            history.clear();
            history.add(current);
            index = 0;
        }
        webView.clearHistory();
    }

    public String getCurrentUrl() {
        return index >= 0 ? history.get(index) : null;
    }

    private void load(String url) {
        BaseRequest request = new BaseRequest();
        request.url = NetUtils.createURL(url);
        request.setDelegate(this);
        request.start(false);
    }

    public void connectionFinished(HttpConnection connection) {
        String url = connection.getRequest().url.toString();
        if (url.equals(String.valueOf(NetUtils.createURL(getCurrentUrl())))) {
            loaded.put(getCurrentUrl(), StringUtils.utf8String(connection.getData(), ""));
            show(getCurrentUrl(), loaded.get(getCurrentUrl()));
        }
    }

    private void show(String url, String html) {
        webView.loadDataWithBaseURL(String.valueOf(NetUtils.createURL(url)), html, "text/html", "UTF-8", null);
    }

    public void connectionFailed(HttpConnection connection, int errorCode) {
        Logger.w("Failed to load page %s: %d", connection.getRequest().url, errorCode);
    }
}
