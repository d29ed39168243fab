/*
 * Checks the offer wall screen. The entry page's bridge opens it with a game name; it loads offer
 * pages from the test server into its adapter and shows a tip built from that name. A failed load
 * shows one alert and is not retried. The open helper starts SROfferListActivity directly with the
 * name extra, skipping the bridge. NATIVE graphics mode lets the first test take a real screenshot
 * of the wall.
 */
package com.jalvedex.offer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalvedex.TestServer;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.stubs.SocialServer;
import com.jalvedex.support.Messages;
import com.jalvedex.support.OfferRow;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferWallTest {
    private static SROfferListActivity open(String name) {
        // EXTRA_NAME carries the game name that the tip text uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SROfferListActivity.class).putExtra(SROfferListActivity.EXTRA_NAME, name);
        return Robolectric.buildActivity(SROfferListActivity.class, intent).setup().get();
    }

    @Test
    public void theBridgeOpensTheWallWhichListsTheStandInsOffers() throws Exception {
        SocialServer server = TestServer.start();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The bridge only starts an activity; the test reads that intent and builds the wall from
        // it itself.
        TestServer.bridge(entry).showAdOffer_("Land Hero");
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(SROfferListActivity.class.getName(), next.getComponent().getClassName());

        SROfferListActivity wall = Robolectric.buildActivity(SROfferListActivity.class, next).setup().get();
        // Seven rows in all, from pages 0 and 1 loaded one after the other.
        TestServer.waitFor(() -> wall.adapter.getCount() == 7);
        assertEquals(Arrays.asList("offers?page=0", "offers?page=1"),
                server.requests().stream().filter(r -> r.startsWith("offers")).collect(Collectors.toList()));
        assertEquals("Install Castle Builder", ((OfferRow) wall.adapter.getItem(0)).title);
        assertEquals(View.VISIBLE, wall.tipLayout.getVisibility());
        assertEquals("Finish an offer to earn rewards in Land Hero.", wall.tipText.getText().toString());
        // A nextPage of -1 means no further page is fetched, and the "every offer" toast is shown
        // then.
        assertEquals("the second page is the last", -1, wall.offerData.nextPage);
        assertEquals("That is every offer for now; new ones come often.", ShadowToast.getTextOfLatestToast());

        TestServer.screenshot(wall.getWindow().getDecorView(), "offer-wall");
    }

    @Test
    public void aFailedLoadShowsTheAlertAndAMissingKeyShowsItself() throws Exception {
        // Makes the server unreachable before the wall loads.
        TestServer.pointAt(1);
        open("Land Hero");
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Failed to load the offers, please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Waits so that a retry, if one happened, would have shown a second dialog.
        Thread.sleep(300);
        TestServer.waitFor(() -> true);
        assertEquals("a failed page is not asked again by itself", 1, ShadowDialog.getShownDialogs().size());
        // A key with no message is returned wrapped in "!!" on both sides.
        assertEquals("!!no.such.key!!", Messages.getString("no.such.key"));
    }
}
