/*
 * Gives platform code a view of a CompatActionMode, keeping a typed reference to it alongside the
 * one SupportActionModeWrapper holds.
 */
package modes;

import android.content.Context;

import androidx.appcompat.view.SupportActionModeWrapper;

/** A platform android.view.ActionMode that hands every call on to the wrapped compat mode. */
public class ActionModeWrapper extends SupportActionModeWrapper {
    public final CompatActionMode mode;

    public ActionModeWrapper(Context context, CompatActionMode mode) {
        super(context, mode);
        this.mode = mode;
    }
}
