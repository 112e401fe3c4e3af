/*
 * Applies a line height taken from a text appearance style whenever the text appearance is set.
 * The dimension is resolved either directly or through a theme attribute.
 */
package ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.attrs.AttrIds;

import com.elvalin.mobilesecurity.qrscanner.R;
import com.google.android.material.resources.MaterialAttributes;

import widget.CompatTextView;

public final class LineHeightTextView extends CompatTextView {
    /**
     * Returns the first non-negative pixel size among the given indices, in order, or -1 if none
     * resolves. Example: with indices 1 and 2, if index 1 is absent its -1 keeps the loop going to
     * index 2; if index 1 yields 24, the loop stops there.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... indices) {
        int size = -1;
        for (int index = 0; index < indices.length && size < 0; index++) {
            int attr = indices[index];
            TypedValue typedValue = new TypedValue();
            // Type 2 is a theme attribute reference, resolved against the context theme
            if (typedArray.getValue(attr, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                size = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            } else {
                size = typedArray.getDimensionPixelSize(attr, -1);
            }
        }
        return size;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Skipped entirely when the theme's textAppearanceLineHeightEnabled is false; an unset
        // attribute counts as true.
        if (!MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            return;
        }
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(resId, AttrIds.materialTextAppearance);
        int resolveDimensionPixelSize = resolveDimensionPixelSize(getContext(), obtainStyledAttributes, 1, 2);
        obtainStyledAttributes.recycle();
        // A -1 result means neither attribute held a size, so the line height already set is kept.
        if (resolveDimensionPixelSize >= 0) {
            setLineHeight(resolveDimensionPixelSize);
        }
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
