/*
 * Lets code that expects a platform Menu read and change a MenuModel, passed with its context to
 * MenuWrapperICS.
 */
package menus;

import android.content.Context;

import androidx.appcompat.view.menu.MenuWrapperICS;

/** A platform android.view.Menu over a MenuModel; its items come wrapped as platform items. */
public class MenuWrapper extends MenuWrapperICS {
    public MenuWrapper(Context context, MenuModel menu) {
        super(context, menu);
    }
}
