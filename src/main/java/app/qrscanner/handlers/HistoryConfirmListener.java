/*
 * Holds a batch of selected history entries. When the message bar action is tapped, it passes them
 * to the history screen's toggleReadState through the selection listener that created it.
 */
package app.qrscanner.handlers;

import android.view.View;

import java.util.ArrayList;

/**
 * Message bar action listener created by the selection toolbar; every mode
 * hands the affected entries to the history screen's toggleReadState.
 */
public final class HistoryConfirmListener implements View.OnClickListener {
    public final int mode;
    /**
     * Its history field is read at click time, so the call goes to the screen of the listener that
     * built this one.
     */
    public final HistorySelectionListener owner;
    public final ArrayList items;

    public HistoryConfirmListener(HistorySelectionListener parentListener, ArrayList selectedItems, int flags) {
        this.mode = flags;
        this.owner = parentListener;
        this.items = selectedItems;
    }

    @Override
    public final void onClick(View view) {
        ArrayList items = this.items;
        HistorySelectionListener owner = this.owner;
        int mode = this.mode;
        // HistorySelectionListener sets modes 0 to 3 for its four message variants, but every
        // branch makes the same call with the same list.
        switch (mode) {
            case 0:
                owner.history.toggleReadState(items);
                break;
            case 1:
                owner.history.toggleReadState(items);
                break;
            case 2:
                owner.history.toggleReadState(items);
                break;
            default:
                owner.history.toggleReadState(items);
        }

    }

}
