package com.jalvedex.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.core.BrowserView;
import com.jalvedex.core.Config;
import com.jalvedex.core.SocialManager;
import com.jalvedex.social.PPYSession;

/** The launcher: a tab bar over the web pages. It logs in and opens the page of its intent, or "home". */
public class EntryActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String HOME_TAB = "home";

    private BrowserView browserView;
    private FrameLayout content;
    private LinearLayout tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tabBar = new LinearLayout(this);
        tabBar.setBackgroundColor(0xFF2B5F8A);
        TextView homeTab = new TextView(this);
        homeTab.setTag(HOME_TAB);
        homeTab.setText(Config.APP_NAME);
        homeTab.setTextColor(Color.WHITE);
        homeTab.setPadding(24, 16, 24, 16);
        tabBar.addView(homeTab);
        root.addView(tabBar, new LinearLayout.LayoutParams(-1, -2));
        content = new FrameLayout(this);
        browserView = new BrowserView(this);
        content.addView(browserView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        if (PPYSession.getInstance().getUID() == 0) {
            SocialManager.getInstance().login();
        }
        PPYBillingManager.getBilling().initPurchaseDB(Config.APP_ID);
        String url = getIntent().getStringExtra(EXTRA_URL);
        browserView.getController().go(url != null ? url : HOME_TAB);
    }

    public BrowserView getBrowserView() {
        return browserView;
    }

    /** The frame over which the page's native views are laid. */
    public FrameLayout getContent() {
        return content;
    }

    public LinearLayout getTabBar() {
        return tabBar;
    }
}
