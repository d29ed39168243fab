/*
 * Checks the core helpers under Robolectric: resource lookup by short name, one HTTP request from
 * start to its delegate, the URL cipher and query building, the PBE cipher's inputs, and device
 * info collection. Each test stands alone. Only the request test starts the test server. It reuses
 * one BaseRequest, first for a success and then for a failure, and clears the shared result list
 * between the two runs.
 */
package com.jalvedex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jalvedex.TestServer;
import com.jalvedex.stubs.SocialServer;
import com.jalvedex.support.PbeCipher;
import com.jalvedex.support.Utils;
import com.weldafen.land.hero.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    @Test
    public void resourcesByNameResolveToTheCommittedIds() {
        // Strings and drawables are looked up by adding a "ppy_" prefix to the short name, while
        // view ids are matched by the name as given.
        assertEquals(R.string.ppy_bill_purchase, ResourceIds.stringID("bill_purchase"));
        assertEquals(R.drawable.ppy_line, ResourceIds.drawableID("line"));
        assertEquals(R.id.dialog_button_negative, ResourceIds.id("dialog_button_negative"));
        assertEquals("You have purchased", ResourceManager.getString("bill_purchase"));
        assertTrue(ResourceManager.getDrawable("top_bar_bg") != null);
        // An unknown name yields 0 rather than throwing.
        assertEquals(0, ResourceIds.drawableID("no_such_art"));
    }

    @Test
    public void aRequestFetchesItsUrlAndReachesItsDelegate() throws Exception {
        SocialServer server = TestServer.start();
        List<String> got = new ArrayList<>();
        BaseRequest request = new BaseRequest();
        // Turned off so the request is sent at once instead of waiting for a login.
        request.requireLogin = false;
        request.url = NetUtils.createURL("page/one");
        request.setDelegate(new HttpConnection.ConnectionDelegate() {
            public void connectionFinished(HttpConnection c) {
                got.add(StringUtils.utf8String(c.getData(), null));
            }

            public void connectionFailed(HttpConnection c, int code) {
                got.add("failed " + code);
            }
        });
        request.start(false);
        // The delegate runs off the test thread, so the test polls the list until the callback has
        // added a line.
        TestServer.waitFor(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).contains("<h1>page/one</h1>"));
        assertTrue(server.requests().contains("page/one"));

        // Port 1 on the loopback address refuses the connection, and the delegate reports this as
        // code -1.
        request.url = NetUtils.createURL("page", "http://127.0.0.1:1/");
        got.clear();
        request.start(false);
        TestServer.waitFor(() -> !got.isEmpty());
        assertEquals("failed -1", got.get(0));
    }

    @Test
    public void theCipherRoundTripsAndTheUrlsCompose() {
        String secret = NetUtils.encrypt("device-42");
        assertTrue(!secret.equals("device-42"));
        assertEquals("device-42", NetUtils.decrypt(secret));
        java.util.Map<String, Object> p = new java.util.HashMap<>();
        p.put("payload", "{\"a\":1 &}");
        // Form encoding turns "{" into %7B, the quote into %22, ":" into %3A, the space into "+",
        // "&" into %26 and "}" into %7D.
        assertEquals("query?payload=%7B%22a%22%3A1+%26%7D", NetUtils.compositeUrl("query", p));
        // Text that is not JSON gives an empty object, not an exception.
        assertEquals(0, NetUtils.parseJsonObject("not json").length());
    }

    @Test
    public void theCipherUsesItsIterationsAndNeverPassesPlainText() {
        byte[] salt = "LandHero".getBytes();
        // The same password and salt must give different ciphertexts with 1 and with 20
        // iterations.
        assertNotEquals(new PbeCipher("pw", salt, 1).encrypt("device-42"), new PbeCipher("pw", salt, 20).encrypt("device-42"));
        assertThrows(IllegalArgumentException.class, () -> new PbeCipher(null, salt, 1));
        // With a 5-byte salt, against the 8-byte one above, encrypt returns null.
        assertNull(new PbeCipher("pw", "short".getBytes(), 1).encrypt("device-42"));
    }

    @Test
    public void deviceInfoExtendsTheGivenObjectAndTruncateKeepsItsLength() throws Exception {
        JSONObject info = new JSONObject().put("mine", 1);
        // Both collectors add keys to the object they are given and keep what it already held.
        DeviceInfo.getSystemInfo(info, RuntimeEnvironment.getApplication());
        DeviceInfo.getTelephonyInfo(info, RuntimeEnvironment.getApplication());
        assertEquals(1, info.getInt("mine"));
        assertTrue(info.has("B.MODEL") && info.has("T.PhoneType"));
        // The first five characters are kept and "..." is appended.
        assertEquals("abcde...", Utils.truncate("abcdefgh", 5));
    }
}
