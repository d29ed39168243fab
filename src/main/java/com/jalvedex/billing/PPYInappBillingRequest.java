package com.jalvedex.billing;

import com.jalvedex.core.BaseRequest;

/** Sends a purchase to the server to verify; the answer is the cipher's text of a JSON object. */
public final class PPYInappBillingRequest extends BaseRequest {
    private final PPYPurchases purchase;

    public PPYInappBillingRequest(PPYPurchases purchase) {
        this.purchase = purchase;
        this.url = purchase.getURL();
    }

    public PPYPurchases getPurchase() {
        return purchase;
    }
}
