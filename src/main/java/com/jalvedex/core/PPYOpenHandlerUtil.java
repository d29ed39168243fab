/*
 * Opens EntryActivity on a page URL, passed as its url extra, which the activity sends its browser
 * to.
 */
package com.jalvedex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvedex.base.EntryActivity;

public final class PPYOpenHandlerUtil {
    private PPYOpenHandlerUtil() {
    }

    /** Opens the web screen on the page for the handler's type and id. */
    public static void startActivityWithType(Context context, int activityType, PPYOpenHandlerFactory.OpenHandler handler) {
        startPage(context, handler.getUrl(activityType));
    }

    static void startPage(Context context, String url) {
        Intent intent = new Intent(context, EntryActivity.class).putExtra(EntryActivity.EXTRA_URL, url);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
