/*
 * Tests how the page's script bridge (WebScript) builds native views and dialogs over the
 * activity's content frame and reports user actions back as script calls. Each test launches the
 * activity with TestServer, gets the bridge, and drives it by name: "tabs", "more", "friends",
 * "busy". Views are checked through their child index in the content frame, and dialogs through
 * Robolectric's latest-dialog shadows. Callbacks are read back with TestServer.lastScript, which
 * the assertions take to be the most recent script sent to the page. The last test makes the same
 * calls from a plain thread to show that they still take effect.
 */
package com.jalvedex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalvedex.TestServer;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.core.BrowserView;
import com.jalvedex.stubs.SocialServer;
import com.jalvedex.view.HorizontalBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeViewsTest {
    /**
     * Each test sets this afresh from TestServer.launch, so no view state carries over between
     * tests.
     */
    private EntryActivity activity;


    @Test
    public void barsMenusAvatarsAndIndicatorsLieOverThePage() throws Exception {
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        FrameLayout page = activity.getContent();
        bridge.horibarCreate_json_x_y_w_h_("tabs", "[{\"title\":\"Home\"},{\"title\":\"Shop\"}]", 10, 20, 200, 40);
        // The content frame already holds one child (the count returns to 1 after dispose), so the
        // first created view sits at index 1.
        HorizontalBar bar = (HorizontalBar) page.getChildAt(1);
        assertEquals(2, bar.getChildCount());
        // Type 1 is the type used for the horizontal bar here; the frame comes back as JSON with
        // the exact x, y, w and h given at creation.
        assertEquals("{\"x\":10,\"y\":20,\"w\":200,\"h\":40}", bridge.viewFrame_type_("tabs", 1));
        bar.getChildAt(1).performClick();
        // A tap sends the bar's name, the zero-based button index and that button's JSON item:
        // tapping "Shop" at index 1 gives barButtonClicked("tabs", 1, {"title":"Shop"}).
        assertEquals("barButtonClicked(\"tabs\", 1, {\"title\":\"Shop\"});", TestServer.lastScript(activity));
        bridge.horibarSet_active_("tabs", 1);
        assertTrue(bar.getChildAt(1).isSelected());
        bridge.horibarHide_("tabs");
        // Visibility is reported as an int, 0 for hidden and 1 for shown, not as a boolean.
        assertEquals(0, bridge.viewVisible_type_("tabs", 1));
        bridge.horibarShow_("tabs");
        assertEquals(1, bridge.viewVisible_type_("tabs", 1));
        bridge.horibarReload_json_("tabs", "[{\"title\":\"A\"},{\"title\":\"B\"},{\"title\":\"C\"}]");
        assertEquals(3, bar.getChildCount());
        bridge.horibarSet_x_y_w_h_("tabs", 0, 0, 100, 30);
        // Asking view_type_property_ for "frame" gives the same JSON as viewFrame_type_, here
        // after the bar was moved to 0, 0, 100, 30.
        assertEquals("{\"x\":0,\"y\":0,\"w\":100,\"h\":30}", bridge.view_type_property_("tabs", 1, "frame"));
        bridge.horibarDispose_("tabs");
        assertEquals(1, page.getChildCount());
        // Once disposed, the name no longer resolves, so the frame query gives null.
        assertNull(bridge.viewFrame_type_("tabs", 1));

        // The bar has been removed, so the new menu takes index 1.
        bridge.menuCreate_json_x_y_w_h_("more", "[{\"title\":\"Help\"}]", 0, 50, 120, 90);
        ((LinearLayout) page.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("barButtonClicked(\"more\", 0, {\"title\":\"Help\"});", TestServer.lastScript(activity));
        bridge.menuPack_("more");
        // Packing keeps x, y and w but swaps the requested height of 90 for -2, the value of
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        assertEquals("{\"x\":0,\"y\":50,\"w\":120,\"h\":-2}", bridge.menuFrame_("more"));

        SocialServer server = TestServer.start();
        bridge.avatarBarCreate_json_x_y_w_h_("friends", "[7, 8]", 0, 100, 300, 48);
        // The menu is still at index 1, so the avatar bar lands at index 2, with its avatars in an
        // inner LinearLayout.
        HorizontalScrollView avatars = (HorizontalScrollView) page.getChildAt(2);
        assertEquals(2, ((LinearLayout) avatars.getChildAt(0)).getChildCount());
        ((LinearLayout) avatars.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, bridge.avatarBarSelectedIndex_("friends"));
        // A third argument of 0 still moves the selection to index 0, so that argument does not
        // clear the selection.
        bridge.avatarBarSet_index_selected_("friends", 0, 0);
        assertEquals(0, bridge.avatarBarSelectedIndex_("friends"));
        // The avatar for uid 8 is fetched from the test server, and the assertion polls until that
        // request has been recorded.
        TestServer.waitFor(() -> server.requests().contains("getavatarhead?uid=8"));

        bridge.indicatorCreate_x_y_w_h_("busy", 5, 5, 32, 32);
        assertEquals(1, bridge.indicatorVisible_("busy"));
        bridge.indicatorHide_("busy");
        assertEquals(0, bridge.indicatorVisible_("busy"));
        bridge.maskShow_("wait");
        // Counting views: original child, menu, avatar bar and indicator make 4, and the mask adds
        // a fifth; maskHide removes it again.
        assertEquals(5, page.getChildCount());
        bridge.maskHide();
        assertEquals(4, page.getChildCount());
    }

    @Test
    public void dialogsShowThePagesTextsAndAnswerItsCallbacks() throws Exception {
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        bridge.alertShow_("{\"title\":\"Quit?\",\"message\":\"Progress is kept\",\"buttons\":[\"Stay\",\"Quit\"],\"callback\":\"onAlert\"}");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Progress is kept", shadowOf(alert).getMessage().toString());
        // "Quit" is the second button, shown as the negative button, and it answers with index 1,
        // as onAlert(1).
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The result is polled with waitFor rather than asserted at once, unlike the selector's
        // callback below.
        TestServer.waitFor(() -> "onAlert(1);".equals(TestServer.lastScript(activity)));

        bridge.selectorShow_("{\"title\":\"Pick\",\"items\":[\"red\",\"blue\"],\"callback\":\"onPick\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("onPick(1);", TestServer.lastScript(activity));

        bridge.multipleLineInputShow_("{\"title\":\"Note\",\"text\":\"hi\",\"callback\":\"onText\"}");
        alert = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(alert).getView()).setText("line 1\nline 2");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "onText(\"line 1\\nline 2\");".equals(TestServer.lastScript(activity)));

        bridge.datePickerShow_("{\"year\":2026,\"month\":12,\"day\":16,\"callback\":\"onDate\"}");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK without changing the date sends back the same year, month and day that were
        // given, so month 12 goes in and comes back as 12.
        TestServer.waitFor(() -> "onDate(2026, 12, 16);".equals(TestServer.lastScript(activity)));

        bridge.progressDlgShow_msg_("onCancel()", "Loading");
        // The progress dialog is the latest dialog shown, so hiding it flips the same dialog's
        // isShowing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bridge.progressDlgHide();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        bridge.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        bridge.info_type_("Server busy", 1);
        // Type 1 shows the message in an alert dialog, not in a toast.
        assertEquals("Server busy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void callsFromThePagesThreadShowWhatThePageAsked() throws Exception {
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        FrameLayout page = activity.getContent();
        // The one-element array lets the thread's lambda hand back the frame string for the
        // assertion after the thread ends.
        String[] frame = new String[1];
        Thread pageThread = new Thread(() -> {
            bridge.horibarCreate_json_x_y_w_h_("tabs", "[{\"title\":\"Home\"},{\"title\":\"Shop\"}]", 0, 0, 200, 40);
            bridge.horibarSet_active_("tabs", 1);
            // Colour and alpha are given apart; alpha 255 becomes the top byte, so 0xFF0000 ends
            // up as 0xFFFF0000 on the button text.
            bridge.viewSetColor_type_property_color_alpha_("tabs", 1, "textColor", 0xFF0000, 255);
            // The menu is asked for a height of 0, yet its item is still laid out with a width
            // above 0.
            bridge.menuCreate_json_x_y_w_h_("more", "[{\"title\":\"Help\"}]", 0, 50, 120, 0);
            bridge.enableMenu_(0);
            bridge.avatarBarCreate_json_x_y_w_h_("friends", "[7, 8]", 0, 100, 300, 48);
            bridge.avatarBarSet_index_selected_("friends", 1, 0);
            bridge.indicatorCreate_x_y_w_h_("busy", 5, 5, 32, 32);
            bridge.indicatorSet_animating_("busy", 0);
            bridge.showPaypalButton(10, 200, 120, "getavatarhead?uid=3");
            bridge.alertShow_("{\"message\":\"Hi\"}");
            bridge.webDlgShow_("{\"url\":\"terms\"}");
            frame[0] = bridge.viewFrame_type_("tabs", 1);
        });
        pageThread.start();
        // Assertions start only after every call on the page's thread has returned.
        TestServer.waitFor(() -> !pageThread.isAlive());
        // The frame read on the page's thread already matches the bar that was created, so that
        // getter sees the views made by the earlier calls.
        assertEquals("{\"x\":0,\"y\":0,\"w\":200,\"h\":40}", frame[0]);
        LinearLayout tabs = (LinearLayout) page.getChildAt(1);
        assertEquals(HorizontalBar.ACTIVE_COLOR, ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
        // Only the active tab gets HorizontalBar.ACTIVE_COLOR; the other tab's background colour
        // is 0.
        assertEquals(0, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
        assertEquals(0xFFFF0000, ((Button) tabs.getChildAt(0)).getCurrentTextColor());
        View help = ((LinearLayout) page.getChildAt(2)).getChildAt(0);
        assertTrue(help.getWidth() > 0);
        // enableMenu_ with 0 leaves the menu's items disabled.
        assertFalse(help.isEnabled());
        View avatar = ((LinearLayout) ((HorizontalScrollView) page.getChildAt(3)).getChildAt(0)).getChildAt(1);
        assertEquals(HorizontalBar.ACTIVE_COLOR, ((ColorDrawable) avatar.getBackground()).getColor());
        // The selected avatar is marked both by the active colour and by top padding above 0.
        assertTrue(avatar.getPaddingTop() > 0);
        // Index 4 is the indicator; animating 0 leaves it in the layout but invisible, and
        // animating 1 shows it again.
        assertEquals(View.INVISIBLE, page.getChildAt(4).getVisibility());
        bridge.indicatorSet_animating_("busy", 1);
        assertEquals(View.VISIBLE, page.getChildAt(4).getVisibility());
        page.getChildAt(5).performClick();
        // Index 5 is the PayPal button; the payment answers "unpaid", and the bridge passes that
        // to the page as paymentFinished.
        assertEquals("paymentFinished(\"paypal\", \"unpaid\");", TestServer.lastScript(activity));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Dialog webDialog = ShadowDialog.getLatestDialog();
        // The web dialog's content frame holds a BrowserView, and the same WebScript is reachable
        // from that page under the interface name "ppy".
        BrowserView dialogPage = (BrowserView) ((ViewGroup) webDialog.findViewById(android.R.id.content)).getChildAt(0);
        ((WebScript) shadowOf(dialogPage).getJavascriptInterface("ppy")).webDlgHide();
        assertFalse(webDialog.isShowing());
    }
}
