/*
 * Lets code that expects a platform MenuItem use a CompatMenuItem; the context and item go
 * unchanged to MenuItemWrapperICS.
 */
package menus;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import menuitems.CompatMenuItem;

/** A platform android.view.MenuItem that hands every call on to the wrapped compat item. */
public class MenuItemWrapper extends MenuItemWrapperICS {
    public MenuItemWrapper(Context context, CompatMenuItem item) {
        super(context, item);
    }
}
