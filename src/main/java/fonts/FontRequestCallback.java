/*
 * Adapts ResourcesCompat.FontCallback. Its final overrides pass results on to onRetrieved and
 * onFailed, so subclasses implement those two and cannot override the originals.
 */
package fonts;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Told when a font resource has loaded or failed. It is the FontCallback that AndroidX's
 * ResourcesCompat calls, under the names the text appearance code uses.
 */
public abstract class FontRequestCallback extends ResourcesCompat.FontCallback {
    public abstract void onRetrieved(Typeface typeface);

    public abstract void onFailed(int reason);

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        onRetrieved(typeface);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        onFailed(reason);
    }

    /** Reports the failure later, on the main thread. */
    public final void failAsync(int reason) {
        // The null handler is what selects the main thread.
        callbackFailAsync(reason, null);
    }
}
