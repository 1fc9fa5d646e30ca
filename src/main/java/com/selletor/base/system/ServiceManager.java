/*
 * Typed shortcuts to Android system services, all looked up on the application context from Base.
 * Each typed getter casts the result of getSystemService for its service name.
 */
package com.selletor.base.system;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.WindowManager;

import com.selletor.base.Base;

public class ServiceManager {

    public static ClipboardManager getClipboardManager() {
        return (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static Object getSystemService(String name) {
        // Uses the application context, so the returned service is not tied to any Activity's
        // lifetime.
        return Base.getAppContext().getSystemService(name);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }
}
