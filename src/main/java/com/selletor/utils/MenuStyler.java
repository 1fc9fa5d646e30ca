/*
 * Colours a whole title with one ForegroundColorSpan. MainActivityTest reads that first span back
 * to check the drawer highlight.
 */
package com.selletor.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class MenuStyler {

    /**
     * @return the text in the given colour, for menu and toolbar titles.
     */
    public static CharSequence styleTitle(Context context, String text, int color) {
        SpannableString title = new SpannableString(text);
        // The span covers 0 to length, so all of the text takes color. color is a resolved colour
        // value, not a resource id.
        title.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }
}
