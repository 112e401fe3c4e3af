package text.appearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.activity.w_2;

/**
 * Wraps another callback so the paint already carries the loaded typeface when the wrapped
 * callback is told.
 */
public final class PaintFontCallback extends w_2 {
    public final w_2 callback;
    public final Context context;
    public final TextAppearance appearance;
    public final TextPaint paint;

    public PaintFontCallback(TextAppearance appearance, Context context, TextPaint paint, w_2 callback) {
        this.appearance = appearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void c0(Typeface typeface, boolean fontResourcesParsed) {
        TextPaint paint = this.paint;
        this.appearance.updatePaintTypeface(this.context, paint, typeface);
        this.callback.c0(typeface, fontResourcesParsed);
    }

    @Override
    public final void b0(int reason) {
        // Failure leaves the paint untouched, keeping the typeface that was set before the load
        // started.
        this.callback.b0(reason);
    }
}
