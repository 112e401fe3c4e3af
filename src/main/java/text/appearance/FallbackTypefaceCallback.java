/*
 * Applies a font to the owner's label text helper once it arrives. If retrieval fails, it applies
 * the typeface passed at construction instead. In both cases the helper is refreshed only when
 * applyTypeface returns true.
 */
package text.appearance;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import label.LabelTextHelper;

import typefaces.TypefaceApplier;

public final class FallbackTypefaceCallback extends TextAppearanceFontCallback {
    public final Typeface typeface;
    public final TypefaceApplier owner;
    /**
     * Once set, both callbacks return without touching the helper.
     */
    public boolean cancelled;

    public FallbackTypefaceCallback(TypefaceApplier owner, Typeface typeface) {
        this.typeface = typeface;
        this.owner = owner;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        if (!this.cancelled) {
            LabelTextHelper textView = (LabelTextHelper) this.owner.helper;
            if (textView.applyTypeface(typeface)) {
                textView.refresh(false);
            }
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!this.cancelled) {
            LabelTextHelper textView = (LabelTextHelper) this.owner.helper;
            if (textView.applyTypeface(this.typeface)) {
                textView.refresh(false);
            }
        }
    }
}
