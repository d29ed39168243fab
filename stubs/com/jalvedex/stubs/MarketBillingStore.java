package com.jalvedex.stubs;

import com.jalvedex.billing.BillingService;
import com.jalvedex.billing.Consts.ResponseCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app store's in-app billing service. By default billing is not supported and
 * nothing is ever paid: only a test's own call may make it supported or deliver a purchase.
 */
public final class MarketBillingStore {
    private static boolean supported;
    private static BillingService bound;
    private static final List<String> requested = new ArrayList<>();

    private MarketBillingStore() {
    }

    public static void bind(BillingService service) {
        bound = service;
    }

    public static void unbind(BillingService service) {
        if (bound == service) {
            bound = null;
        }
    }

    public static boolean isBillingSupported() {
        return supported;
    }

    public static ResponseCode requestPurchase(String packageName, String productId) {
        if (!supported) {
            return ResponseCode.RESULT_BILLING_UNAVAILABLE;
        }
        requested.add(productId);
        return ResponseCode.RESULT_OK;
    }

    /** For tests: the product ids the app asked to buy. */
    public static List<String> requestedProducts() {
        return requested;
    }

    /** For tests only: whether the store supports billing. */
    public static void setBillingSupported(boolean value) {
        supported = value;
        requested.clear();
    }

    /** For tests only: the store reports the purchase of productId to the bound service. */
    public static void deliverPurchase(String orderId, String productId) throws JSONException {
        long time = System.currentTimeMillis();
        JSONObject order = new JSONObject().put("orderId", orderId).put("productId", productId)
                .put("purchaseState", 0).put("purchaseTime", time);
        String signedData = new JSONObject().put("orders", new JSONArray().put(order)).toString();
        bound.purchaseStateChanged(orderId, productId, 0, time, signedData);
    }
}
