/*
 * Uses AppCompatResources so vector drawables load on older platform versions too. It returns
 * whatever that call returns for the id.
 */
package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads a drawable resource, vector drawables included, for the history rows.
 */
public final class DrawableLoader {

    public static Drawable load(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
