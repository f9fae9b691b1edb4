// Stand-in for the app store's billing service: every purchase answers unpaid, unless a test has
// called setPaid(true).
package com.android.vending.billing;

public final class BillingStore {
    private static boolean paid;

    private BillingStore() {
    }

    /**
     * @return true when the purchase of sku was paid
     */
    public static boolean purchase(String sku) {
        return paid;
    }

    /**
     * For tests only.
     */
    public static void setPaid(boolean paid) {
        BillingStore.paid = paid;
    }
}
