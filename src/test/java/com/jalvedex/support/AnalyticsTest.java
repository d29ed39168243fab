/*
 * Follows analytics hits from the queue to the server. Page views and events, from the bridge and
 * from the tracker directly, are queued. A dispatch with no network fails and keeps them. Once the
 * device is back online, advancing the main looper's clock sends them. The hits arrive in the
 * order they were queued, as the first and third recorded requests show.
 */
package com.jalvedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalvedex.TestServer;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.stubs.SocialServer;
import com.jalvedex.web.WebScript;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void pageViewsAndEventsQueueAndDispatchToTheAnalyticsAddress() throws Exception {
        SocialServer server = TestServer.start();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        WebScript bridge = TestServer.bridge(Robolectric.buildActivity(EntryActivity.class).setup().get());
        bridge.ga_track_page("/home");
        tracker.trackPageView("/shop");
        bridge.ga_track_event("shop", "buy", "gems_10", 3);
        // Two page views and one event, all still queued.
        assertEquals(3, tracker.tracker.getHitCount());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The saved network info is put back later, so the test can go offline and then return.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(tracker.dispatch());
        assertEquals(3, tracker.tracker.getHitCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Advancing the main looper clock by 61 seconds lets a timed dispatch run without an
        // explicit call.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        TestServer.waitFor(() -> tracker.tracker.getHitCount() == 0);
        List<String> hits = server.requests().stream().filter(r -> r.startsWith("analytics")).collect(Collectors.toList());
        assertEquals(3, hits.size());
        // A page view is sent as an event with a marker category, the path as the action, an empty
        // label and a value of -1.
        assertTrue(hits.get(0), hits.get(0).contains("tid=UA-1077-1&cat=__##GOOGLEPAGEVIEW##__&act=/home&lab=&val=-1"));
        assertTrue(hits.get(2), hits.get(2).contains("cat=shop&act=buy&lab=gems_10&val=3"));
        // With the queue empty, dispatch returns false.
        assertFalse("a dispatch after the last ends", tracker.dispatch());
    }
}
