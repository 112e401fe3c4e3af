package com.google.android.material.bottomappbar;

// Stands in for Material's BottomAppBar: AppCompat's Toolbar, with the menu offset for the
// button's alignment.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public class BottomAppBar extends Toolbar {
    public BottomAppBar(Context context) {
        super(context);
    }

    public BottomAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomAppBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The menu's translation X: with the button centred (0) the menu stays at the end; with the
    // button at the end (1) the menu moves to the start edge, clear of the button.
    public float getActionMenuViewTranslationX(ActionMenuView menu, int alignment) {
        // This has no attached flag: the library's version also returns 0 when the button is
        // detached from the bar.
        if (alignment != 1) {
            return 0f;
        }
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return getWidth() - getPaddingRight() - menu.getRight();
        }
        return getPaddingLeft() - menu.getLeft();
    }
}
