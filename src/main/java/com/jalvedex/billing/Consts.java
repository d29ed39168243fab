/*
 * Holds the store's purchase states and response codes as enums; a purchase state arrives as an
 * int and is mapped by position.
 */
package com.jalvedex.billing;

/** The store's purchase states and response codes. */
public final class Consts {
    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED;

        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = values();
            // An out-of-range index, e.g. -1 or 3, becomes CANCELED rather than throwing.
            return index >= 0 && index < values.length ? values[index] : CANCELED;
        }
    }

    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
    }

    private Consts() {
    }
}
