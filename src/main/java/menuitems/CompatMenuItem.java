/*
 * A standalone compat menu item built from a context, group, id, two ordering values and a title,
 * all passed unchanged to ActionMenuItem.
 */
package menuitems;

import android.content.Context;

import androidx.appcompat.view.menu.ActionMenuItem;

/** A menu item on the compat side (id, title, icon, checked state), as AppCompat's ActionMenuItem. */
public class CompatMenuItem extends ActionMenuItem {
    public CompatMenuItem(Context context, int group, int id, int categoryOrder, int ordering, CharSequence title) {
        super(context, group, id, categoryOrder, ordering, title);
    }
}
