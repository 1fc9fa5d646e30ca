/*
 * PremiumManager built from a context. BillingManager uses it to hold the premium flag.
 */
package com.selletor.utils;

import android.content.Context;

public class PremiumStore extends PremiumManager{

    public PremiumStore(Context context) {
        super(context);
    }
}
