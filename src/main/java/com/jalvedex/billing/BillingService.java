package com.jalvedex.billing;

import android.content.Context;

import com.jalvedex.billing.Consts.PurchaseState;
import com.jalvedex.billing.Consts.ResponseCode;
import com.jalvedex.stubs.MarketBillingStore;

import java.util.ArrayList;

/**
 * The app's link to the store's billing service. The store here is the stand-in of stubs/
 * (MarketBillingStore); its answers reach the billing's PurchaseObserver.
 */
public class BillingService {
    public final class RequestPurchase {
        public final String productId;

        RequestPurchase(String productId) {
            this.productId = productId;
        }
    }

    public final class RestoreTransactions {
    }

    private final Context context;

    public BillingService(Context context) {
        this.context = context;
        MarketBillingStore.bind(this);
    }

    /** Asks the store whether billing is supported; the observer hears the answer. */
    public boolean checkBillingSupported() {
        boolean supported = MarketBillingStore.isBillingSupported();
        observer().onBillingSupported(supported);
        return supported;
    }

    public boolean requestPurchase(String productId) {
        ResponseCode code = MarketBillingStore.requestPurchase(context.getPackageName(), productId);
        observer().onRequestPurchaseResponse(new RequestPurchase(productId), code);
        return code == ResponseCode.RESULT_OK;
    }

    public void unbind() {
        MarketBillingStore.unbind(this);
    }

    /** The store's word that a purchase changed: the observer hears it and the server verifies it. */
    public void purchaseStateChanged(String orderId, String productId, int state, long purchaseTime, String signedData) {
        observer().onPurchaseStateChange(PurchaseState.valueOf(state), orderId, productId, purchaseTime);
        ArrayList<String> itemIds = new ArrayList<>();
        itemIds.add(productId);
        PPYBillingManager.getBilling().verifyPurchases("inapp_verify", signedData, itemIds);
    }

    private PurchaseObserver observer() {
        return PPYBillingManager.getBilling().getObserver();
    }
}
