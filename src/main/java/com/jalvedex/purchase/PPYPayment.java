package com.jalvedex.purchase;

import android.graphics.drawable.Drawable;

/** One item to pay for, its icon, the delegate that hears the outcome, and the outcome's ids. */
public class PPYPayment {
    private String name;
    private String id;
    private float price;
    private int iconID;
    private Drawable iconDrawable;
    private String iconURL;
    private PPYPaymentDelegate delegate;
    private String transactionID;
    private String receipt;

    public PPYPayment(String name, String id, float price, PPYPaymentDelegate delegate) {
        this.name = name;
        this.id = id;
        this.price = price;
        this.delegate = delegate;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public PPYPaymentDelegate getDelegate() {
        return delegate;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
