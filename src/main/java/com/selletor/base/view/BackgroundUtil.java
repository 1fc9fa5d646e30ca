/*
 * Sets a View's background through whichever setter the running SDK supports, so callers need no
 * version check.
 */
package com.selletor.base.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.selletor.base.version.VersionCheck;

public class BackgroundUtil {

    /**
     * Set's the background of specified view using specified drawable.
     * @param view   The {@link View} whose background is to set.
     * @param drawable   The {@link Drawable} specify to use for view's background.
     */
    public static void setBackground(View view, Drawable drawable) {
        // A null view is ignored without error.
        if (view == null) {
            return;
        }

        // setBackground exists only from JELLY_BEAN (API 16); older SDKs use
        // setBackgroundDrawable.
        if (VersionCheck.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
