/*
 * Formats a message with StringUtils.format and writes it to the Android log under one tag, at
 * debug, info, warning or error level; the last form also logs a throwable's stack trace.
 */
package com.jalvedex.core;

import android.util.Log;

public final class Logger {
    private static final String TAG = "jalvedex";

    private Logger() {
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, StringUtils.format(format, args));
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, StringUtils.format(format, args));
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, StringUtils.format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, StringUtils.format(format, args));
    }

    public static void e(Throwable t, String format, Object... args) {
        Log.e(TAG, StringUtils.format(format, args), t);
    }
}
