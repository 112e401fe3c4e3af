/*
 * Applies a theme overlay to a base context and keeps the overlay's resource id in a final field
 * for readers.
 */
package themed;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * A context wrapped in a theme overlay; themeResId tells which one.
 */
public class ThemedContext extends ContextThemeWrapper {
    public final int themeResId;

    public ThemedContext(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }
}
