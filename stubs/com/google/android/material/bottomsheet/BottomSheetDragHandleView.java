package com.google.android.material.bottomsheet;

// Stands in for Material's BottomSheetDragHandleView: the handle on a bottom sheet;
// expandOrCollapseBottomSheetIfPossible() expands or collapses the sheet it sits on.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetDragHandleView extends AppCompatImageView {
    public BottomSheetDragHandleView(Context context) {
        super(context);
    }

    public BottomSheetDragHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetDragHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Expands a collapsed sheet and collapses an expanded one; false when the handle is on no
    // bottom sheet.
    public boolean expandOrCollapseBottomSheetIfPossible() {
        View view = this;
        ViewParent parent = getParent();
        while (parent instanceof View) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior) {
                BottomSheetBehavior behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) params).getBehavior();
                // Every state other than expanded, half-expanded included, is set to expanded
                // here; Material's own handle can also step the sheet to its half-expanded state.
                behavior.setState(behavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                        ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                return true;
            }
            view = (View) parent;
            parent = view.getParent();
        }
        return false;
    }
}
