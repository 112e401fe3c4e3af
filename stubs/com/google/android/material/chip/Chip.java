package com.google.android.material.chip;

// Stands in for Material's Chip: a checkable button, here AppCompat's check box.

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Only the check box: Material's Chip also draws a chip background, icons and a close icon.
 */
public class Chip extends AppCompatCheckBox {
    public Chip(Context context) {
        super(context);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
