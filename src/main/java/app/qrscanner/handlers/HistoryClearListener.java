/*
 * Carries out a delete confirmed in a history dialog. The adapter's selected entries are removed
 * and a message bar reports the deletion. Mode 1 also ends selection mode and resets the toolbar
 * count to 0, while mode 0 leaves the selection state as it is. Any other mode reads owner as a
 * ResultHolder and only shows a toast on its page.
 */
package app.qrscanner.handlers;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.R;

import history.list.HistoryAdapter;

import messagebar.MessageBar;

import app.common.ResultHolder;

/**
 * Positive-button listener for the clear-all confirmation dialog.
 * Mode 0: removes selected items from the list without clearing selection.
 * Mode 1: removes selected items and clears the selection state.
 * Other modes: show a "contact not added" toast.
 */
public final class HistoryClearListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * The type of owner depends on mode: an ActivityHistory for modes 0 and 1, a ResultHolder for
     * any other value. A mismatched pair fails with ClassCastException in onClick, not at
     * construction.
     */
    public final Object owner;

    public HistoryClearListener(int flags, Object parent) {
        this.mode = flags;
        this.owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                ActivityHistory history = (ActivityHistory) owner;
                ((HistoryAdapter) history.listView.getAdapter()).removeSelectedItems();
                // The bar is anchored on the coordinator layout found in the activity's view tree.
                MessageBar bar = MessageBar.make(history.findViewById(R.id.coordinator_layout), history.getString(R.string.scanner_deleteInfoMessage), 0);
                bar.configureLayout();
                bar.configureBackground();
                bar.setTextColor(history.getResources().getColor(R.color.cardview_dark_background));
                bar.show();
                break;
            case 1:
                ActivityHistory history2 = (ActivityHistory) owner;
                HistoryAdapter adapter = (HistoryAdapter) history2.listView.getAdapter();
                adapter.removeSelectedItems();
                // Removal runs before clearSelection, so the selected flags still mark which
                // entries to delete.
                adapter.clearSelection();
                adapter.selectionMode = false;
                history2.updateToolbar(0);
                MessageBar bar2 = MessageBar.make(history2.findViewById(R.id.coordinator_layout), history2.getString(R.string.scanner_deleteInfoMessage), 0);
                bar2.configureLayout();
                bar2.configureBackground();
                bar2.setTextColor(history2.getResources().getColor(R.color.cardview_dark_background));
                bar2.show();
                break;
            default:
                // Here owner must be a ResultHolder, and its page supplies the application context
                // for the toast.
                Toast.makeText(((ResultHolder) this.owner).page.getApplicationContext(), "Kişi eklenmedi", Toast.LENGTH_SHORT).show();
        }

    }

}
