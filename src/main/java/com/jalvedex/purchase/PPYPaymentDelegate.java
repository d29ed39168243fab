package com.jalvedex.purchase;

/** Hears how a payment ended. */
public interface PPYPaymentDelegate {
    void onPaymentFinished(PPYPayment payment);

    void onPaymentFailed(PPYPayment payment, int errorCode, String errorMessage);

    void onPaymentClosed(PPYPayment payment);
}
