/*
 * Stand-in for the store's billing service, which can't be had here. It keeps the purchases it
 * has sold in the app's own storage and answers unpaid: a purchase goes through only after a
 * test has called payNextPurchase().
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class BillingService {

    private static boolean nextPurchasePaid;
    private final SharedPreferences owned;

    public BillingService(Context context) {
        owned = context.getSharedPreferences("billing_service_purchases", Context.MODE_PRIVATE);
    }

    /** Lets the next purchase go through; for tests only. */
    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    /** @return the developer payload of each owned item, by SKU. */
    @SuppressWarnings("unchecked")
    public Map<String, String> getPurchases() {
        return (Map<String, String>) owned.getAll();
    }

    /** @return whether the purchase was paid; a paid one is kept with its payload. */
    public boolean buy(String sku, String payload) {
        if (!nextPurchasePaid) {
            return false;
        }
        nextPurchasePaid = false;
        owned.edit().putString(sku, payload).apply();
        return true;
    }
}
