/*
 * Converts density-independent pixels to physical pixels using the display density from Base.
 */
package com.selletor.base.dimen;

import android.util.DisplayMetrics;

import com.selletor.base.Base;

public class Dimens {

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Base.getDisplayMetrics();
        // Adding 0.5 before truncating rounds non-negative results to nearest: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}
