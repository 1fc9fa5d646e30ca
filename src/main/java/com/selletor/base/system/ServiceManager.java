package com.selletor.base.system;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.WindowManager;

import com.selletor.base.Base;

public class ServiceManager {

    public static ClipboardManager getClipboardManager() {
        return (ClipboardManager) getSystemService2(Context.CLIPBOARD_SERVICE);
    }

    public static Object getSystemService2(String name) {
        return Base.getAppContext().getSystemService(name);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) getSystemService2(Context.WINDOW_SERVICE);
    }
}
