package com.jalvedex.core;

import android.content.Context;
import android.webkit.WebView;

import com.jalvedex.web.WebScript;
import com.jalvedex.web.WebViewController;

/** The WebView of the app's pages, with the bridge added as its JavaScript interface "ppy". */
public class BrowserView extends WebView {
    private final WebViewController controller;

    public BrowserView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        controller = new WebViewController(this);
        addJavascriptInterface(new WebScript(this), "ppy");
    }

    public WebViewController getController() {
        return controller;
    }
}
