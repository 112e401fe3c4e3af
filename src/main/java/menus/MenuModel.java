/*
 * A compat menu bound to a context, with all behaviour from MenuBuilder; MenuWrapper shows it to
 * platform code.
 */
package menus;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

/** The compat side's menu (items, groups, visibility), as AppCompat's MenuBuilder. */
public class MenuModel extends MenuBuilder {
    public MenuModel(Context context) {
        super(context);
    }
}
