package com.jalvedex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/** Keeps the store's install referrer (extra "referrer", a URL-encoded query) and each of its parameters. */
public final class ReferrerReceiver extends BroadcastReceiver {
    /** The preferences the referrer and its parameters are kept in. */
    public static final String PREFERENCES = "ppy_referral";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = StringUtils.nullAsEmpty(intent.getStringExtra("referrer"));
        SharedPreferences.Editor kept = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear();
        kept.putString("referrer", referrer);
        Uri query = Uri.parse("?" + referrer);
        for (String name : query.getQueryParameterNames()) {
            kept.putString(name, query.getQueryParameter(name));
        }
        kept.apply();
    }
}
