/*
 * Message bar action that passes its stored entry list to the history screen's toggleReadState.
 * Both branches make the same call, so the mode given by the popup menu listener does not change
 * the result.
 */
package app.qrscanner.handlers;

import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;

import java.util.ArrayList;

/**
 * Message bar action listener that hands its items to the history screen's
 * toggleReadState; every mode does the same.
 */
public final class HistoryListActionListener implements View.OnClickListener {
    public final int mode;
    public final ActivityHistory history;
    /**
     * The list reference is kept and read at click time, so later changes to that same list are
     * seen here.
     */
    public final ArrayList items;

    public HistoryListActionListener(int flags, ActivityHistory activity, ArrayList itemList) {
        this.mode = flags;
        this.history = activity;
        this.items = itemList;
    }

    @Override
    public final void onClick(View view) {
        ArrayList items = this.items;
        ActivityHistory history = this.history;
        switch (mode) {
            case 0:
                history.toggleReadState(items);
                break;
            default:
                history.toggleReadState(items);
                break;
        }

    }

}
