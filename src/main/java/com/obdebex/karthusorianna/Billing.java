/*
 * Runs a store purchase and applies its result. Only a completed REMOVE_AD purchase changes app
 * state, by saving a flag and broadcasting the change.
 */
package com.obdebex.karthusorianna;

import android.content.Context;
import android.widget.Toast;

import com.android.vending.billing.BillingStore;
import com.obdebex.karthusorianna.util.BroadcastHelper;

/**
 * In-app purchases through the store's billing service.
 */
public final class Billing {

    public enum Product {
        REMOVE_AD
    }

    private Billing() {
    }

    /**
     * A paid REMOVE_AD is stored and broadcast as ACTION_REMOVE_AD; an unpaid purchase changes
     * nothing and the user is told.
     */
    public static void purchase(Context context, Product product) {
        if (!BillingStore.purchase(product.name())) {
            Toast.makeText(context, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (product == Product.REMOVE_AD) {
            // Writes the flag that MenuFragment reads, under the same literal key in PREFS_NAME,
            // to hide the remove-ad item.
            context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean("KEY_IS_BUY_REMOVE_AD", true).apply();
            BroadcastHelper.send(BroadcastHelper.ACTION_REMOVE_AD);
        }
    }
}
