package text.appearance;

import android.graphics.Typeface;

import androidx.activity.w_2;

import fonts.FontRequestCallback;

public final class FontLoadCallback extends FontRequestCallback {
    public final w_2 callback;
    public final TextAppearance appearance;

    public FontLoadCallback(TextAppearance appearance, w_2 callback) {
        this.appearance = appearance;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int reason) {
        // Marked loaded before notifying, so later loadTypeface or loadFont calls return the
        // cached font instead of requesting it again.
        this.appearance.fontLoaded = true;
        this.callback.b0(reason);
    }

    @Override
    public final void onRetrieved(Typeface typeface) {
        TextAppearance ta = this.appearance;
        // The retrieved typeface is re-created with textStyle before it is stored.
        ta.font = Typeface.create(typeface, ta.textStyle);
        ta.fontLoaded = true;
        this.callback.c0(ta.font, false);
    }
}
