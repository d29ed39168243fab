package com.jalvedex.billing;

import android.content.Context;

import com.jalvedex.purchase.PPYPayment;

import java.util.ArrayList;
import java.util.Vector;

/** In-app billing: store purchases verified by the social server and reported to the page. */
public abstract class PPYBilling15 {
    /** Whether the store said billing is supported. */
    public abstract boolean billingSupported();

    /** Asks the store whether billing is supported; the answer arrives at the observer. */
    public abstract boolean checkSupport();

    /** Drops observers and pending payments and closes the purchase database. */
    public abstract void clean();

    /** The store's product id mapped to an item id, or null. */
    public abstract String getItemId(String itemId);

    public abstract PurchaseObserver getObserver();

    /** Opens the purchase database once and resends the purchases stored in it. */
    public abstract void initPurchaseDB(int appId);

    public abstract void purchase(Context context, Object receiver);

    public abstract void purchase(Context context, Object receiver, String itemId);

    public abstract void register(Object ob);

    public abstract void sendItemsRequest();

    public abstract void setItems(Vector items);

    public abstract void setPurchaseDetail(String productId, PPYPayment payment);

    public abstract void unregister(Object ob);

    /** Sends the store's signed purchase data to the server at url to verify. */
    public abstract void verifyPurchases(String url, String signed_data, ArrayList itemIds);
}
