/*
 * Creates handlers that turn a type and an optional id into the relative "open" page URL, with the
 * activity type given later, when the page is opened.
 */
package com.jalvedex.core;

import java.util.HashMap;
import java.util.Map;

public final class PPYOpenHandlerFactory {
    /** Names the page that opens for a handler type and id. */
    public static final class OpenHandler {
        private final int type;
        private String id;

        OpenHandler(int type) {
            this.type = type;
        }

        public OpenHandler setId(String id) {
            this.id = id;
            return this;
        }

        String getUrl(int activityType) {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("activity", activityType);
            parameters.put("type", type);
            // A missing id is sent as an empty value; e.g. type 3 with activity 1 and no id gives
            // the pairs activity=1, type=3 and id= in hash map order.
            parameters.put("id", StringUtils.nullAsEmpty(id));
            return NetUtils.compositeUrl("open", parameters);
        }
    }

    private PPYOpenHandlerFactory() {
    }

    public static OpenHandler createOpenHandler(int type) {
        return new OpenHandler(type);
    }
}
