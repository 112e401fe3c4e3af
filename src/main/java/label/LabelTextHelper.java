/*
 * Keeps one view's text paint and typeface in step. applyTypeface records a new typeface and
 * reports whether it changed. refresh then puts it on the paint, redraws the view, and also asks
 * for a new measure when the text size may change.
 */
package label;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

/**
 * Holds the paint and typeface a view draws its label with.
 */
public class LabelTextHelper {
    public final View view;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Typeface typeface;

    public LabelTextHelper(View view) {
        this.view = view;
    }

    /** Takes the typeface; true when it differs from the one held, so a refresh is due. */
    public boolean applyTypeface(Typeface typeface) {
        // Compared by reference, so an equal but separate Typeface object still counts as a
        // change.
        if (this.typeface == typeface) {
            return false;
        }
        this.typeface = typeface;
        return true;
    }

    /** Puts the typeface on the paint and redraws the view; relayout also measures it again. */
    public void refresh(boolean relayout) {
        paint.setTypeface(typeface);
        if (relayout) {
            view.requestLayout();
        }
        view.invalidate();
    }
}
