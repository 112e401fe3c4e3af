/*
 * Handles the popup menu of one history entry, choosing the action by menu item id. Mark selects
 * the entry at position and asks the screen to confirm, and read or unread pass items to
 * toggleReadState. Delete and unmark flag the first element of items, apply toggleSelectedFlags,
 * detach the adapter, call showMarkedOnly and show a message bar whose action passes items to
 * toggleReadState. Share sends the entry's content as plain text through a chooser. Any other id
 * returns false.
 */
package app.qrscanner.handlers;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.R;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

import history.list.HistoryAdapter;
import history.list.SelectableEntry;

import messagebar.MessageBar;

import java.util.ArrayList;

/**
 * Popup-menu click listener for a history list item.
 * Handles the mark, delete, unmark and share actions.
 */
public final class HistoryMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Index into history.entries of the entry the menu was opened for; only mark and share use it.
     */
    public final int position;
    /**
     * Entries for the read, delete and unmark actions. Delete and unmark read index 0, so they
     * need at least one element.
     */
    public final ArrayList items;
    public final ActivityHistory history;

    public HistoryMenuItemClickListener(int position, ActivityHistory history, ArrayList items) {
        this.history = history;
        this.position = position;
        this.items = items;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ActivityHistory history = this.history;
        if (item.getItemId() == R.id.actionswipe_menu_item_mark) {
            ((SelectableEntry) history.entries.get(this.position)).selected = true;
            history.confirmToggleRead();
        } else if (item.getItemId() == R.id.readItem || item.getItemId() == R.id.markAsUnReadItem) {
            // The read and unread ids lead to the same call.
            history.toggleReadState(items);
        } else if (item.getItemId() == R.id.actionswipe_menu_item_delete) {
            ((SelectableEntry) items.get(0)).selected = true;
            ((HistoryAdapter) history.listView.getAdapter()).toggleSelectedFlags();
            // The adapter is cleared only after toggleSelectedFlags has used it.
            history.listView.setAdapter(null);
            ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
            history.showMarkedOnly();
            MessageBar bar = MessageBar.make(history.findViewById(R.id.coordinator_layout), history.getString(R.string.history_deleteMessage), 0);
            // The action is built with mode 0, and the unmark branch uses mode 1, but both modes
            // make the same call.
            bar.setAction(history.getString(R.string.hist_delete), new HistoryListActionListener(0, history, items));
            bar.configureLayout();
            bar.configureBackground();
            bar.setTextColor(history.getResources().getColor(R.color.cardview_dark_background));
            bar.show();
        } else {
            // Unmark falls past this check to the shared steps below. Share returns early, and any
            // other id returns false.
            if (item.getItemId() != R.id.actionswipe_menu_item_unmark) {
                if (item.getItemId() == R.id.actionswipe_menu_item_share) {
                    // The share text is the content field of the entry at position.
                    String content = ((SelectableEntry) history.entries.get(this.position)).entry.content;
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.TEXT", content);
                    history.startActivity(Intent.createChooser(shareIntent, history.getResources().getString(R.string.scn_taskShare)));
                    return true;
                }

                // Returning false tells the popup menu that this item was not handled here.
                return false;
            }

            ((SelectableEntry) items.get(0)).selected = true;
            ((HistoryAdapter) history.listView.getAdapter()).toggleSelectedFlags();
            history.listView.setAdapter(null);
            ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
            history.showMarkedOnly();
            MessageBar bar = MessageBar.make(history.findViewById(R.id.coordinator_layout), history.getString(R.string.history_unMarkMessage), 0);
            // Same steps as the delete branch, but with the unmark message and mode 1.
            bar.setAction(history.getString(R.string.hist_delete), new HistoryListActionListener(1, history, items));
            bar.configureLayout();
            bar.configureBackground();
            bar.setTextColor(history.getResources().getColor(R.color.cardview_dark_background));
            bar.show();
        }

        // Reached by the mark, read or unread, delete and unmark actions.
        return true;
    }

}
