package app.qrscanner.handlers;

import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;

/**
 * Handles click events from history screen action buttons.
 * Mode 0: calls showMarkedOnly on the history screen.
 * Other modes: call confirmToggleRead on the history screen.
 */
public final class HistoryActionListener implements View.OnClickListener {
    public final int mode;
    public final ActivityHistory history;

    /**
     * The mode is fixed at construction, so one instance always takes the same branch.
     */
    public HistoryActionListener(ActivityHistory activity, int flags) {
        this.mode = flags;
        this.history = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityHistory history = this.history;
        // Only mode 0 shows the marked subset. Any other value, negatives included, asks to
        // confirm the read toggle.
        switch (mode) {
            case 0:
                history.showMarkedOnly();
                break;
            default:
                history.confirmToggleRead();
                break;
        }

    }

}
