/*
 * Shows the payment confirm and recommend dialogs over a logged-in launcher. The tests check their
 * texts and view tree, and what each button does, through the payment delegate, the store, the
 * server's request log and the next started activity. start launches the activity, waits for a
 * user id and clears already started activities, so nextPage sees only what a dialog started.
 * child walks a view tree by child positions, and text reads the TextView at the end of that walk.
 */
package com.jalvedex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvedex.TestServer;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.purchase.PPYPaymentDelegate;
import com.jalvedex.social.PPYSession;
import com.jalvedex.stubs.MarketBillingStore;
import com.jalvedex.stubs.SocialServer;
import com.weldafen.land.hero.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    private final List<String> outcomes = new ArrayList<>();
    private final PPYPayment payment = new PPYPayment("10 gems", "gems_10", 0.99f, new PPYPaymentDelegate() {
        public void onPaymentFinished(PPYPayment p) {
            outcomes.add("finished");
        }

        public void onPaymentFailed(PPYPayment p, int errorCode, String errorMessage) {
            outcomes.add("failed");
        }

        public void onPaymentClosed(PPYPayment p) {
            outcomes.add("closed");
        }
    });

    private static <T extends Dialog> T show(T dialog) {
        dialog.show();
        return dialog;
    }

    /**
     * Each number is a child index one level deeper; for example, path 0, 1 means child 1 of child
     * 0.
     */
    private static View child(View view, int... path) {
        for (int i : path) {
            view = ((ViewGroup) view).getChildAt(i);
        }
        return view;
    }

    private static String text(View view, int... path) {
        return ((TextView) child(view, path)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return text(d.findViewById(id));
    }

    private Activity start() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        TestServer.waitFor(() -> PPYSession.getInstance().getUID() != 0);
        // Clearing here means nextPage returns only activities started after this point.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        return activity;
    }

    private String nextPage(Activity activity) {
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getStringExtra(EntryActivity.EXTRA_URL);
    }

    @Test
    public void paymentConfirmShowsThePurchaseAndItsButtonsPayOrClose() throws Exception {
        SocialServer server = TestServer.start();
        Activity activity = start();
        Config.SNS_REGION = "GLOBAL";
        payment.setIconID(R.drawable.ppy_papaya);
        // The arguments give quantity 3, the store product id and a balance of 120, which shape
        // the message and balance lines checked below.
        Dialog d = show(new PaymentConfirmDialog(activity, payment, 3, "com.weldafen.land.hero.gems10", 120));
        assertEquals("Confirm payment", text(d, R.id.dialog_title));
        // The negative button carries Yes and the positive one No, so the clicks below on
        // dialog_button_negative are the paying choice.
        assertEquals("Yes", text(d, R.id.dialog_button_negative));
        assertEquals("No", text(d, R.id.dialog_button_positive));
        View content = d.findViewById(R.id.dialog_custom_content);
        // Path 0,0,1,0 is the message text in the first block, next to the icon at 0,0,0; the
        // second block holds the nickname and balance.
        assertEquals("Buy 3 x 10 gems?", text(content, 0, 0, 1, 0));
        assertEquals(R.drawable.ppy_papaya, shadowOf(((ImageView) child(content, 0, 0, 0)).getDrawable()).getCreatedFromResId());
        assertEquals(UserProfile.getInstance().getNickname(), text(content, 0, 1, 1, 0));
        assertEquals("Current balance: 120", text(content, 0, 1, 1, 1));
        // Waits for the avatar request for the logged-in user, so the screenshot is taken after
        // that request reached the server.
        TestServer.waitFor(() -> server.requests().contains("getavatarhead?uid=" + PPYSession.getInstance().getUID()));
        TestServer.screenshot(d.getWindow().getDecorView(), "payment-confirm-dialog");

        MarketBillingStore.setBillingSupported(false);
        PPYBillingManager.getBilling().checkSupport();
        // With billing unsupported, Yes reports closed to the delegate and opens a pay page
        // carrying the item name and amount=0.
        d.findViewById(R.id.dialog_button_negative).performClick();
        assertEquals(Collections.singletonList("closed"), outcomes);
        // An always-true condition runs the main looper once, so the started activity is recorded.
        TestServer.waitFor(() -> true);
        String pay = nextPage(activity);
        assertTrue(pay, pay.startsWith("pay?") && pay.contains("id=gems_10") && pay.contains("amount=0"));

        MarketBillingStore.setBillingSupported(true);
        PPYBillingManager.getBilling().checkSupport();
        d = show(new PaymentConfirmDialog(activity, payment, 3, "com.weldafen.land.hero.gems10", 120));
        d.findViewById(R.id.dialog_button_negative).performClick();
        // With billing supported, Yes asks the store for the product, closes the dialog and adds
        // no delegate outcome.
        assertEquals(Collections.singletonList("com.weldafen.land.hero.gems10"), MarketBillingStore.requestedProducts());
        assertFalse(d.isShowing());
        assertEquals(1, outcomes.size());

        Config.SNS_REGION = "CHINA";
        // Without a quantity and product id, the message is the generic one.
        d = show(new PaymentConfirmDialog(activity, payment, 120));
        assertEquals("Buy this item?", text(d.findViewById(R.id.dialog_custom_content), 0, 0, 1, 0));
        d.findViewById(R.id.dialog_button_negative).performClick();
        TestServer.waitFor(() -> true);
        String open = nextPage(activity);
        // In this region, Yes opens an open page instead of a pay page.
        assertTrue(open, open.startsWith("open?") && open.contains("id=gems_10") && open.contains("activity=4"));

        d = show(new PaymentConfirmDialog(activity, payment, 120));
        d.findViewById(R.id.dialog_button_positive).performClick();
        d = show(new PaymentConfirmDialog(activity, payment, 120));
        assertTrue(d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Counting the closed outcomes: one each from Yes with billing unsupported, Yes in the
        // CHINA region, No and the back key.
        assertEquals(java.util.Arrays.asList("closed", "closed", "closed", "closed"), outcomes);
        assertFalse(d.isShowing());
        // The region is a static setting, so it is set back for later tests to start from it.
        Config.SNS_REGION = "GLOBAL";
    }

    @Test
    public void recommendPostsTheDefaultOrTheCallersMessage() throws Exception {
        SocialServer server = TestServer.start();
        Activity activity = start();
        Dialog d = show(new RecommendDialog(activity, null));
        assertEquals("Recommend Land Hero", text(d, R.id.dialog_title));
        // A null message gives the default title and text.
        assertEquals("I am playing Land Hero, come and join me!", text(d, R.id.dialog_message));
        d.findViewById(R.id.dialog_button_positive).performClick();
        TestServer.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("newsfeed")));
        String post = server.requests().stream().filter(r -> r.startsWith("newsfeed")).findFirst().get();
        // The default message is posted as a newsfeed with type=1; a caller's message below goes
        // with type=2.
        assertTrue(post, post.contains("message=I am playing Land Hero, come and join me!") && post.contains("type=1"));

        show(new RecommendDialog(activity, "Try my castle")).findViewById(R.id.dialog_button_positive).performClick();
        TestServer.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("message=Try my castle")));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("message=Try my castle") && r.contains("type=2")));
        // The negative button posts nothing; the sleep gives any stray request time to arrive
        // before the log is checked.
        show(new RecommendDialog(activity, "Not sent")).findViewById(R.id.dialog_button_negative).performClick();
        Thread.sleep(300);
        assertFalse(server.requests().toString().contains("Not sent"));
    }
}
