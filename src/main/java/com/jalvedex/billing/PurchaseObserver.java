/*
 * Declares the callbacks by which store answers reach the app: billing support, a purchase's new
 * state, and the responses to a purchase request and to a restore of transactions. Subclasses
 * supply the handling and share the context given at construction.
 */
package com.jalvedex.billing;

import android.content.Context;

import com.jalvedex.billing.BillingService.RequestPurchase;
import com.jalvedex.billing.BillingService.RestoreTransactions;
import com.jalvedex.billing.Consts.PurchaseState;
import com.jalvedex.billing.Consts.ResponseCode;

/** Hears the store's answers through BillingService. */
public abstract class PurchaseObserver {
    protected final Context context;

    public PurchaseObserver(Context context) {
        this.context = context;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String orderId, String productId, long purchaseTime);

    public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);
}
