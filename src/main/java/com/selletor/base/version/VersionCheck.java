/*
 * Compares a requested API level with the SDK level of the running device.
 */
package com.selletor.base.version;

import android.os.Build;

public class VersionCheck {

    /**
     * Returns true if the current SDK version is the version specified or higher,
     * false otherwise.
     */
    public static boolean isSdkAtLeast(int buildCode) {
        // With JELLY_BEAN (16): true on SDK 16 or higher, false on 15 or lower.
        return buildCode <= Build.VERSION.SDK_INT;
    }
}
