/*
 * Lists scan history entries read from the shared WebSiteTable and lets the user open, mark or
 * unmark them. onCreate builds the list through loadEntries, which wraps each HistoryEntry in an
 * unselected SelectableEntry and gives a new HistoryAdapter both this activity and that list. The
 * adapter reports row clicks to onItemClicked, which either shows a per-row popup or opens
 * ActivityCodeContent. updateToolbar switches the toolbars between their normal and selection
 * looks, based on the count it is given and the marks of the adapter's selected items.
 * confirmToggleRead opens a confirmation dialog for the current selection, toggleReadState flips
 * marks and writes them back, and showMarkedOnly reloads the list with marked entries only.
 */
package com.elvalin.mobilesecurity.qrscanner;

import history.list.PopupHelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.chip.Chip;

import registry.ResultRegistryActivity;

import app.qrscanner.handlers.HistoryActionListener;
import app.qrscanner.handlers.HistoryRefreshListener;
import app.qrscanner.handlers.HistoryMenuItemClickListener;
import app.qrscanner.handlers.HistoryFilterChipListener;
import app.qrscanner.handlers.HistorySelectionListener;
import app.qrscanner.handlers.HistoryMenuDismissListener;
import app.qrscanner.handlers.HistoryCancelListener;
import app.qrscanner.handlers.ResultConfirmListener;
import app.qrscanner.handlers.HistoryClearListener;
import app.qrscanner.handlers.ItemDeleteConfirmListener;
import app.qrscanner.handlers.MultiActionClickListener;

import history.list.HistoryAdapter;
import history.list.SelectableEntry;

import app.webhistory.WebSiteTable;
import app.webhistory.FragmentController;
import webhistory.HistoryHost;

import app.webhistory.HistoryEntry;

import java.util.ArrayList;

    /**
     * Shows stored history entries with per-row selection, a per-entry popup menu and filter
     * chips. It is the adapter's HistoryHost, so row clicks come back through onItemClicked.
     */
    public class ActivityHistory extends ResultRegistryActivity implements HistoryHost {
        /**
         * Its adapter is replaced on every loadEntries call, so the code here reads it back with
         * getAdapter and casts it to HistoryAdapter instead of keeping its own reference.
         */
        public ListView listView;
        /**
         * Rows as last handed to the adapter; the popup path of onItemClicked indexes it by row
         * position, so loadEntries rebuilds it together with the adapter.
         */
        public ArrayList<SelectableEntry> entries;
        /**
         * When false, onItemClicked still builds and configures the popup but neither shows it nor
         * attaches its listeners.
         */
        public boolean popupEnabled = true;
        public BottomAppBar bottomBar;
        /**
         * updateToolbar shows, hides or leaves selectionBar as it is, depending on the marks of
         * the selected entries; clearBar only gets its click listener there.
         */
        public LinearLayout selectionBar, clearBar;
        public TextView titleText;
        public ToggleButton selectAllToggle;
        public Chip filterChip;
        /**
         * Mode passed to the otherChip filter listener, while the other category chips use modes 1
         * to 9.
         */
        public static final int DEFAULT_MODE = 0;
        public MaterialToolbar toolbar;
        public ImageButton menuButton;
        public final ArrayList<Object> items = new ArrayList<>();

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_history);

            listView = findViewById(R.id.listHistory);
            Chip unreadChip = findViewById(R.id.unreadItemsChip);
            filterChip = findViewById(R.id.markedItemsChip);
            Chip selectAllChip = findViewById(R.id.selectAllChip);
            Chip mailChip = findViewById(R.id.mailChip);
            Chip socialChip = findViewById(R.id.socialChip);
            Chip sportChip = findViewById(R.id.sportChip);
            Chip videoChip = findViewById(R.id.videoChip);
            Chip musicChip = findViewById(R.id.musicChip);
            Chip webChip = findViewById(R.id.webChip);
            Chip profileChip = findViewById(R.id.profileChip);
            Chip contactChip = findViewById(R.id.contactChip);
            Chip otherChip = findViewById(R.id.otherChip);
            toolbar = findViewById(R.id.toolBarHistory);
            menuButton = findViewById(R.id.historyMoreButton);
            bottomBar = findViewById(R.id.bottomAppBar0);
            selectionBar = findViewById(R.id.markBar);
            clearBar = findViewById(R.id.clearBar);
            titleText = findViewById(R.id.titleViewText);
            selectAllToggle = findViewById(R.id.selectAll);
            Button doneButton = findViewById(R.id.closeButton);

            // Each category chip gets its own HistoryFilterChipListener mode. The marked-items
            // chip uses HistoryActionListener mode 0 instead, and the select-all chip uses
            // MultiActionClickListener.
            unreadChip.setOnClickListener(new HistoryFilterChipListener(this, unreadChip, 1));
            filterChip.setOnClickListener(new HistoryActionListener(this, 0));
            selectAllChip.setOnClickListener(new MultiActionClickListener(this, 0, selectAllChip));

            mailChip.setOnClickListener(new HistoryFilterChipListener(this, mailChip, 2));
            socialChip.setOnClickListener(new HistoryFilterChipListener(this, socialChip, 3));
            sportChip.setOnClickListener(new HistoryFilterChipListener(this, sportChip, 4));
            videoChip.setOnClickListener(new HistoryFilterChipListener(this, videoChip, 5));
            musicChip.setOnClickListener(new HistoryFilterChipListener(this, musicChip, 6));
            webChip.setOnClickListener(new HistoryFilterChipListener(this, webChip, 7));
            profileChip.setOnClickListener(new HistoryFilterChipListener(this, profileChip,  8));
            contactChip.setOnClickListener(new HistoryFilterChipListener(this, contactChip,  9));
            otherChip.setOnClickListener(new HistoryFilterChipListener(this, otherChip, DEFAULT_MODE));
            // menuButton keeps this listener; updateToolbar only swaps its icon.
            menuButton.setOnClickListener(new HistorySelectionListener(this, 0));

            // This is the same view as toolbar. It becomes the support action bar so that the
            // home-as-up arrow can be enabled on it.
            Toolbar topToolbar = findViewById(R.id.toolBarHistory);
            setSupportActionBar(topToolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            // Mode 2 handles navigation until the first updateToolbar call replaces it with a
            // HistoryRefreshListener.
            topToolbar.setNavigationOnClickListener(new HistorySelectionListener(this, 2));
            // The history table (.context) is cast to WebSiteTable; any other type there throws
            // ClassCastException before the list is built.
            ArrayList<HistoryEntry> allEntries = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();

            // The first load shows every entry, unfiltered.
            loadEntries(allEntries);
        }

        @Override
        public final void onBackPressed() {
            // super.onBackPressed runs first, and a new MainActivity is started after it.
            super.onBackPressed();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

        public final void loadEntries(ArrayList<HistoryEntry> webSiteHistories) {
            // A fresh list replaces the old one, so earlier selection flags are dropped and every
            // row starts unselected. An empty input gives an empty list and an empty adapter.
            entries = new ArrayList<>();
            for (HistoryEntry entry : webSiteHistories) {
                SelectableEntry model = new SelectableEntry();
                model.entry = entry;
                model.selected = false;

                entries.add(model);
            }
            // The activity is passed twice: once as the context and once as the HistoryHost that
            // receives row clicks.
            HistoryAdapter adapter = new HistoryAdapter(ActivityHistory.this, entries, ActivityHistory.this);
            listView.setAdapter(adapter);
        }

        public final void onItemClicked(View view, int position, boolean isSelected) {
            // The false branch offers the per-row popup, and the true branch opens the entry's
            // content screen.
            if (!isSelected) {
                HistoryAdapter adapter = (HistoryAdapter) listView.getAdapter();
                if (adapter != null && adapter.selectedItems.size() > 0) return; // disable popup menu when something is selected

                PopupMenu popupMenu = null;
                // On API 22 and newer the popup comes from PopupHelper.create; older versions
                // build a plain PopupMenu anchored to the row view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    popupMenu = PopupHelper.create(ActivityHistory.this, view);
                } else {
                    popupMenu = new PopupMenu(ActivityHistory.this, view);
                }
                popupMenu.getMenuInflater().inflate(R.menu.pop_up_history, popupMenu.getMenu());


                // Here the position indexes the entries field, while the other branch reads
                // adapter.items instead.
                SelectableEntry model = entries.get(position);
                // The menu item listener gets this entry wrapped in a one-element list, together
                // with its position.
                ArrayList<SelectableEntry> clickedEntry = new ArrayList<>();
                clickedEntry.add(model);

                if (model != null) {
                    // Exactly one of the two menu items stays visible: the one that flips the
                    // entry's current mark (favorite).
                    if (model.entry.favorite) {
                        popupMenu.getMenu().findItem(R.id.readItem).setVisible(false);
                        popupMenu.getMenu().findItem(R.id.markAsUnReadItem).setVisible(true);
                    } else {
                        popupMenu.getMenu().findItem(R.id.markAsUnReadItem).setVisible(false);
                        popupMenu.getMenu().findItem(R.id.readItem).setVisible(true);
                    }

                    if (popupEnabled) {
                        // The dismiss and item listeners are attached right after show, and both
                        // receive this activity.
                        popupMenu.show();
                        popupMenu.setOnDismissListener(new HistoryMenuDismissListener(this));
                        popupMenu.setOnMenuItemClickListener(new HistoryMenuItemClickListener(position, this,
                                clickedEntry));
                    }
                }
            } else {
                HistoryAdapter adapter = (HistoryAdapter) listView.getAdapter();
                // The entry travels as a parcelable under webSiteHistory, along with the
                // fromHistory flag. The finish call then removes this screen from the back stack.
                SelectableEntry model = (SelectableEntry) adapter.items.get(position);
                Intent intent = new Intent(this, ActivityCodeContent.class);
                Bundle mBundle = new Bundle();
                intent.putExtra("fromHistory", true);
                mBundle.putParcelable("webSiteHistory", model.entry);
                intent.putExtras(mBundle);
                startActivity(intent);
                this.finish();
            }

            // Runs on both branches and resets the toolbars to their unselected look.
            updateToolbar(0);
        }

        /**
         * selectedCount alone picks the look. Above 0 it sets the close icon, colorTopBar, a title
         * built from selectionMode with the count (3 gives getString(selectionMode, "3")) and the
         * select-all icon, and it shows the bottom bar. At 0 it sets the back chevron,
         * colorTopBarDark and the history title, and it hides the bottom bar.
         */
        public final void updateToolbar(int selectedCount){
            toolbar.setNavigationIcon(selectedCount > 0 ? R.drawable.ic_ic_close_black_24dp : R.drawable.chevron_back_2);
            toolbar.setBackgroundColor(selectedCount > 0? getResources().getColor(R.color.colorTopBar): getResources().getColor(R.color.colorTopBarDark));
            toolbar.setTitle(selectedCount > 0 ? getString(R.string.selectionMode, String.valueOf(selectedCount)) : getString(R.string.history));
            menuButton.setImageDrawable(getResources().getDrawable(selectedCount > 0 ? R.drawable.ic_ic_select_all_24dp : R.drawable.ic_old_more_black_24dp));
            menuButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
            bottomBar.setBackgroundColor(getResources().getColor(R.color.colorTopBar));

            // Marked entries set hasUnMarked, since they can be unmarked, and unmarked ones set
            // hasMarked. A mixed selection hides the selection bar with INVISIBLE, which keeps its
            // space. An empty selection leaves the bar untouched.
            boolean hasMarked = false;
            boolean hasUnMarked = false;
            HistoryAdapter adapter = (HistoryAdapter) listView.getAdapter();
            if (adapter != null) {
                adapter.getSelectedItems();

                // The bar state is re-evaluated after each entry, so the last pass decides. For
                // example, a selection of one marked entry and then one unmarked entry first shows
                // markUnRead with the mark_not_read_toggle background, and the second pass then
                // hides the bar.
                for (SelectableEntry entry : adapter.getSelectedItems()) {
                    if (entry.entry.favorite) hasUnMarked = true;
                    else hasMarked = true;
                    if (hasMarked && hasUnMarked) selectionBar.setVisibility(View.INVISIBLE);
                    else {
                        if (hasUnMarked) {
                            titleText.setText(getString(R.string.markUnRead));
                            selectionBar.setVisibility(View.VISIBLE);

                            selectAllToggle.setBackgroundDrawable(this.getDrawable(R.drawable.mark_not_read_toggle));
                        }
                        if (hasMarked) {
                            titleText.setText(getString(R.string.markRead));
                            selectionBar.setVisibility(View.VISIBLE);

                            selectAllToggle.setBackgroundDrawable(this.getDrawable(R.drawable.mark_read_toggle));
                        }
                    }
                }
            }

            // All three listeners are replaced on every call. The navigation listener captures
            // selectedCount, so it always holds the count from the most recent call.
            selectionBar.setOnClickListener(new HistorySelectionListener(this, 1));
            clearBar.setOnClickListener(new HistoryActionListener(this, 1));
            toolbar.setNavigationOnClickListener(new HistoryRefreshListener(this, selectedCount));
        }

        /**
         * Shows at most one confirmation per call, and none when nothing is selected. A marked first
         * entry pairs readConfirm with mode 0 listeners. An unmarked one pairs unReadConfirm with
         * mode 1 and ItemDeleteConfirmListener.
         */
        public final void confirmToggleRead() {
            HistoryAdapter adapter = (HistoryAdapter) listView.getAdapter();

            // Only the first selected entry decides which confirmation is shown
            for (SelectableEntry selectedItem : adapter.getSelectedItems()) {
                AlertDialog.Builder alert;
                HistoryCancelListener cancelListener;
                if(selectedItem.entry.favorite){
                    alert = new AlertDialog.Builder(this);
                    String title = getResources().getString(R.string.confirmTitle);
                    alert.setTitle(title);
                    alert.setMessage(getResources().getString(R.string.readConfirm));
                    alert.setPositiveButton(android.R.string.yes, new HistoryClearListener(0, this));
                    alert.setNegativeButton(android.R.string.no, new ResultConfirmListener(this, 0, adapter));
                    // The cancel listener gets the same mode as the positive button's
                    // HistoryClearListener, plus the entry and the adapter.
                    cancelListener = new HistoryCancelListener(this, selectedItem, adapter, 0);
                }
                else{
                    alert = new AlertDialog.Builder(this);
                    String title = getResources().getString(R.string.confirmTitle);
                    alert.setTitle(title);
                    alert.setMessage(getResources().getString(R.string.unReadConfirm));
                    alert.setPositiveButton(android.R.string.yes, new HistoryClearListener(1, this));
                    alert.setNegativeButton(android.R.string.no, new ItemDeleteConfirmListener(this, selectedItem, adapter));
                    cancelListener = new HistoryCancelListener(this, selectedItem, adapter, 1);
                }
                alert.setOnCancelListener(cancelListener);
                alert.show();
                break;
            }
        }

        /**
         * Flips each entry's mark (favorite) in memory and writes it back one by one, so a mixed list
         * stays mixed in the other direction. An entry listed twice flips twice and ends where it
         * began.
         */
        public final void toggleReadState(ArrayList<SelectableEntry> toToggle) {
            for (int i = 0; i < toToggle.size(); i++) {
                SelectableEntry entry = toToggle.get(i);
                // The table is fetched again on each pass. An empty list touches neither the table
                // nor any entry, but it still refreshes the view below.
                WebSiteTable historyTable = (WebSiteTable) FragmentController.getSharedInstance().context;
                HistoryEntry historyEntry = entry.entry;
                // The flag is flipped on the HistoryEntry object held by the SelectableEntry, so
                // the row the adapter draws already has the new value before the write.
                historyEntry.favorite = !historyEntry.favorite;

                // update receives the whole entry, carrying its new flag.
                historyTable.update(historyEntry);
            }

            // The marked-only view is rebuilt, because flipped entries may no longer pass its
            // filter. The full view redraws its rows, which already hold the new flags.
            if (filterChip.isChecked()) {
                showMarkedOnly();
            } else {
                ((HistoryAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
        /**
         * Shows only marked (favorite) entries. updateToolbar runs before the title is set,
         * so the explicit markUnRead text wins.
         */
        public final void showMarkedOnly() {
            // Checking the chip here sends later toggleReadState calls down the rebuild path.
            filterChip.setChecked(true);
            updateToolbar(0);
            titleText.setText(getString(R.string.markUnRead));
            // Reads the table afresh instead of filtering the rows held in memory.
            ArrayList<HistoryEntry> allItems = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
            ArrayList<HistoryEntry> filtered = new ArrayList<>();

            for (HistoryEntry item : allItems) {
                // A null element throws inside the try and is skipped, so the filter does not
                // stop.
                try {
                    if (item.favorite) filtered.add(item);
                } catch (Exception ignored) {}
            }
            // loadEntries then replaces the adapter, which clears any selection.
            loadEntries(filtered);
        }
    }
