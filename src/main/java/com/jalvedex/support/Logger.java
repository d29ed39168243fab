package com.jalvedex.support;

import android.util.Log;

/**
 * The offer-wall module's log, and the analytics dispatch callback: it removes each sent hit from
 * the tracker's store and ends the dispatch.
 */
public final class Logger {
    private static final String TAG = "jalvedex.support";
    private final AnalyticsTracker tracker;

    public Logger(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, Utils.format(format, args));
    }

    public static void error(Object source, String format, Object[] args) {
        Log.e(TAG, (source == null ? "" : source + ": ") + Utils.format(format, args));
    }

    final void hitDispatched(long hitId) {
        tracker.tracker.deleteHit(hitId);
    }

    final void dispatchFinished() {
        tracker.clearDispatching();
    }
}
