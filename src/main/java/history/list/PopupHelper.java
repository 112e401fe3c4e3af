/*
 * Creates the popup on the anchor with the default menu style and leaves inflating and showing it
 * to the caller.
 */
package history.list;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Builds the history row's popup menu anchored to the clicked view; the caller inflates the menu.
 */
public final class PopupHelper {

    // The five-argument constructor (API 22) with the default popup menu style.
    public static PopupMenu create(Activity activity, View anchor) {
        // NO_GRAVITY keeps the default placement against the anchor, and defStyleRes 0 takes the
        // style from the attribute alone.
        return new PopupMenu(activity, anchor, Gravity.NO_GRAVITY, android.R.attr.popupMenuStyle, 0);
    }
}
