package com.google.android.material.resources;

// Stands in for Material's MaterialAttributes: a boolean theme attribute look-up.

import android.content.Context;
import android.util.TypedValue;

public class MaterialAttributes {

    /** The boolean the theme gives attribute attributeResId, or defaultValue when it gives none. */
    public static boolean resolveBoolean(Context context, int attributeResId, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attributeResId, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
