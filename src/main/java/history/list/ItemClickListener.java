/*
 * Handles taps on a history row or its checkbox, for the position it was built with. Checkbox
 * taps, and row taps outside selection mode, go straight to the host's onItemClicked. Row taps in
 * selection mode toggle that entry's selection and report the new count to the host toolbar. The
 * host is cast to ActivityHistory, so it must be one.
 */
package history.list;

import android.view.View;
import android.widget.ImageView;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.R;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {
    public final ViewHolder holder;
    public final int position;
    public final HistoryAdapter adapter;
    public final int mode;
    public ItemClickListener(HistoryAdapter adapter, ViewHolder holder, int pos, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.position = pos;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode){
            case 0: {
                HistoryAdapter adapter = this.adapter;
                ImageView checkBox = this.holder.checkBox;
                ((ActivityHistory) adapter.host).onItemClicked(checkBox, this.position, false);
                return;
            }
            default: {
                boolean selectionMode;
                HistoryAdapter adapter = this.adapter;
                selectionMode = adapter.selectionMode;
                ViewHolder holder = this.holder;
                int pos = this.position;
                if (!selectionMode) {
                    ((ActivityHistory) adapter.host).onItemClicked(holder.rowView, pos, true);
                } else {
                    ArrayList list = adapter.items;
                    // An entry counts as selected if its flag is set or it is in selectedItems. A
                    // tap on such an entry unselects it in both places and restores the plain
                    // background.
                    if (!((SelectableEntry) list.get(pos)).selected &&
                            !adapter.selectedItems.contains(list.get(pos))) {
                        ((SelectableEntry) list.get(pos)).selected = true;
                        holder.rowView.setBackgroundResource(R.drawable.button_bg_selected);
                        adapter.selectedItems.add((SelectableEntry) list.get(pos));
                    } else {
                        ((SelectableEntry) list.get(pos)).selected = false;
                        holder.rowView.setBackgroundResource(R.drawable.button_bg);
                        adapter.selectedItems.remove(list.get(pos));
                    }
                    // Unselecting the last entry leaves selection mode. Example: with two
                    // selected, tapping one reports 1 and stays in the mode; tapping the other
                    // reports 0, and the next row tap opens the entry.
                    if (adapter.selectedItems.size() == 0) {
                        adapter.selectionMode = false;
                    }
                    int size = adapter.selectedItems.size();
                    ((ActivityHistory) adapter.host).updateToolbar(size);
                }
                return;
            }
        }
    }
}
