package com.jalvedex.core;

import android.widget.Toast;

public final class AlertHelper {
    private AlertHelper() {
    }

    /** Shows the message as a short Toast on the main thread. */
    public static void showInfo(final String message) {
        DisplayUtils.post(new Runnable() {
            public void run() {
                Toast.makeText(ResourceManager.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
