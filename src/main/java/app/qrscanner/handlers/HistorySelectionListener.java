/*
 * Handles the selection-mode toolbar buttons of the history screen. Mode 0 switches between
 * selecting every adapter entry and clearing them all, using history.popupEnabled as the shared
 * flag that decides which half runs next. Mode 1 takes the adapter's selected entries and applies
 * toggleSelectedFlags. It then picks one of four message bars by whether any selected entry is a
 * favorite and whether more than one is selected. The bar's action is a HistoryConfirmListener
 * that reaches the screen through this listener's history field. Any other mode navigates back.
 */
package app.qrscanner.handlers;

import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.R;

import history.list.HistoryAdapter;
import history.list.SelectableEntry;

import messagebar.MessageBar;

import java.util.Iterator;

/**
 * Click listener for selection-mode toolbar buttons.
 * Mode 0: select-all / deselect-all toggle, switched by the popupEnabled flag.
 * Mode 1: applies toggleSelectedFlags to the selected entries and shows a
 * message bar whose action hands them back to the history screen.
 * Other modes: navigate back.
 */
public final class HistorySelectionListener implements View.OnClickListener {
    public final int mode;
    /**
     * Public so that the HistoryConfirmListener instances created below can reach the screen.
     */
    public final ActivityHistory history;

    public HistorySelectionListener(ActivityHistory activity, int flags) {
        this.mode = flags;
        this.history = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // When popupEnabled is true, the next tap selects all. This branch sets it to
                // false, and the clearing branch sets it back to true.
                if (history.popupEnabled) {
                    history.popupEnabled = false;
                    HistoryAdapter adapter = (HistoryAdapter) history.listView.getAdapter();
                    // A missing adapter skips the loop, but the button visibility is still set.
                    if (adapter != null) {
                        java.util.ArrayList<SelectableEntry> itemList = adapter.items;
                        int count = itemList.size();
                        int i = 0;
                        // updateToolbar is called with the running count after each entry. With 3
                        // entries it receives 1, 2, then 3, so it ends on the total.
                        while (i < count) {
                            SelectableEntry selectableEntry =
                                    (SelectableEntry) itemList.get(i);

                            selectableEntry.selected = true;
                            i++;
                            history.updateToolbar(i);
                        }

                        // Only the entries' flags changed, so the adapter is told to redraw;
                        // selectionMode is set to false afterwards.
                        adapter.notifyDataSetChanged();
                        adapter.selectionMode = false;
                    }

                    history.menuButton.setVisibility(View.VISIBLE);
                } else {
                    HistoryAdapter adapter = (HistoryAdapter) history.listView.getAdapter();
                    // With no adapter, the loop is skipped, but popupEnabled is still restored and
                    // the toolbar is still reset.
                    if (adapter != null) {
                        java.util.ArrayList<SelectableEntry> itemList = adapter.items;
                        int count = itemList.size();
                        for (int i = 0; i < count; i++) {
                            itemList.get(i).selected = false;
                        }

                        adapter.selectionMode = false;
                        // The flags are cleared one by one first, and then the adapter's own
                        // clearSelection runs.
                        adapter.clearSelection();
                        history.updateToolbar(0);
                    }

                    history.popupEnabled = true;
                    history.menuButton.setVisibility(View.VISIBLE);
                    history.updateToolbar(0);
                }
                break;
            case 1:
                HistoryAdapter adapter = (HistoryAdapter) history.listView.getAdapter();
                // The selected entries are taken before toggleSelectedFlags runs.
                java.util.ArrayList selectedItems = adapter.getSelectedItems();
                adapter.toggleSelectedFlags();
                // allRead becomes true as soon as any selected entry is a favorite and stays true.
                // For example, favorites false, true, false give true.
                boolean allRead = false;
                for (Object entry : selectedItems) {
                    if (((SelectableEntry) entry).entry.favorite) {
                        allRead = true;
                    }

                    // This is set inside the loop, so the last pass, which sees the final allRead,
                    // decides the icon. With no selected entries it is never set.
                    history.selectAllToggle.setBackgroundDrawable(history.getDrawable(
                            allRead ? R.drawable.ic_undo : R.drawable.ic_mark_all));

                }

                MessageBar bar;
                String actionLabel;
                View.OnClickListener confirmListener;

                // There are four outcomes. With a favorite present, several entries give mode 0
                // and one entry gives mode 1, both with delete messages. With none present, the
                // unmark messages use modes 2 and 3. For example, two non-favorite entries pick
                // history_unMarkMessage2 and mode 2.
                if (allRead) {
                    boolean showMessage = (selectedItems.size() > 1);
                    // get(0) throws IndexOutOfBoundsException on an empty selection, so mode 1
                    // needs at least one selected entry.
                    SelectableEntry firstEntry = (SelectableEntry) selectedItems.get(0);
                    View anchorView = history.findViewById(R.id.coordinator_layout);
                    if (showMessage) {
                        bar = MessageBar.make(anchorView, history.getString(R.string.history_deleteMessage2), 0);
                        actionLabel = history.getString(R.string.hist_delete);
                        confirmListener = new HistoryConfirmListener(this, selectedItems, 0);
                    } else {
                        bar = MessageBar.make(anchorView, history.getString(R.string.history_deleteMessage), 0);
                        actionLabel = history.getString(R.string.hist_delete);
                        confirmListener = new HistoryConfirmListener(this, selectedItems, 1);
                    }

                } else {
                    boolean showMessage2 = (selectedItems.size() > 1);
                    SelectableEntry firstEntry = (SelectableEntry) selectedItems.get(0);
                    View anchorView2 = history.findViewById(R.id.coordinator_layout);
                    if (showMessage2) {
                        bar = MessageBar.make(anchorView2, history.getString(R.string.history_unMarkMessage2), 0);
                        actionLabel = history.getString(R.string.hist_delete);
                        confirmListener = new HistoryConfirmListener(this, selectedItems, 2);
                    } else {
                        bar = MessageBar.make(anchorView2, history.getString(R.string.history_unMarkMessage), 0);
                        actionLabel = history.getString(R.string.hist_delete);
                        confirmListener = new HistoryConfirmListener(this, selectedItems, 3);
                    }

                }

                // Every variant uses the hist_delete string as its action label.
                bar.setAction(actionLabel, confirmListener);
                bar.configureLayout();
                bar.configureBackground();
                bar.setTextColor(history.getResources().getColor(R.color.cardview_dark_background));
                bar.show();
                // showMarkedOnly runs after the bar is shown.
                history.showMarkedOnly();
                break;
            default:
                this.history.onBackPressed();
        }

    }

}
