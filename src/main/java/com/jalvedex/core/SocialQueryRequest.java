/*
 * Sends a social query's payload to the query endpoint and reports the outcome to the query's own
 * delegate. The request acts as its own connection delegate, and isExpired lets a caller drop it
 * once the query is canceled or too old.
 */
package com.jalvedex.core;

import com.jalvedex.social.PPYSocialQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SocialQueryRequest extends BaseRequest implements HttpConnection.Delegate, RequestCallback {
    private long startTime;
    private PPYSocialQuery query;

    public SocialQueryRequest(PPYSocialQuery q) {
        this.startTime = System.currentTimeMillis();
        this.query = q;
        Map<String, Object> parameters = new HashMap<>(1);
        parameters.put("payload", q.getPayloadString());
        this.url = NetUtils.createURL(NetUtils.compositeUrl("query", parameters), Config.BASE_URL);
        this.highPriority = true;
        setDelegate(this);
    }

    @Override
    public final void connectionFailed(HttpConnection connection, int errorType) {
        // A connection failure reports onQueryFailed with no message; nothing happens when the
        // query has no delegate.
        PPYSocialQuery.QueryDelegate delegate = this.query.getQueryDelegate();
        if (delegate != null) {
            delegate.onQueryFailed(this.query, null);
        }
    }

    @Override
    public final void connectionFinished(HttpConnection http) {
        PPYSocialQuery.QueryDelegate delegate = this.query.getQueryDelegate();
        if (delegate != null) {
            // The body is decoded as UTF-8 with "{}" as the fallback text; only status 1 counts as
            // success, and any other value, or a missing one read as 0, reports the server's error
            // string.
            JSONObject map = NetUtils.parseJsonObject(StringUtils.utf8String(http.getData(), "{}"));
            if (NetUtils.getJsonInt(map, "status", 0) == 1) {
                delegate.onQueryResponse(this.query, map);
            } else {
                delegate.onQueryFailed(this.query, NetUtils.getJsonString(map, "error"));
            }
        }
    }

    public final boolean isExpired() {
        // Expired once the query is canceled or more than 45000 ms have passed since construction:
        // a request built at 0 gives true when checked at 45001 ms and false at 45000 ms.
        if (this.query.isCanceled() || System.currentTimeMillis() - this.startTime > 45000) {
            return true;
        }
        return false;
    }
}
