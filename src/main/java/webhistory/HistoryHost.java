package webhistory;

import android.view.View;

/**
 * The screen that hosts the history list: HistoryAdapter's rows report their clicks to it.
 */
public interface HistoryHost {

    // isSelected false: the row's check icon (popup menu); true: the row itself (open the entry).
    void onItemClicked(View view, int position, boolean isSelected);
}
