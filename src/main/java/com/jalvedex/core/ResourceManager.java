package com.jalvedex.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalvedex.billing.PPYBillingManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;

public final class ResourceManager {
    private static Context applicationContext;

    private ResourceManager() {
    }

    static void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** The string "ppy_" + name. */
    public static String getString(String name) {
        return applicationContext.getString(ResourceIds.stringID(name));
    }

    /** The drawable "ppy_" + name. */
    public static Drawable getDrawable(String name) {
        return applicationContext.getResources().getDrawable(ResourceIds.drawableID(name));
    }

    /**
     * Sends a command to the social server. Its answer is a list whose index 0 is the command; it
     * goes to that command's handler.
     */
    public static void send(int cmd, Object... args) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("c", cmd);
        parameters.put("args", new JSONArray(java.util.Arrays.asList(args)).toString());
        BaseRequest request = new BaseRequest();
        request.url = NetUtils.createURL(NetUtils.compositeUrl("cmd", parameters));
        request.setDelegate(new HttpConnection.ConnectionDelegate() {
            public void connectionFinished(HttpConnection connection) {
                try {
                    JSONArray answer = new JSONArray(StringUtils.utf8String(connection.getData(), "[]"));
                    Vector<Object> list = new Vector<>();
                    for (int i = 0; i < answer.length(); i++) {
                        list.add(answer.get(i));
                    }
                    handle(list);
                } catch (Exception e) {
                    Logger.e(e, "Bad answer to command %d", cmd);
                }
            }

            public void connectionFailed(HttpConnection connection, int errorCode) {
                Logger.w("Command %d failed: %d", cmd, errorCode);
            }
        });
        request.start(false);
    }

    private static void handle(Vector<Object> answer) {
        int cmd = answer.isEmpty() ? 0 : ((Number) answer.get(0)).intValue();
        if (cmd == 502) {
            PPYBillingManager.getBilling().setItems(answer);
        } else {
            Logger.w("No handler for command %d", cmd);
        }
    }
}
