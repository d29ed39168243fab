/*
 * Covers the page bridge's stored data, cached ajax loads and session-bound calls. Values and SQL
 * tables live under a scope name and a user id, and a value given a life in seconds disappears
 * after it. Ajax loads call back a named page function and cache the body for ajaxGet_convert_.
 * With a scope key, they also store the body there and serve it again until its life ends. A
 * cleared session holds friend queries until login_pwd_ logs in, and an install referrer broadcast
 * becomes readable through the bridge.
 */
package com.jalvedex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvedex.TestServer;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.core.CryptoUtils;
import com.jalvedex.stubs.SocialServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeDataTest {
    private EntryActivity activity;

    @Test
    public void valuesKeepPerScopeAndUserUntilTheirLifeEnds() throws Exception {
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        // Scope "game", user 7. The same key under user 8 or under scope "other" is a separate
        // slot and reads null.
        bridge.db_scope_key_value_("game", 7, "level", "3");
        // A life of 1 second; the sleep below outlasts it, while the value with no life stays.
        bridge.db_scope_key_value_life_("game", 7, "bonus", "double", 1);
        assertEquals("3", bridge.db_scope_key_("game", 7, "level"));
        assertNull(bridge.db_scope_key_("game", 8, "level"));
        assertNull(bridge.db_scope_key_("other", 7, "level"));
        assertEquals("double", bridge.db_scope_key_("game", 7, "bonus"));
        Thread.sleep(1100);
        assertNull(bridge.db_scope_key_("game", 7, "bonus"));
        assertEquals("3", bridge.db_scope_key_("game", 7, "level"));

        // A DDL statement answers 1 on success. The arguments are a JSON array bound to the "?"
        // marks in order.
        assertEquals(1, bridge.db_scope_update_arguments_("game", 7, "create table t (name text, score integer)", "[]"));
        bridge.db_scope_update_arguments_("game", 7, "insert into t values (?, ?)", "[\"ann\", 5]");
        // Because it is bound as a value, the quotes and semicolons are stored as plain text and
        // the table stays in place, as the query below shows.
        bridge.db_scope_update_arguments_("game", 7, "insert into t values (?, ?)", "[\"bob'); drop table t; --\", 9]");
        assertEquals("[{\"name\":\"bob'); drop table t; --\",\"score\":\"9\"}]",
                bridge.db_scope_query_arguments_("game", 7, "select * from t where score > ?", "[6]"));
        // A failing statement gives 0, and a malformed query gives null rather than an exception.
        assertEquals(0, bridge.db_scope_update_arguments_("game", 7, "insert into missing values (?)", "[1]"));
        assertNull(bridge.db_scope_query_arguments_("game", 7, "select * from t where", "[]"));
    }

    @Test
    public void ajaxAnswersThePageKeepsTheAnswerAndACanceledOneIsSilent() throws Exception {
        SocialServer server = TestServer.start();
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        bridge.ajaxStart_url_callback_("news?id=2", "onNews", 0);
        // Canceled right after starting: the request still reaches the server but neither calls
        // back nor caches its body.
        bridge.ajaxCancel_("news?id=2");
        bridge.ajaxStart_url_callback_("news?id=1", "onNews", 0);
        TestServer.waitFor(() -> TestServer.lastScript(activity).startsWith("onNews"));
        String script = TestServer.lastScript(activity);
        // The callback gets the url, the body as a JSON string, and 1 for success.
        assertTrue(script, script.startsWith("onNews(\"news?id=1\", \"<html>") && script.endsWith(", 1);"));
        File cached = new File(bridge.cachePath_("news?id=1"));
        assertTrue(new String(CryptoUtils.dataFromFile(cached), "UTF-8").contains("<h1>news</h1><p>id=1</p>"));
        assertTrue(bridge.ajaxGet_convert_("news?id=1", 1).contains("id=1"));
        assertTrue(server.requests().contains("news?id=2"));
        assertNull("canceled, so never loaded", bridge.ajaxGet_convert_("news?id=2", 1));

        // A life of 0 here still stores the body under "latest".
        bridge.ajaxStart_url_callback_db_scope_key_life_("news?id=3", "onNews", 0, "game", 7, "latest", 0);
        TestServer.waitFor(() -> bridge.db_scope_key_("game", 7, "latest") != null);
        assertTrue(bridge.db_scope_key_("game", 7, "latest").contains("id=3"));
        for (int asked = 1; asked <= 3; asked++) {
            // With a life of 1: ask 1 fetches, and ask 2 is served from the key with no new
            // request. The 1.1 s sleep then ends its life, so ask 3 fetches again, giving server
            // counts of 1, 1 and 2.
            bridge.ajaxStart_url_callback_db_scope_key_life_("news?id=4", "onKept", 0, "game", 7, "kept", 1);
            TestServer.waitFor(() -> TestServer.lastScript(activity).startsWith("onKept(\"news?id=4\", \"<html>"));
            assertEquals(asked == 3 ? 2 : 1, server.requests().stream().filter("news?id=4"::equals).count());
            activity.getBrowserView().evaluateJavascript("", null);
            Thread.sleep(asked == 2 ? 1100 : 0);
        }

        TestServer.pointAt(1);
        // A failed load still calls back, with a null body and 0.
        bridge.ajaxStart_url_callback_("gone", "onGone", 1);
        TestServer.waitFor(() -> TestServer.lastScript(activity).startsWith("onGone"));
        assertEquals("onGone(\"gone\", null, 0);", TestServer.lastScript(activity));
    }

    @Test
    public void aClearedSessionWaitsForLoginAndFriendsAndReferralsAnswerFromTheirSources() throws Exception {
        SocialServer server = TestServer.start();
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        TestServer.waitFor(() -> bridge.userId() != 0);
        // Clears the session so the friend call below has no login to use and must wait.
        bridge.clearSessionState();
        bridge.listFriends_(7);
        Thread.sleep(300);
        assertFalse(server.requests().toString().contains("query"));
        bridge.login_pwd_("hero", "secret");
        // Polls until login_pwd_ has finished and the held friend query has been answered.
        TestServer.waitFor(() -> bridge.listFriends_(7).equals("[598970,9]"));
        assertEquals(598970, bridge.userId());
        TestServer.waitFor(() -> bridge.isFriend_(8) == 1);
        assertEquals(0, bridge.isFriend_(9));

        // The app receives the install referrer broadcast and stores the raw string.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=a&utm_medium=b%20c"));
        TestServer.waitFor(() -> !bridge.getReferrer().isEmpty());
        assertEquals("utm_source=a&utm_medium=b%20c", bridge.getReferrer());
        // Single values come back URL-decoded, so "b%20c" reads "b c".
        assertEquals("b c", bridge.getReferralValue("utm_medium", null));
        assertTrue(bridge.getReferrals().contains("\"utm_source\":\"a\""));
    }
}
