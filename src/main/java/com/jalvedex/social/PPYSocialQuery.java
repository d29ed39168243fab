package com.jalvedex.social;

import org.json.JSONObject;

/** A query to the social server; send it with new SocialQueryRequest(q).start(..). */
public class PPYSocialQuery {
    public interface QueryDelegate {
        void onQueryResponse(PPYSocialQuery query, JSONObject response);

        void onQueryFailed(PPYSocialQuery query, String error);
    }

    private final JSONObject payload;
    private final QueryDelegate queryDelegate;
    private boolean canceled;

    public PPYSocialQuery(JSONObject payload, QueryDelegate queryDelegate) {
        this.payload = payload;
        this.queryDelegate = queryDelegate;
    }

    public String getPayloadString() {
        return payload.toString();
    }

    public QueryDelegate getQueryDelegate() {
        return queryDelegate;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }
}
