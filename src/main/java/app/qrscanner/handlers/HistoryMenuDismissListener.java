package app.qrscanner.handlers;

import android.view.View;
import android.widget.PopupMenu;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

/**
 * Dismiss listener for the history context menu popup.
 * Hides the selection bar, refreshes the toolbar and queries the history table.
 */
public final class HistoryMenuDismissListener implements PopupMenu.OnDismissListener {
    public final ActivityHistory history;

    public HistoryMenuDismissListener(ActivityHistory activity) {
        this.history = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        ActivityHistory history = this.history;
        history.selectionBar.setVisibility(View.INVISIBLE);
        history.updateToolbar(0);
        ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
    }

}
