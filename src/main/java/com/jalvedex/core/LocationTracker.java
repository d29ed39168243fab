/*
 * Keeps one shared best-known device location and pushes it to observers. Registering an observer
 * subscribes the tracker to every enabled location provider; each incoming fix goes through
 * updateLocation, which accepts it by age and accuracy, stores it in lastLocation and calls
 * onBestLocation on each registered observer. pause moves an observer to a side list so resume can
 * register it again, and once no observer is registered the tracker stops provider updates.
 * getAddress turns a fix into a one-line address with the platform Geocoder.
 */
package com.jalvedex.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationTracker implements LocationListener {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object, so every
     * caller shares the observer lists and the last fix.
     */
    private static LocationTracker instance = new LocationTracker();
    private ArrayList<LocationObserver> listeners = new ArrayList<>(4);
    /**
     * Observers that were registered when pause was called; resume only re-registers observers
     * found here, and register takes them out again.
     */
    private ArrayList<LocationObserver> pausedListeners = new ArrayList<>(4);
    /**
     * Last fix accepted by updateLocation; stays null until the first non-null fix and is kept
     * after the last observer unregisters.
     */
    private Location lastLocation;

    public static LocationTracker getInstance() {
        return instance;
    }

    // Accepts a recent fix that is more accurate, or any recent fix when the stored one is older than five minutes
    private void updateLocation(Location location) {
        // The first non-null fix is always accepted; a null fix is ignored in both branches.
        if (location != null && this.lastLocation == null) {
            onBestLocationChanged(location);
        } else if (location != null) {
            boolean isSignificantlyNewer;
            boolean isSignificantlyOlder;
            boolean hasAccuracy = location.hasAccuracy() || this.lastLocation.hasAccuracy();
            boolean isMoreAccurate = false;
            // When both fixes carry accuracy, the new one wins if its radius is smaller or equal
            // (20 m against 50 m, or 30 m against 30 m); a new fix with accuracy beats a stored
            // one without; a new fix without accuracy never beats a stored one with it. When
            // neither has accuracy, isMoreAccurate stays false.
            if (hasAccuracy) {
                if (!location.hasAccuracy() && this.lastLocation.hasAccuracy()
                        || !(location.getAccuracy() <= this.lastLocation.getAccuracy())) {
                    isMoreAccurate = location.hasAccuracy() && !this.lastLocation.hasAccuracy();
                } else {
                    isMoreAccurate = true;
                }
            }
            // Ages are in milliseconds against the device clock; 300000 ms is five minutes, and
            // each flag is true when its fix is at most that old.
            long dt = new Date().getTime();
            long newestTime = dt - location.getTime();
            long oldestTime = dt - this.lastLocation.getTime();
            if (newestTime <= 300000) {
                isSignificantlyNewer = true;
            } else {
                isSignificantlyNewer = false;
            }
            if (oldestTime <= 300000) {
                isSignificantlyOlder = true;
            } else {
                isSignificantlyOlder = false;
            }
            // Example: stored fix 50 m and 2 min old, new fix 20 m and 10 s old, accepted by the
            // first test. A new 80 m fix is rejected while the stored fix is under five minutes
            // old and accepted once it is older. A new fix over five minutes old is never
            // accepted.
            if (hasAccuracy && isMoreAccurate && isSignificantlyNewer) {
                onBestLocationChanged(location);
            } else if (isSignificantlyNewer && !isSignificantlyOlder) {
                onBestLocationChanged(location);
            }
        }
    }

    /**
     * Adding an observer that is already registered does nothing. Otherwise it leaves the paused
     * list, is told to resume, and the tracker asks each enabled provider for updates with no
     * minimum time or distance, so every provider fix reaches updateLocation.
     */
    public final synchronized void register(LocationObserver l) {
        if (this.listeners.indexOf(l) == -1) {
            if (this.pausedListeners.indexOf(l) != -1) {
                this.pausedListeners.remove(l);
            }
            this.listeners.add(l);
            LocationManager lm = (LocationManager) ResourceManager.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            l.resumeMyLocation();
            // getProviders(true) returns only enabled providers; one enabled later is not
            // requested here, since onProviderEnabled does nothing.
            List<String> providers = lm.getProviders(true);
            for (int i = 0; i < providers.size(); i++) {
                lm.requestLocationUpdates(providers.get(i), 0, 0.0f, this);
            }
        }
    }

    /**
     * Observers that were never paused are ignored, so resume cannot add a new observer.
     */
    public final void resume(LocationObserver l) {
        if (this.pausedListeners.indexOf(l) != -1) {
            register(l);
        }
    }

    /**
     * Only an observer that is currently registered is remembered as paused; unregister runs in
     * every case.
     */
    public final void pause(LocationObserver l) {
        if (this.listeners.indexOf(l) != -1 && this.pausedListeners.indexOf(l) == -1) {
            this.pausedListeners.add(l);
        }
        unregister(l);
    }

    /**
     * When the list becomes empty the tracker stops receiving updates from every provider; any
     * exception from that call is swallowed.
     */
    public final synchronized void unregister(LocationObserver l) {
        this.listeners.remove(l);
        try {
            if (this.listeners.isEmpty()) {
                ((LocationManager) ResourceManager.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the last accepted fix, or null before the first one.
     */
    public final Location getPosition() {
        return this.lastLocation;
    }

    public final String getCurrentAddress() {
        return getAddress(this.lastLocation);
    }

    /**
     * Reverse-geocodes one result and joins its address lines from 0 through the max index with ",
     * ", so lines "1 Main St" and "Springfield" give "1 Main St, Springfield". A null location, no
     * result or an exception all yield the empty string.
     */
    public final String getAddress(Location l) {
        String address = "";
        if (l != null) {
            List<Address> list;
            Geocoder gc = new Geocoder(ResourceManager.getApplicationContext(), Locale.getDefault());
            try {
                list = gc.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                if (list.size() > 0) {
                    int totalLine = list.get(0).getMaxAddressLineIndex();
                    for (int k = 0; k <= totalLine; k++) {
                        address += list.get(0).getAddressLine(k);
                        if (k != totalLine) {
                            address += ", ";
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "Failed in getAddress");
            }
        }
        Logger.i("Map view get addess:%s", address);
        return address;
    }

    /**
     * Stores the fix before notifying, so an observer reading getPosition inside onBestLocation
     * sees the new value; only registered observers are called, in registration order, and paused
     * ones are skipped.
     */
    private void onBestLocationChanged(Location location) {
        if (location != null) {
            this.lastLocation = location;
            for (int i = 0; i < this.listeners.size(); i++) {
                this.listeners.get(i).onBestLocation(location);
            }
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        updateLocation(location);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Shows the message for each provider that is disabled, even while other providers are
        // still active.
        AlertHelper.showInfo(ResourceManager.getString("gps_dis"));
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
