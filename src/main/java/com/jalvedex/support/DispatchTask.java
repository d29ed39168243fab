package com.jalvedex.support;

/** Dispatches the tracker's hits when its interval comes round. */
final class DispatchTask implements Runnable {
    private final AnalyticsTracker tracker;

    DispatchTask(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    public void run() {
        tracker.dispatch();
    }
}
