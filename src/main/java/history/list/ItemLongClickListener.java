/*
 * Starts selection mode from a long-press. This happens only when the adapter is not already
 * selecting and the pressed entry is not selected. It then flags and highlights the row, records
 * it in selectedItems, sets selectionMode and passes the count to the host toolbar.
 */
package history.list;

import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.R;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final HistoryAdapter adapter;
    public final int position;
    public final ViewHolder holder;

    public ItemLongClickListener(HistoryAdapter adapter, int position, ViewHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        boolean selectionMode;
        HistoryAdapter adapter = this.adapter;
        selectionMode = adapter.selectionMode;
        if(!selectionMode && !((SelectableEntry) adapter.items.get(this.position)).selected && !adapter.selectedItems.contains(adapter.items.get(this.position))) {
            ViewHolder holder = this.holder;
            holder.rowView.setBackgroundResource(R.drawable.button_bg_selected);
            ((SelectableEntry) adapter.items.get(this.position)).selected = true;
            adapter.selectedItems.add((SelectableEntry) adapter.items.get(this.position));
            adapter.selectionMode = true;
            int size = adapter.selectedItems.size();
            ((ActivityHistory) adapter.host).updateToolbar(size);
            // When that selection covers every item, as in a one-entry list, the row is disabled.
            if (adapter.selectedItems.size() == adapter.items.size()) {
                holder.rowView.setEnabled(false);
            }
        }

        // Returning true consumes the long-press in every case, so no click is delivered after it.
        return true;
    }
}
