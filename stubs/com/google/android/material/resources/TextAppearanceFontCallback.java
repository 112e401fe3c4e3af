package com.google.android.material.resources;

// Stands in for Material's TextAppearanceFontCallback: told when a text appearance's font has
// loaded or failed to load.

import android.graphics.Typeface;

public abstract class TextAppearanceFontCallback {
    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

    public abstract void onFontRetrievalFailed(int reason);
}
