/*
 * Drives the entry page's location bridge through Robolectric's location manager and checks which
 * fixes reach the page. A fix is passed on as an onLocationChanged script only while the activity
 * is resumed, and only when it is better than the one held. A less accurate fix, or one six
 * minutes old, is dropped. Pausing and resuming the screen, turning the provider off and stopping
 * the manager are each checked in turn. A shadow Geocoder lets the test set the addresses behind
 * getCurrentAddress.
 */
package com.jalvedex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.jalvedex.TestServer;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.web.WebScript;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.Addresses.class)
public class LocationTest {
    /** A geocoder that answers the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class Addresses {
        /**
         * Static, so the list the test assigns is what every later lookup returns; it is empty
         * until set.
         */
        static java.util.List<Address> found = java.util.Collections.emptyList();

        @Implementation
        protected java.util.List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    /**
     * Builds a GPS fix at the given latitude, with accuracy in metres and a timestamp ageMs in the
     * past. Longitude is always 2.5, so scripts read "(lat, 2.5)".
     */
    private static Location fix(double lat, float accuracy, long ageMs) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(2.5);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis() - ageMs);
        l.setElapsedRealtimeNanos(1);
        return l;
    }

    @Test
    public void thePageGetsTheBestFixUntilItStops() throws Exception {
        TestServer.start();
        ActivityController<EntryActivity> screen = Robolectric.buildActivity(EntryActivity.class).setup();
        EntryActivity activity = screen.get();
        // Granted before the first bridge call so that the location checks below run with the
        // permission in place.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebScript bridge = TestServer.bridge(activity);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(1, bridge.canStartGPS());
        assertEquals(1, bridge.supportLBS());

        bridge.startLocationManager();
        shadow.simulateLocation(fix(48.0, 25, 0));
        // The main looper is drained so any posted location callback has run before the last
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onLocationChanged(48.0, 2.5);", TestServer.lastScript(activity));
        assertTrue(bridge.getCurrentPos().contains("\"lat\":48"));
        screen.pause();
        // While the screen is paused, even this far more accurate fix does not reach the page.
        shadow.simulateLocation(fix(48.05, 1, 0));
        assertEquals("onLocationChanged(48.0, 2.5);", TestServer.lastScript(activity));
        screen.resume();
        assertEquals("onLocationResumed();", TestServer.lastScript(activity));

        // Of these three, 48.1 at 10 m wins. 48.2 is less accurate at 40 m, and 48.3, though at 5
        // m, is six minutes old.
        shadow.simulateLocation(fix(48.1, 10, 0));
        shadow.simulateLocation(fix(48.2, 40, 0));
        shadow.simulateLocation(fix(48.3, 5, 6 * 60000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bridge.getCurrentPos(), bridge.getCurrentPos().contains("\"lat\":48.1"));
        assertEquals("onLocationChanged(48.1, 2.5);", TestServer.lastScript(activity));

        // Disabling the provider shows a toast asking the user to turn it on.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location provider disabled, please turn it on in the settings.", ShadowToast.getTextOfLatestToast());

        bridge.stopLocationManager();
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // After stopLocationManager the tracker keeps its last position, so 49.0 is never taken.
        shadow.simulateLocation(fix(49.0, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(49.0, LocationTracker.getInstance().getPosition().getLatitude(), 0.001);

        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        address.setAddressLine(1, "Springfield");
        Addresses.found = java.util.Collections.singletonList(address);
        // The address lines are joined with ", ".
        assertEquals("1 Main St, Springfield", LocationTracker.getInstance().getCurrentAddress());
    }
}
