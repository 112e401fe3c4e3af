/*
 * Click listener whose target and payload types change with mode. Mode 0 needs an ActivityHistory
 * and a Chip, and filters history to type "text" the same way HistoryFilterChipListener does for
 * its types. Mode 1 needs an ActivityRef holding a MainActivity, with an Intent as payload. Any
 * other mode needs a MessageBar and a wrapped OnClickListener, which runs before the bar is
 * dismissed.
 */
package app.qrscanner.handlers;

import android.content.Intent;
import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.MainActivity;
import com.elvalin.mobilesecurity.qrscanner.R;
import com.google.android.material.chip.Chip;

import database.ActivityRef;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

import messagebar.MessageBar;
import messagebar.MessageBarBase;

import app.webhistory.HistoryEntry;

/**
 * Generic multi-purpose click listener used across QR code screens.
 * Mode 0: checks the given chip and shows only the "text" history entries.
 * Mode 1: starts the intent stored in payload and hides the main screen's overlay view.
 * Other modes: run the wrapped listener, then dismiss the message bar.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Cast in onClick according to mode, so a wrong pairing throws ClassCastException at click
     * time, not at construction.
     */
    public final Object target;
    public final Object payload;

    public MultiActionClickListener(Object target, int flags, Object payload) {
        this.mode = flags;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        Object payload = this.payload;
        Object target = this.target;
        switch (mode) {
            case 0:
                ActivityHistory history = (ActivityHistory) target;
                ((Chip) payload).setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                // The list is reloaded in full from queryAll, not filtered from the list currently
                // shown.
                java.util.ArrayList entries = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered = new java.util.ArrayList<HistoryEntry>();
                for (Object historyEntry : entries) {
                    try {
                        // Exact, case-sensitive match; an entry that throws, such as one with a
                        // null type, is skipped by the catch.
                        if (((HistoryEntry) historyEntry).type.equals("text")) {
                            filtered.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                history.loadEntries(filtered);
                break;
            case 1:
                // The activity is read from the ActivityRef's activity field at click time.
                MainActivity mainActivity = (MainActivity) ((ActivityRef) target).activity;
                mainActivity.startActivity((Intent) payload);
                // The overlay is hidden after the launch is requested.
                mainActivity.overlayView.setVisibility(View.INVISIBLE);
                break;
            default:
                MessageBarBase bar = (MessageBar) target;
                ((android.view.View.OnClickListener) payload).onClick(view);
                bar.dismiss(1);
        }

    }

}
