/*
 * Exercises login and social queries against the test server. The login helper clears the recorded
 * requests and bridge events, calls login, waits for the first bridge event, and returns the first
 * recorded request, which is the login call itself. Login is checked three ways: as a guest, with
 * an empty credential file, and with a stored credential. Each case is checked against what lands
 * in the request and in PPYSession and UserProfile. The other tests check which queries reach
 * their delegate, and that requests needing login wait for it, with the urgent one sent first.
 */
package com.jalvedex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvedex.TestServer;
import com.jalvedex.social.PPYSession;
import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.stubs.SocialServer;
import com.jalvedex.support.OfferListCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginAndQueryTest {
    /**
     * Events from the JsBridge registered in the login test. JUnit builds a new instance per test,
     * so both lists start empty.
     */
    private final List<String> bridge = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    private String login(SocialServer server) throws Exception {
        server.requests().clear();
        bridge.clear();
        SocialManager.getInstance().login();
        TestServer.waitFor(() -> !bridge.isEmpty());
        // Index 0 is taken as the login request because the list was cleared just before.
        return server.requests().get(0);
    }

    private PPYSocialQuery query(String payload) throws Exception {
        return new PPYSocialQuery(new JSONObject(payload), new PPYSocialQuery.QueryDelegate() {
            public void onQueryResponse(PPYSocialQuery q, JSONObject response) {
                // Records the payload object of the answer; the first query test shows it equals
                // the payload that was sent.
                answers.add("response " + response.optJSONObject("payload"));
            }

            public void onQueryFailed(PPYSocialQuery q, String error) {
                answers.add("failed " + error);
            }
        });
    }

    @Test
    public void loginSignsTheDeviceAndFillsTheSessionFromTheAnswer() throws Exception {
        SocialServer server = TestServer.start();
        SocialManager.getInstance().addJsBridge(new JsBridge() {
            public void onConnectionEstablished() {
                bridge.add("established");
            }

            public void onConnectionLost() {
                bridge.add("lost");
            }
        });
        String sent = login(server);
        assertEquals("established", bridge.get(0));
        // The device id goes out only in its NetUtils.encrypt form; the plain id followed by "&"
        // must not appear.
        assertTrue(sent.contains("device=" + NetUtils.encrypt(DeviceInfo.ANDROID_ID)));
        assertFalse(sent.contains("device=" + DeviceInfo.ANDROID_ID + "&"));
        // The signature is the md5 of the device id, serial, API key and a fixed client label,
        // joined by underscores.
        assertTrue(sent.contains("sig=" + CryptoUtils.md5(DeviceInfo.ANDROID_ID + "_" + DeviceInfo.SERIAL + "_"
                + Config.API_KEY + "_Papaya Social 1.7")));
        assertFalse(sent.contains("__credential"));
        // With no credential the login answers as a guest: a uid from 1 to 99999 and the nickname
        // "Guest <uid>".
        assertTrue(PPYSession.getInstance().getUID() > 0 && PPYSession.getInstance().getUID() < 100000);
        assertEquals("Guest " + PPYSession.getInstance().getUID(), UserProfile.getInstance().getNickname());

        File credential = new File(ResourceManager.getApplicationContext().getFilesDir(), FileNames.CREDENTIAL_FILE);
        // An empty file counts as no credential.
        OfferListCallback.writeBytes(credential, new byte[0]);
        assertFalse(login(server).contains("__credential"));

        String stored = "{\"user\":\"hero\",\"pwd\":\"x\"}";
        OfferListCallback.writeBytes(credential, stored.getBytes(StandardCharsets.UTF_8));
        sent = login(server);
        assertTrue(sent.contains("__credential=" + stored));
        // A stored credential is sent as-is, together with __sig, the md5 of the credential
        // followed by the API key.
        assertTrue(sent.contains("__sig=" + CryptoUtils.md5(stored + Config.API_KEY)));
        assertEquals("hero", UserProfile.getInstance().getNickname());
        // A credential login gets a uid of 100000 or more, while guest uids stay below that.
        assertTrue(PPYSession.getInstance().getUID() >= 100000);

        TestServer.pointAt(1);
        SocialManager.getInstance().login();
        // Cleared after the call because the failure arrives asynchronously; the next event must
        // be "lost".
        bridge.clear();
        TestServer.waitFor(() -> !bridge.isEmpty());
        assertEquals("lost", bridge.get(0));
    }

    @Test
    public void queriesReachTheirDelegateUnlessExpired() throws Exception {
        SocialServer server = TestServer.start();
        SocialManager.getInstance().login();
        // A uid other than 0 marks the login as done.
        TestServer.waitFor(() -> PPYSession.getInstance().getUID() != 0);

        new SocialQueryRequest(query("{\"ask\":\"friends\"}")).start(false);
        TestServer.waitFor(() -> answers.size() == 1);
        assertEquals("response {\"ask\":\"friends\"}", answers.get(0));

        // A payload with "status" 0 comes back as a failure with the error text "query failed".
        new SocialQueryRequest(query("{\"status\":0}")).start(false);
        TestServer.waitFor(() -> answers.size() == 2);
        assertEquals("failed query failed", answers.get(1));

        PPYSocialQuery canceled = query("{\"ask\":\"canceled\"}");
        // This canceled query and the one made to look 46 seconds old are both dropped before
        // sending. Neither reaches the server nor calls its delegate, so the next answer, at index
        // 2, belongs to the "last" query.
        canceled.cancel();
        new SocialQueryRequest(canceled).start(false);
        SocialQueryRequest old = new SocialQueryRequest(query("{\"ask\":\"old\"}"));
        // startTime is private, so it is set by reflection.
        java.lang.reflect.Field startTime = SocialQueryRequest.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.setLong(old, System.currentTimeMillis() - 46000);
        old.start(false);
        new SocialQueryRequest(query("{\"ask\":\"last\"}")).start(false);
        TestServer.waitFor(() -> answers.size() == 3);
        assertEquals("response {\"ask\":\"last\"}", answers.get(2));
        assertFalse(server.requests().toString().contains("canceled"));
        assertFalse(server.requests().toString().contains("old"));

        TestServer.pointAt(1);
        new SocialQueryRequest(query("{\"ask\":\"unreachable\"}")).start(false);
        TestServer.waitFor(() -> answers.size() == 4);
        // With the server unreachable, the delegate gets a null error text.
        assertEquals("failed null", answers.get(3));
    }

    @Test
    public void requestsNeedingLoginWaitForItAndHighPriorityGoesFirst() throws Exception {
        SocialServer server = TestServer.start();
        // Marks the client as logged out so that requests needing login are held back.
        BaseRequest.setLoggedIn(false);
        for (String name : new String[] {"normal", "urgent"}) {
            BaseRequest r = new BaseRequest();
            r.url = NetUtils.createURL(name);
            // start(true) marks "urgent" as high priority; it is started second but must be sent
            // first.
            r.start(name.equals("urgent"));
        }
        // With no login, nothing may go out during this wait.
        Thread.sleep(300);
        assertTrue(server.requests().isEmpty());
        SocialManager.getInstance().login();
        // Three requests are expected: the login, then the held requests with the urgent one ahead
        // of the normal one.
        TestServer.waitFor(() -> server.requests().size() == 3);
        assertTrue(server.requests().get(0).startsWith("json_login"));
        assertEquals("urgent", server.requests().get(1));
        assertEquals("normal", server.requests().get(2));
    }
}
