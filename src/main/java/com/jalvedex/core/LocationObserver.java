package com.jalvedex.core;

import android.location.Location;

/** Receives the best location fix from LocationTracker. */
public interface LocationObserver {
    void resumeMyLocation();

    void onBestLocation(Location location);
}
