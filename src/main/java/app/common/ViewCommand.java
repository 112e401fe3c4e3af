/*
 * Has a single method, so a lambda can supply the view action.
 */
package app.common;

import android.view.View;

/** An action performed on a view (e.g. an accessibility action); true when it was handled. */
public interface ViewCommand {
    boolean perform(View view);
}
