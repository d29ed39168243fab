/*
 * Builds the verification URL of a store purchase: a random secret, the signed data and the
 * payments as JSON go into the query string of a URL resolved against the base URL. The second
 * constructor rebuilds a purchase from a stored URL and its secret without recomputing either.
 */
package com.jalvedex.billing;

import com.jalvedex.core.NetUtils;
import com.jalvedex.purchase.PPYPayment;

import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase awaiting verification. Its URL carries the signed data, the secret and the payment
 * details, so a stored purchase is resent from its URL and secret alone.
 */
public final class PPYPurchases {
    private static final SecureRandom random = new SecureRandom();
    private final URL url;
    private final long secret;

    public PPYPurchases(String url, String signedData, HashMap<String, PPYPayment> payments) {
        // Masking with Long.MAX_VALUE clears the sign bit, so the secret always lies in 0 to
        // Long.MAX_VALUE.
        this.secret = random.nextLong() & Long.MAX_VALUE;
        JSONObject details = new JSONObject();
        try {
            for (Map.Entry<String, PPYPayment> e : payments.entrySet()) {
                PPYPayment p = e.getValue();
                details.put(e.getKey(), new JSONObject().put("id", p.getId()).put("name", p.getName()).put("price", p.getPrice()));
            }
        } catch (JSONException e) {
            // A JSON error becomes an unchecked exception, so the constructor never goes on with
            // partial payment details.
            throw new IllegalArgumentException(e);
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("signed_data", signedData);
        parameters.put("secret", secret);
        parameters.put("payments", details.toString());
        // The url can end up null, since createURL returns null for a path it cannot resolve.
        this.url = NetUtils.createURL(NetUtils.compositeUrl(url, parameters));
    }

    public PPYPurchases(String url, long secret) {
        this.url = NetUtils.createURL(url);
        this.secret = secret;
    }

    public long getSecret() {
        return secret;
    }

    public URL getURL() {
        return url;
    }
}
