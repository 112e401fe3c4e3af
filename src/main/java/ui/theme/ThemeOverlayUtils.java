/*
 * Wraps a context in a ThemedContext that carries the overlay named by materialThemeOverlay. It
 * then re-applies any theme set in the view's own attributes on top of that overlay.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.elvalin.mobilesecurity.qrscanner.R;

import themed.ThemedContext;

public abstract class ThemeOverlayUtils {
    public static final int[] OVERLAY_ATTRS = {R.attr.materialThemeOverlay};
    public static final int[] THEME_AND_OVERLAY_ATTRS = {android.R.attr.theme, R.attr.theme};

    public static Context createThemeContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        // No wrapping when the context already carries this overlay
        boolean alreadyThemed = context instanceof ThemedContext && ((ThemedContext) context).themeResId == resourceId;
        // Returns the context unchanged when no overlay is set, or when the context is already a
        // ThemedContext with the same overlay, which avoids nested wrappers.
        if (resourceId == 0 || alreadyThemed) {
            return context;
        }
        ThemedContext themedContext = new ThemedContext(context, resourceId);
        TypedArray obtainStyledAttributes3 = context.obtainStyledAttributes(attributeSet, THEME_AND_OVERLAY_ATTRS);
        int resourceId2 = obtainStyledAttributes3.getResourceId(0, 0);
        int resourceId3 = obtainStyledAttributes3.getResourceId(1, 0);
        obtainStyledAttributes3.recycle();
        // android:theme takes precedence; the app theme attribute is used only when android:theme
        // is absent.
        if (resourceId2 == 0) {
            resourceId2 = resourceId3;
        }
        if (resourceId2 != 0) {
            // Applied with force true so its values replace those that came from the overlay.
            themedContext.getTheme().applyStyle(resourceId2, true);
        }
        return themedContext;
    }
}
