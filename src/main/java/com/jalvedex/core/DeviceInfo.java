/*
 * Holds the device's id and serial, read once by init with null turned into empty strings, and
 * passes JSON objects to Utils to be filled with system or telephony details.
 */
package com.jalvedex.core;

import android.content.Context;
import android.os.Build;

import com.jalvedex.support.Utils;

import org.json.JSONObject;

public final class DeviceInfo {
    public static String ANDROID_ID;
    public static String SERIAL;

    private DeviceInfo() {
    }

    static void init(Context context) {
        ANDROID_ID = StringUtils.nullAsEmpty(Utils.getAppId(context));
        SERIAL = StringUtils.nullAsEmpty(Build.SERIAL);
    }

    public static JSONObject getSystemInfo(JSONObject info, Context context) {
        return Utils.addSystemInfo(info, context);
    }

    public static JSONObject getTelephonyInfo(JSONObject info, Context context) {
        return Utils.addTelephonyInfo(info, context);
    }
}
