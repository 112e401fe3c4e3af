/*
 * Backs out of a pending action on one history entry when a dialog button is pressed. It deselects
 * that entry, leaves selection mode and resets the toolbar count to 0, the same steps
 * HistoryCancelListener runs when a dialog is cancelled.
 */
package app.qrscanner.handlers;

import android.content.DialogInterface;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

import history.list.HistoryAdapter;
import history.list.SelectableEntry;

/**
 * Dialog button listener in the history list: deselects the item, dismisses
 * the dialog, clears the adapter's selection and resets the toolbar.
 */
public final class ItemDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final SelectableEntry item;
    public final HistoryAdapter adapter;
    public final ActivityHistory history;

    public ItemDeleteConfirmListener(ActivityHistory activity, SelectableEntry selectableItem, HistoryAdapter historyAdapter) {
        this.history = activity;
        this.item = selectableItem;
        this.adapter = historyAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The single entry is deselected first, and the dialog is dismissed before the adapter's
        // selection state changes.
        item.selected = false;
        dialog.dismiss();
        HistoryAdapter adapter = this.adapter;
        adapter.clearSelection();
        adapter.selectionMode = false;
        ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
        // The value 0 matches the empty selection left by the lines above.
        history.updateToolbar(0);
    }

}
