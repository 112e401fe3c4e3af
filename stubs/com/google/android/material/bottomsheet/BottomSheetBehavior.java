package com.google.android.material.bottomsheet;

// Stands in for Material's BottomSheetBehavior: a CoordinatorLayout behaviour (built from
// app:layout_behavior) that places its sheet at the bottom of the layout, expanded, collapsed
// (the whole sheet shows: the app sets no peek height) or hidden, and tells its callback. It
// moves the sheet at once (no drag, no animation).

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.dispatch.DispatchRunnable;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    // Told when the sheet moves and when it reaches a state.
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        // 1 expanded, 0 collapsed, below 0 towards hidden
        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    public int state = STATE_COLLAPSED;
    public BottomSheetCallback callback;
    public View sheet;           // the sheet, known from its first layout

    public BottomSheetBehavior() {
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    // Before the first layout the state waits for it; while a layout is pending the move is
    // posted to follow it.
    public void setState(int newState) {
        // There is no hideable check or same-state return here; the library ignores STATE_HIDDEN
        // on a sheet that isn't hideable.
        if (sheet == null) {
            state = newState;
        } else if (sheet.getParent() != null && sheet.getParent().isLayoutRequested()) {
            sheet.post(new DispatchRunnable(this, sheet, newState, 2));
        } else {
            startSettling(sheet, newState, false);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        ViewCompat.offsetTopAndBottom(child, top(child, state) - child.getTop());
        return true;
    }

    // Settles the sheet in the state and tells the callback (released: whether a drag let it go).
    public void startSettling(View child, int newState, boolean released) {
        // The library settles through STATE_SETTLING with a drag helper, calling onSlide on each
        // step; here the state is set at once and onSlide is called just once.
        ViewCompat.offsetTopAndBottom(child, top(child, newState) - child.getTop());
        boolean changed = state != newState;
        state = newState;
        if (callback == null) {
            return;
        }
        int collapsed = top(child, STATE_COLLAPSED);
        int expanded = top(child, STATE_EXPANDED);
        int hidden = top(child, STATE_HIDDEN);
        int top = child.getTop();
        float offset = top <= collapsed
                ? (collapsed == expanded ? 0f : (float) (collapsed - top) / (collapsed - expanded))
                : (hidden == collapsed ? 0f : (float) (collapsed - top) / (hidden - collapsed));
        callback.onSlide(child, offset);
        if (changed) {
            callback.onStateChanged(child, newState);
        }
    }

    // The sheet's top in its parent for a state.
    public int top(View child, int forState) {
        int parentHeight = ((View) child.getParent()).getHeight();
        int height = child.getHeight();
        if (forState == STATE_EXPANDED) {
            return Math.max(0, parentHeight - height);
        }
        if (forState == STATE_HIDDEN) {
            return parentHeight;
        }
        return parentHeight - height;
    }
}
