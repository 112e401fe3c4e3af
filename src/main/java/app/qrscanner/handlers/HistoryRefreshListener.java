package app.qrscanner.handlers;

import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

/**
 * Click listener for the history toolbar button.
 * Mode > 0: clears the item list and reloads all history entries.
 * Otherwise: navigates back.
 */
public final class HistoryRefreshListener implements View.OnClickListener {
    public final ActivityHistory history;
    public final int mode;

    public HistoryRefreshListener(ActivityHistory activity, int flags) {
        this.history = activity;
        this.mode = flags;
    }

    @Override
    public final void onClick(View view) {
        // Any positive mode reloads. Zero and negatives navigate back.
        if (mode > 0) {
            // Items are cleared first, and the reload then fills the list again from every row in
            // the table.
            history.items.clear();
            history.updateToolbar(0);
            history.loadEntries(((WebSiteTable) FragmentController.getSharedInstance().context).queryAll());
        } else {
            history.onBackPressed();
        }

    }

}
