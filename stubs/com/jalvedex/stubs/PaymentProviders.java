package com.jalvedex.stubs;

/**
 * Stand-in for the outside payment providers the web bridge names (PayPal, Zong, Amazon, Alipay).
 * None is available here: each says it is not supported and every payment answers "unpaid".
 */
public final class PaymentProviders {
    private PaymentProviders() {
    }

    public static boolean isSupported(String provider) {
        return false;
    }

    /** Starts a payment with the provider; the answer is always "unpaid". */
    public static String pay(String provider, String item) {
        return "unpaid";
    }
}
