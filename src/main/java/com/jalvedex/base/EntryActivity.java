/*
 * Builds the launcher screen in code: a vertical layout with a tab bar holding one home tab, above
 * a frame that holds the BrowserView. On create it logs in through SocialManager when the session
 * has no user id, opens the purchase database for Config.APP_ID, takes the title from the intent
 * and sends the browser's controller to the intent's url or to "home". Other code starts
 * activities through startActivityForResult with a ResultListener. Each such call takes a fresh
 * request code, and onActivityResult hands the result to the listener of that code and forgets it.
 */
package com.jalvedex.base;

import android.app.Activity;
import android.content.Intent;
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

import java.util.HashMap;

/** The launcher: a tab bar over the web pages. It logs in and opens the page of its intent, or "home". */
public class EntryActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String HOME_TAB = "home";

    /** Hears the result of an activity started for it. */
    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    /**
     * Listeners waiting for a result, keyed by the request code they were started with; an entry
     * lives until its result arrives.
     */
    private final HashMap<Integer, ResultListener> resultListeners = new HashMap<>();
    /**
     * The last request code handed out; it only grows, so codes 1, 2, 3 and on do not collide
     * while earlier results are pending.
     */
    private int requestCodes;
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
        // The tag is the same string the browser is sent to when the intent carries no url.
        homeTab.setTag(HOME_TAB);
        homeTab.setText(Config.APP_NAME);
        homeTab.setTextColor(Color.WHITE);
        homeTab.setPadding(24, 16, 24, 16);
        tabBar.addView(homeTab);
        root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(this);
        browserView = new BrowserView(this);
        content.addView(browserView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 makes the content frame take all the height the tab bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // A user id of 0 is taken as not logged in, so login starts only then.
        if (PPYSession.getInstance().getUID() == 0) {
            SocialManager.getInstance().login();
        }
        PPYBillingManager.getBilling().initPurchaseDB(Config.APP_ID);
        if (getIntent().getStringExtra(EXTRA_TITLE) != null) {
            setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        browserView.getController().go(url != null ? url : HOME_TAB);
    }

    /** Starts the activity of the intent; its result reaches the listener. */
    public void startActivityForResult(Intent intent, ResultListener listener) {
        // The pre-increment gives the first call code 1, and the listener is stored before the
        // activity starts so no result can arrive before it.
        resultListeners.put(++requestCodes, listener);
        startActivityForResult(intent, requestCodes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Using remove rather than get calls a listener once and then drops it; a result whose
        // code has no listener, such as one started through the plain Activity method, is ignored.
        ResultListener listener = resultListeners.remove(requestCode);
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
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
