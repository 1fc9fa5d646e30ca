/*
 * Returns the default Display of the WindowManager obtained from ServiceManager.
 */
package com.selletor.base.system;

import android.view.Display;

public class DisplayUtil {

    /**
     * @return Default display of the window manager
     */
    public static Display getDefaultDisplay() {
        return ServiceManager.getWindowManager().getDefaultDisplay();
    }
}
