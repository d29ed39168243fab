/*
 * Runs the launcher activity under Robolectric against the test SocialServer. Through the server's
 * request log and the web view's last loaded page, it checks that the activity logs in and shows
 * the first page. It also checks that the page bridge keeps history, reports device and session
 * values and logs in with a password. loadedPage reads what the browser view last got through
 * loadDataWithBaseURL, and tests wait on it because pages arrive off the main thread.
 */
package com.jalvedex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.jalvedex.TestServer;
import com.jalvedex.core.CryptoUtils;
import com.jalvedex.core.FileNames;
import com.jalvedex.core.StringUtils;
import com.jalvedex.core.UserProfile;
import com.jalvedex.social.PPYSession;
import com.jalvedex.stubs.SocialServer;
import com.jalvedex.web.WebScript;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** The start: the launcher logs in against the stand-in, loads its first page and draws it (target/entry-activity.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntryActivityTest {
    static String loadedPage(EntryActivity activity) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.getBrowserView()).getLastLoadDataWithBaseURL();
        // Joins the base url and the html so that one contains check can look at either; the
        // result is null until the first page is shown.
        return page == null ? null : page.baseUrl + " " + page.data;
    }

    @Test
    public void theStartLogsInAndLoadsTheFirstPage() throws Exception {
        SocialServer server = TestServer.start();
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        TestServer.waitFor(() -> loadedPage(activity) != null);
        System.out.println("Loaded page: " + loadedPage(activity));
        // The first request the server saw must be the login, before any page fetch.
        assertTrue(server.requests().get(0).startsWith("json_login"));
        assertTrue(loadedPage(activity).contains("<h1>home</h1>"));
        assertTrue(PPYSession.getInstance().getUID() > 0);

        // Writes target/entry-activity.png of the whole window.
        TestServer.screenshot(activity.getWindow().getDecorView(), "entry-activity");
    }

    @Test
    public void theBridgeTracksPagesAndTellsTheDeviceAndSession() throws Exception {
        TestServer.start();
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        WebScript bridge = TestServer.bridge(activity);
        TestServer.waitFor(() -> loadedPage(activity) != null);
        bridge.go("a");
        bridge.go("b", "Page B");
        assertEquals("Page B", activity.getTitle());
        bridge.back();
        // Waits because the earlier page may have to be fetched again before it shows.
        TestServer.waitFor(() -> loadedPage(activity).contains("<h1>a</h1>"));
        assertEquals(1, bridge.historyIndex());
        bridge.go("c?x=1");
        // Going to c from index 1 dropped b, the page after the current one, so home, a, b becomes
        // home, a, c?x=1.
        assertEquals("[\"home\",\"a\",\"c?x=1\"]", bridge.histories());
        assertEquals(3, bridge.historyCount());
        assertEquals("x=1", bridge.requestQuery());
        bridge.back(2);
        // back(2) from index 2 lands on 0, the home page.
        assertEquals(0, bridge.historyIndex());

        bridge.go("shop", "Shop", "modal");
        // The modal go starts a new activity instead of loading in place; building that intent
        // shows the title reached it.
        EntryActivity shop = Robolectric.buildActivity(EntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Shop", shop.getTitle());

        assertEquals(StringUtils.nullAsEmpty(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)), bridge.androidID());
        assertEquals("com.weldafen.land.hero", bridge.identifier());
        assertEquals(1, bridge.isInTabbar());
        assertEquals(PPYSession.getInstance().getUID(), bridge.userId());
        assertEquals(PPYSession.getInstance().getSessionId(), bridge.sessionId());
        assertEquals(UserProfile.getInstance().getNickname(), bridge.userNickname());

        bridge.login_pwd_("hero", "secret");
        TestServer.waitFor(() -> "hero".equals(bridge.userNickname()));
        String stored = new String(CryptoUtils.dataFromFile(new File(activity.getFilesDir(), FileNames.CREDENTIAL_FILE)), "UTF-8");
        // The stored credential file must contain the md5 digest of the password given.
        assertTrue(stored, stored.contains(CryptoUtils.md5("secret")));
        assertTrue(bridge.userId() >= 100000);
    }

    @Test
    public void goingBackShowsAReusedPageAgainAndFetchesARecycledOne() throws Exception {
        SocialServer server = TestServer.start();
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        WebScript bridge = TestServer.bridge(activity);
        TestServer.waitFor(() -> loadedPage(activity) != null);
        for (String page : new String[] {"a", "b", "c"}) {
            bridge.go(page);
            // Each page must show before its reuse marks are set, since the marks apply to the
            // current page.
            TestServer.waitFor(() -> loadedPage(activity).contains("<h1>" + page + "</h1>"));
            bridge.switchReusable_(page.equals("a") ? 1 : 0);
            bridge.switchRecyclable_(page.equals("b") ? 1 : 0);
        }
        bridge.switchGlobalReusable_(1);
        bridge.back(1);
        // Back from c to b. The wait ends only when the server has seen b twice, so b was fetched
        // again despite the global reuse setting.
        TestServer.waitFor(() -> server.requests().stream().filter("b"::equals).count() == 2);
        bridge.back(1);
        // There is no wait here: a comes back from memory at once, with no request.
        assertTrue(loadedPage(activity).contains("<h1>a</h1>"));
        bridge.back(1);
        assertTrue(loadedPage(activity).contains("<h1>home</h1>"));
        // The pattern keeps plain page names only and drops login and other requests with other
        // characters. The list shows a, c and home fetched once each and b twice.
        assertEquals(Arrays.asList("home", "a", "b", "c", "b"),
                server.requests().stream().filter(r -> r.matches("[a-z]+")).collect(Collectors.toList()));
    }
}
