package com.jalvedex.billing;

import com.jalvedex.core.ResourceManager;

public final class PPYBillingManager {
    private static PPYBilling billing;

    private PPYBillingManager() {
    }

    /** The one billing object, made on the application context. */
    public static synchronized PPYBilling getBilling() {
        if (billing == null) {
            billing = new PPYBilling(ResourceManager.getApplicationContext());
        }
        return billing;
    }
}
