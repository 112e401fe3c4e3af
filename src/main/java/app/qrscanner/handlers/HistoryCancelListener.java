/*
 * Returns the history screen to its normal, non-selecting state when a confirmation dialog is
 * cancelled, for example by the back key or a tap outside it. Both switch branches run the same
 * steps, so the mode chosen at construction does not change what happens. The order is always the
 * same: deselect the one entry, close the dialog, leave selection mode, then reset the toolbar.
 */
package app.qrscanner.handlers;

import android.content.DialogInterface;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

import history.list.HistoryAdapter;
import history.list.SelectableEntry;

/**
 * Cancel listener for confirmation dialogs in the history screen.
 * Every mode deselects the item, dismisses the dialog, clears the adapter's
 * selection and resets the toolbar.
 */
public final class HistoryCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Read by the switch in onCancel, but every value leads to the same steps.
     */
    public final int mode;
    public final ActivityHistory history;
    public final SelectableEntry item;
    public final HistoryAdapter adapter;

    public HistoryCancelListener(ActivityHistory activity, SelectableEntry selectableItem, HistoryAdapter historyAdapter, int flags) {
        this.mode = flags;
        this.history = activity;
        this.item = selectableItem;
        this.adapter = historyAdapter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 0:
                // The single entry is deselected first, and only then are the adapter-wide
                // selection and selection mode cleared.
                item.selected = false;
                dialog.dismiss();
                this.adapter.clearSelection();
                this.adapter.selectionMode = false;
                ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                // The value 0 matches the empty selection left by the lines above.
                history.updateToolbar(0);
                break;
            default:
                item.selected = false;
                dialog.dismiss();
                this.adapter.clearSelection();
                this.adapter.selectionMode = false;
                ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                history.updateToolbar(0);
        }

    }

}
