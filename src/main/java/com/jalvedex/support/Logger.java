package com.jalvedex.support;

import android.util.Log;

/** The offer-wall module's log. */
public final class Logger {
    private static final String TAG = "jalvedex.support";

    public static void warn(String format, Object... args) {
        Log.w(TAG, Utils.format(format, args));
    }

    public static void error(Object source, String format, Object[] args) {
        Log.e(TAG, (source == null ? "" : source + ": ") + Utils.format(format, args));
    }
}
