/*
 * Shows a short toast on the given activity. BillingManager uses it for purchase failures.
 */
package com.selletor.utils;

import android.app.Activity;
import android.widget.Toast;

public class Notifier {

    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
