/*
 * Holds localized UI strings loaded from a key=value resource for one language and looks them up
 * by key, returning a marked-up key when a string is missing.
 */
package com.jalvedex.support;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class Messages {
    private static final HashMap messageMap = new HashMap();

    public static String locale = "en";

    private Messages() {
    }

    public static String getString(String key) {
        try {
            String value = (String)messageMap.get(key);
            if (value == null) {
                Logger.warn("Failed to find message for key: %s", key);
                // A missing key comes back wrapped in "!!", so the caller still gets text to show.
                value = "!!" + key + "!!";
            }
            return value;
        } catch (Exception e) {
            return "!" + key + "!";
        }
    }

    public static void loadMessages(String language) {
        BufferedReader in = null;
        // Cleared first, so strings from an earlier language never remain, and a failed load keeps
        // only the lines read before the failure.
        messageMap.clear();
        try
        {
            locale = language;
            in = new BufferedReader(new InputStreamReader(Messages.class.getResourceAsStream("/assets/messages_offer." + language), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                int equalIndex = line.indexOf('=');
                if (equalIndex >= 0) {
                    // Split on the first '=', so values may contain '='; lines without one are
                    // skipped, and a repeated key keeps its last value.
                    messageMap.put(line.substring(0, equalIndex), line.substring(equalIndex + 1));
                }
            }
        } catch (Exception e) {
            Logger.warn("Failed to load messages: %s", e);
        } finally {
            OfferListCallback.closeQuietly(in);
        }
    }
}
