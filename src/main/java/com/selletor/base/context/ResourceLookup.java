package com.selletor.base.context;

import com.selletor.base.Base;

public class ResourceLookup {

    public static int getColor(int id) {
        return ContextUtil.getColor(id);
    }

    public static int getIdentifier2(String name, String defType, String defPackage) {
        return Base.getResources2().getIdentifier(name, defType, defPackage);
    }

    public static int getDimensionPixelSize2(int dimenResId) {
        return Base.getResources2().getDimensionPixelSize(dimenResId);
    }
}
