/*
 * Drives PPYBilling against the MarketBillingStore test store and the test SocialServer. Each
 * PPYPaymentDelegate callback is recorded as a string in outcomes, so tests can assert on order
 * and count. verifications counts the server's inapp_verify requests, showing how often a purchase
 * went to the server for checking. One test follows a purchase from the support check through item
 * mapping, store request and server verification to the page and toast reports. The other shows a
 * purchase the server never answered being sent again by the next initPurchaseDB.
 */
package com.jalvedex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalvedex.TestServer;
import com.jalvedex.core.BrowserView;
import com.jalvedex.core.Config;
import com.jalvedex.core.SocialManager;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.purchase.PPYPaymentDelegate;
import com.jalvedex.social.PPYSession;
import com.jalvedex.stubs.MarketBillingStore;
import com.jalvedex.stubs.SocialServer;
import com.jalvedex.web.WebViewController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String GEMS = "com.weldafen.land.hero.gems10";
    private final List<String> outcomes = new ArrayList<>();
    private final PPYPaymentDelegate delegate = new PPYPaymentDelegate() {
        public void onPaymentFinished(PPYPayment p) {
            // The transaction id and receipt go into the string so that the test can check their
            // form.
            outcomes.add("finished " + p.getTransactionID() + " " + p.getReceipt());
        }

        public void onPaymentFailed(PPYPayment p, int errorCode, String errorMessage) {
            outcomes.add("failed " + errorCode);
        }

        public void onPaymentClosed(PPYPayment p) {
            outcomes.add("closed");
        }
    };

    private long verifications(SocialServer server) {
        return server.requests().stream().filter(r -> r.startsWith("inapp_verify")).count();
    }

    @Test
    public void purchasesAreAskedOfTheStoreVerifiedByTheServerAndReported() throws Exception {
        SocialServer server = TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        BrowserView view = new BrowserView(context);
        WebViewController page = view.getController();
        PPYBilling billing = PPYBillingManager.getBilling();
        MarketBillingStore.setBillingSupported(false);
        // Support is checked with the store switched off, so the purchase below ends in a toast
        // and no store request.
        billing.checkSupport();
        billing.initPurchaseDB(Config.APP_ID);
        billing.purchase(context, page, "gems_10");
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You are not allowed to make payments!", ShadowToast.getTextOfLatestToast());
        assertTrue(MarketBillingStore.requestedProducts().isEmpty());

        MarketBillingStore.setBillingSupported(true);
        billing.checkSupport();
        SocialManager.getInstance().login();
        // The item map arrives after login, so the test waits until gems_10 resolves.
        TestServer.waitFor(() -> billing.getItemId("gems_10") != null);
        assertEquals(GEMS, billing.getItemId("gems_10"));
        billing.purchase(context, page, "gems_10");
        billing.purchase(context, page, "unmapped");
        billing.purchase(context, page);
        // A name with no mapping is passed to the store unchanged, and the call without a name
        // also ends up asking for GEMS.
        assertEquals(Arrays.asList(GEMS, "unmapped", GEMS), MarketBillingStore.requestedProducts());

        billing.setPurchaseDetail(GEMS, new PPYPayment("10 gems", "gems_10", 0.99f, delegate));
        MarketBillingStore.deliverPurchase("order-1", GEMS);
        TestServer.waitFor(() -> outcomes.size() == 1);
        // The server has not been set paid, so verification fails and the delegate hears failed
        // with code 0.
        assertEquals("failed 0", outcomes.get(0));

        server.setPaid(true);
        billing.setPurchaseDetail(GEMS, new PPYPayment("10 gems", "gems_10", 0.99f, delegate));
        MarketBillingStore.deliverPurchase("order-2", GEMS);
        TestServer.waitFor(() -> outcomes.size() == 2);
        // Transaction ids take the form T followed by digits, possibly with a minus sign, and the
        // receipt is 32 hex digits.
        assertTrue(outcomes.get(1), outcomes.get(1).matches("finished T-?\\d+ [0-9a-f]{32}"));
        assertEquals("transactionFinished(\"order-2\", \"" + GEMS + "\", 1);", shadowOf(view).getLastEvaluatedJavascript());
        assertEquals("You have purchased 10 gems", ShadowToast.getTextOfLatestToast());
        MarketBillingStore.deliverPurchase("order-3", GEMS);
        // order-3 gets no new purchase detail; it is still verified, as the third verification.
        TestServer.waitFor(() -> verifications(server) == 3);
        Thread.sleep(200);
        // The sleep and idle give any late callback time to reach the main looper before the count
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("the delegate hears once", 2, outcomes.size());

        MarketBillingStore.setBillingSupported(false);
        billing.purchase(context, page, "gems_50");
        TestServer.waitFor(() -> shadowOf(view).getLastEvaluatedJavascript().startsWith("transactionFailed"));
        // With billing off, the page's transactionFailed gets the store id mapped from gems_50.
        assertEquals("transactionFailed(\"com.weldafen.land.hero.gems50\", 1);", shadowOf(view).getLastEvaluatedJavascript());

        MarketBillingStore.setBillingSupported(true);
        // setItems replaces the map: afterwards b gives p2, and gems_10 no longer resolves.
        billing.setItems(new Vector<Object>(Arrays.asList(502, "a", "p1", "b", "p2")));
        assertEquals("p2", billing.getItemId("b"));
        assertEquals(null, billing.getItemId("gems_10"));
        billing.purchase(context, new Object());
        assertEquals(Arrays.asList("p1"), MarketBillingStore.requestedProducts());
    }

    @Test
    public void anUnansweredPurchaseIsSentAgainByTheNextInit() throws Exception {
        TestServer.start();
        PPYBilling billing = PPYBillingManager.getBilling();
        SocialManager.getInstance().login();
        TestServer.waitFor(() -> PPYSession.getInstance().getUID() != 0);
        MarketBillingStore.setBillingSupported(true);
        billing.initPurchaseDB(Config.APP_ID);
        SocialServer server = TestServer.restart(() -> {
            try {
                MarketBillingStore.deliverPurchase("order-9", GEMS);
                // The purchase is delivered while the server is down and given time to fail, so
                // the new server starts with no verification.
                Thread.sleep(500);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, verifications(server));
        billing.clean();
        billing.initPurchaseDB(Config.APP_ID);
        // clean followed by initPurchaseDB sends the stored unanswered purchase again, with its
        // order id.
        TestServer.waitFor(() -> verifications(server) == 1);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("order-9")));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        billing.initPurchaseDB(Config.APP_ID);
        Thread.sleep(300);
        // Once the answer has been handled, another init sends nothing.
        assertEquals("answered, so not sent again", 1, verifications(server));
    }
}
