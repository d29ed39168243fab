/*
 * Singleton that records page views and events as hits in a HitStore and hands stored hits to a
 * dispatcher for upload. startSession must run first: it fills in the context, store, dispatcher,
 * connectivity service and main-looper Handler that queueHit and dispatch rely on. Timing rests on
 * dispatchTask, which is posted on that Handler with a delay of dispatchIntervalSec seconds and
 * reposted by dispatch. When the store is empty, dispatch sets pendingDispatch so the next queued
 * hit restarts the timer. The dispatching flag blocks overlapping uploads until clearDispatching
 * resets it.
 */
package com.jalvedex.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

public final class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();
    public Handler handler;
    public HitStore tracker;
    private String appName = "GoogleAnalytics";
    private String appVersion = "1.0";
    private HitDispatcherBase dispatcher;
    private int dispatchIntervalSec;
    /**
     * True from handing hits to the dispatcher until clearDispatching runs; while set, dispatch
     * only reschedules.
     */
    private boolean dispatching;
    private ConnectivityManager connectivityManager;
    /**
     * Set when dispatch finds no hits; the timer is not reposted again until queueHit sees this
     * flag.
     */
    private boolean pendingDispatch;
    private Context context;
    private String trackingId;
    private Runnable dispatchTask;
    
    private void queueHit(String trackingId, String category, String action,
            String label, int value) {
        // Each hit carries the store id plus the current screen width and height in pixels, read
        // from the context set by startSession.
        Hit hit = new Hit(tracker.getStoreId(), trackingId, category, action, label, value, 
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        tracker.putHit(hit);
        // Restarts the dispatch timer that dispatch stopped reposting when it found the store
        // empty.
        if (pendingDispatch) {
            pendingDispatch = false;
            scheduleDispatch();
        }
    }
    
    public static AnalyticsTracker getInstance() {
        return instance;
    }

    private void scheduleDispatch() {
        // A negative interval turns scheduling off; zero posts the task with no delay, and 10
        // posts it after 10000 ms.
        if (dispatchIntervalSec < 0) return;
        handler.postDelayed(dispatchTask, 1000 * dispatchIntervalSec);
    }

    private void cancelDispatch() {
        handler.removeCallbacks(dispatchTask);
    }

    public final void trackPageView(String page) {
        // Page views use the event path, marked by a fixed category string, with the page as
        // action, no label and value -1.
        queueHit(trackingId, "__##GOOGLEPAGEVIEW##__", page, null, -1);
    }

    private AnalyticsTracker() {        
        dispatchTask = new DispatchTask(this);
    }

    public final void startSession(String accountId, int interval, Context androidContext) {
        HitStore store = this.tracker != null ? this.tracker : new HitStore(androidContext);
        HitDispatcherBase dispatcher = this.dispatcher != null ? this.dispatcher : new HitDispatcher(appName, appVersion);
        HitUploadCallback hitUploadCallback = new HitUploadCallback(this);
        
        this.trackingId = accountId;
        this.context = androidContext;
        this.tracker = store;
        this.tracker.beginSession();
        this.dispatcher = dispatcher;
        this.dispatcher.init(hitUploadCallback, this.tracker.getSessionInfo());
        this.dispatching = false;
        if (this.connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (this.handler == null) {
            this.handler = new Handler(androidContext.getMainLooper());
        } else {
            // Removes a task still queued from an earlier session, so the reschedule below does
            // not leave two timers running.
            cancelDispatch();
        }
        int _interval = this.dispatchIntervalSec;
        // The new interval is stored before scheduling, so both branches below post with it; the
        // previous value only picks the branch.
        this.dispatchIntervalSec = interval;
        if (_interval <= 0) {
            scheduleDispatch();
        } else {
            if (_interval > 0) {
                cancelDispatch();
                scheduleDispatch();
            }
        }
    }

    public final void trackEvent(String category, String action, String label,
            int value) {
        queueHit(this.trackingId, category, action, label, value);
    }

    final void clearDispatching() {
        dispatching = false;
    }
    
    public final boolean dispatch() {
        if (dispatching) {
            scheduleDispatch();
            return false;
        } else if (!Utils.isNetworkAvailable()) {
            scheduleDispatch();
            return false;
        } else {
            // An empty store stops the timer chain until the next hit arrives.
            int hitsCount = tracker.getHitCount();
            if (hitsCount == 0) {
                this.pendingDispatch = true;
                return false;
            }
            Hit[] hits = tracker.getHits();
            dispatcher.dispatchHits(hits);
            dispatching = true;
            scheduleDispatch();
            return true;
        }
    }
}
