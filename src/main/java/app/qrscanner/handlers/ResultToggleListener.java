/*
 * Reacts to the result page's save switch by setting the history entry's seen flag to the switch
 * state, updating the subtitle and showing a saved or removed toast. It then writes the entry
 * through the WebSiteTable held by the shared FragmentController. The flag is set before the write
 * so that the stored row carries the new state.
 */
package app.qrscanner.handlers;

import android.content.res.Resources;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.R;
import app.webhistory.HistoryEntry;
import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

public final class ResultToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityResultPage page;
    public final HistoryEntry result;

    public ResultToggleListener(ActivityResultPage page, HistoryEntry result) {
        this.page = page;
        this.result = result;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButtonView, boolean isChecked) {
        ActivityResultPage page = this.page;
        HistoryEntry result = this.result;
        Boolean seenValue = isChecked;
        result.seen = seenValue;

        // The subtitle is reset on each change, so it follows the switch.
        page.subtitleText.setText(page.getString(isChecked ? R.string.result_subtitle_saved : R.string.result_subtitle_not_saved));

        Resources resources;
        int messageId;
        if (isChecked) {
            resources = page.getResources();
            messageId = R.string.result_saved_toast;
        } else {
            result.seen = Boolean.FALSE;
            resources = page.getResources();
            messageId = R.string.result_removed_toast;
        }
        Toast.makeText(page, resources.getString(messageId), Toast.LENGTH_SHORT).show();

        // Persist the updated entry
        ((WebSiteTable) FragmentController.getSharedInstance().context).update(result);
    }
}
