/*
 * Converts dp to pixels by the screen density, and posts work to the main thread through one
 * Handler.
 */
package com.jalvedex.core;

import android.os.Handler;
import android.os.Looper;

public final class DisplayUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DisplayUtils() {
    }

    /** Density-independent pixels to pixels. */
    public static int rp(int dp) {
        // At density 2.0, 10 dp gives 20 px; at 1.5, 5 dp gives 7.5, which rounds to 8.
        return Math.round(dp * ResourceManager.getApplicationContext().getResources().getDisplayMetrics().density);
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }
}
