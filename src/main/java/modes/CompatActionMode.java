package modes;

/**
 * An action mode on the compat side (title, subtitle, menu, finish), as AppCompat's ActionMode;
 * ActionModeWrapper shows it to platform callbacks.
 */
public abstract class CompatActionMode extends androidx.appcompat.view.ActionMode {
}
