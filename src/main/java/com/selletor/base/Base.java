/*
 * Holds one process-wide Context that the other base helpers reach through getAppContext.
 * setAppContext must run before any of them is used, because every lookup here passes through
 * getAppContext.
 */
package com.selletor.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Base{

    /**
     * Null until setAppContext is called; nothing here ever resets it.
     */
    private static Context appContext;

    public static Context getAppContext() {
        // Throws NullPointerException instead of returning null when no context has been set, so
        // callers fail at the first lookup.
        synchronized (Base.class) {
            if (appContext == null) {
                throw new NullPointerException("Call Base.initialize(context) within your Application onCreate() method.");
            }

            // Return the application context rather than the context that was set.
            return appContext.getApplicationContext();
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
