/*
 * Passes a font request's result back into a TextAppearance and its callback. In both outcomes
 * fontLoaded becomes true, so later loadTypeface calls return the stored font instead of loading
 * again. A retrieved typeface is first given the appearance's textStyle, then forwarded as not
 * resolved synchronously.
 */
package text.appearance;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import fonts.FontRequestCallback;

public final class FontLoadCallback extends FontRequestCallback {
    public final TextAppearanceFontCallback callback;
    public final TextAppearance appearance;

    public FontLoadCallback(TextAppearance appearance, TextAppearanceFontCallback callback) {
        this.appearance = appearance;
        this.callback = callback;
    }

    @Override
    public final void onFailed(int reason) {
        this.appearance.fontLoaded = true;
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onRetrieved(Typeface typeface) {
        TextAppearance ta = this.appearance;
        ta.font = Typeface.create(typeface, ta.textStyle);
        ta.fontLoaded = true;
        this.callback.onFontRetrieved(ta.font, false);
    }
}
