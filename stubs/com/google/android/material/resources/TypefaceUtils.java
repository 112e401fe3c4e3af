package com.google.android.material.resources;

// Stands in for Material's TypefaceUtils: the user's font weight adjustment applied to a typeface.

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

public class TypefaceUtils {

    /**
     * The typeface made heavier or lighter by the user's font weight adjustment (API 31+), or
     * null when there is none to apply.
     */
    public static Typeface maybeCopyWithFontWeightAdjustment(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31 && typeface != null
                && configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && configuration.fontWeightAdjustment != 0) {
            int weight = Math.min(1000, Math.max(1, typeface.getWeight() + configuration.fontWeightAdjustment));
            return Typeface.create(typeface, weight, typeface.isItalic());
        }
        return null;
    }
}
