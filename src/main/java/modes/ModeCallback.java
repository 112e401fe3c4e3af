/*
 * Callbacks across a compat action mode's life: create gets the compat MenuModel, while prepare
 * and item clicks get the platform Menu and MenuItem types.
 */
package modes;

import android.view.Menu;
import android.view.MenuItem;

import menus.MenuModel;

/** The compat action mode's callback: create, prepare, item clicks and destroy. */
public interface ModeCallback {
    boolean createActionMode(CompatActionMode mode, MenuModel menu);

    boolean prepareActionMode(CompatActionMode mode, Menu menu);

    boolean actionItemClicked(CompatActionMode mode, MenuItem item);

    void destroyActionMode(CompatActionMode mode);
}
