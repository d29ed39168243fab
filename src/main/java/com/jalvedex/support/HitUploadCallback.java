package com.jalvedex.support;

/** The analytics dispatch callback: it removes each sent hit from the tracker's store and ends the dispatch. */
public final class HitUploadCallback {
    private final AnalyticsTracker tracker;

    public HitUploadCallback(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    final void hitDispatched(long hitId) {
        tracker.tracker.deleteHit(hitId);
    }

    final void dispatchFinished() {
        tracker.clearDispatching();
    }
}
