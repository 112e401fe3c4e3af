/*
 * Closes the result page once its bottom sheet reaches the hidden state; every other state, and
 * sliding, change nothing.
 */
package sheet;

import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The result page's bottom sheet callback: a sheet swiped away (hidden) closes the page.
 */
public final class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final Object owner;
    public final int mode;

    public SheetCallback(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        // owner is cast only when the sheet hides, so an owner that is not an ActivityResultPage
        // fails with ClassCastException at that point, not at construction.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            ((ActivityResultPage) owner).finish();
        }
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
    }
}
