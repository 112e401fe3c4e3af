/*
 * Passes the context, attributes and default style attribute unchanged to AppCompatTextView; only
 * this three-argument constructor exists, so callers must give all three.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The AppCompat text view the project's text views build on.
 */
public class CompatTextView extends AppCompatTextView {
    public CompatTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
