// Stands in for a shortened AndroidX/library helper (androidx.activity.w_2): the byte reader the
// EXIF walk uses, theme and colour look-ups for text appearances, and the base of shape edge
// treatments (z). Hands on to AppCompat and the platform.
package androidx.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

import shape.ResultHolder;

public class w_2 {

    /** Reads an unsigned int of n bytes from data at offset, little- or big-endian. */
    public static int g0(byte[] data, int offset, int n, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            int b = data[littleEndian ? offset + n - 1 - i : offset + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /** The boolean the theme gives attribute attr, or def when it gives none. */
    public static boolean n0(int attr, Context context, boolean def) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return def;
    }

    /** The colour list at index: from its resource (AppCompat) where it names one, else inline. */
    public static ColorStateList y(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resId = array.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList(context, resId);
                if (list != null) {
                    return list;
                }
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * The typeface made heavier or lighter by the user's font weight adjustment (API 31+), or
     * null when there is none to apply.
     */
    public static Typeface X(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31 && typeface != null
                && configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && configuration.fontWeightAdjustment != 0) {
            int weight = Math.min(1000, Math.max(1, typeface.getWeight() + configuration.fontWeightAdjustment));
            return Typeface.create(typeface, weight, typeface.isItalic());
        }
        return null;
    }

    /** Edge treatment: draws into r; the plain treatment adds nothing (subclasses draw). */
    public void z(ResultHolder r, float angleX, float angleY) {
    }
}
