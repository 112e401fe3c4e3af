/*
 * Static font loading: getFont blocks until the font is loaded, while loadFont can report to a
 * callback or look only in the cache.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.TypefaceCompat;

/**
 * Loads font resources (res/font) through AndroidX's ResourcesCompat.
 */
public final class FontResources {
    private FontResources() {
    }

    public static Typeface getFont(Context context, int resId) {
        // ResourcesCompat throws Resources.NotFoundException for an id that does not exist.
        return ResourcesCompat.getFont(context, resId);
    }

    /**
     * Loads the font and tells callback (may be null) when it is ready. With cachedOnly nothing
     * is loaded: the font is returned only when an earlier load left it in the cache, else null.
     * fromLayout is kept for the callers; the load is the same either way.
     */
    public static Typeface loadFont(Context context, int resId, TypedValue value, int style,
            FontRequestCallback callback, boolean fromLayout, boolean cachedOnly) {
        if (cachedOnly) {
            // On a cache miss this returns null, and the callback is not called.
            return TypefaceCompat.findFromCache(context.getResources(), resId, style);
        }
        return ResourcesCompat.getFont(context, resId, value, style, callback);
    }
}
