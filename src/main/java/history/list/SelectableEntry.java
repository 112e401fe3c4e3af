package history.list;

import app.webhistory.HistoryEntry;

// Class to hold entry of list
public final class SelectableEntry {
    /**
     * selected must stay in step with the adapter's selectedItems. The click listeners update
     * both.
     */
    public HistoryEntry entry;
    public boolean selected;
}
