/*
 * Static resource lookups against the application Resources from Base; each call throws if Base
 * has no context yet.
 */
package com.selletor.base.context;

import com.selletor.base.Base;

public class ResourceLookup {

    public static int getColor(int id) {
        // Delegates to ContextUtil, which resolves the colour through ContextCompat.
        return ContextUtil.getColor(id);
    }

    public static int getIdentifier(String name, String defType, String defPackage) {
        // Returns 0 when no resource matches the name, type and package.
        return Base.getResources().getIdentifier(name, defType, defPackage);
    }

    public static int getDimensionPixelSize(int dimenResId) {
        return Base.getResources().getDimensionPixelSize(dimenResId);
    }
}
