/*
 * Shows history entries, each wrapped in a SelectableEntry, as list rows and manages
 * multi-selection over them. getView binds a row's cached views and attaches new ItemClickListener
 * and ItemLongClickListener instances. Those listeners change selectionMode, the entries' selected
 * flags and the selectedItems list, and they report to the host activity. The bulk operations then
 * act on the flagged entries: removeSelectedItems deletes their rows from the WebSiteHistory
 * table, toggleSelectedFlags flips their favorite state through WebSiteTable.update, and
 * clearSelection resets the flags. Each of these ends with notifyDataSetChanged so the list
 * redraws.
 */
package history.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalin.mobilesecurity.qrscanner.R;

import database.ActivityRef;
import database.TableDao;
import drawables.DrawableLoader;
import app.webhistory.HistoryEntry;
import storage.DatabaseOwner;
import webhistory.HistoryHost;
import app.webhistory.FragmentController;
import app.webhistory.ListenerNotifier;
import app.webhistory.WebSiteTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class HistoryAdapter extends ArrayAdapter {
    /**
     * Backing rows, each cast to SelectableEntry on read. The count, item and position overrides
     * read this list directly, and the bulk operations change it in place rather than replacing
     * it.
     */
    public final ArrayList items;
    public final HistoryHost host;
    /**
     * True while rows are being picked. A long-press sets it, and a row click clears it when the
     * last selection is undone. While it is set, row clicks toggle selection instead of opening
     * the entry.
     */
    public boolean selectionMode;
    /**
     * Entries picked through the row listeners, kept alongside each entry's selected flag. Its
     * size is the count passed to the host toolbar.
     */
    public ArrayList selectedItems;
    public final Context context;

    /**
     * The same list is handed to ArrayAdapter and kept in items.
     */
    public HistoryAdapter(Context context, ArrayList list, HistoryHost host) {
        super(context, R.layout.history_list_item, list);
        this.selectedItems = new ArrayList();
        this.selectionMode = false;
        this.context = context;
        this.items = list;
        this.host = host;
    }

    /**
     * Keeps unselected entries in order and deletes each selected one from storage by its UUID.
     * Example: [A selected, B, C selected] deletes A and C, fires the change listener twice, and
     * leaves items as [B].
     */
    public final void removeSelectedItems() {
        ArrayList newList = new ArrayList();

        for(int i = 0; i < this.items.size(); ++i) {
            SelectableEntry item = (SelectableEntry)this.items.get(i);
            if (!item.selected) {
                newList.add(item);
                continue;
            }

            TableDao wsTable = (WebSiteTable) FragmentController.getSharedInstance().context;
            UUID codeId = item.entry.id;
            // Each delete runs while holding the database holder's lock. It opens a DatabaseOwner
            // that is released in finally, so the connection is let go even if delete throws.
            synchronized (((ActivityRef)wsTable.databaseHolder).lock) {
                    ActivityRef ref = (ActivityRef) wsTable.databaseHolder;
                    DatabaseOwner owner = new DatabaseOwner(ref, false);
                    try {
                        String idStr = (codeId).toString();
                        owner.getWritableDatabase().delete("WebSiteHistory", "Id=?", new String[]{idStr});
                    } finally {
                        owner.release();
                    }
            }

            // Listeners are told after every single deletion, not once per call. A null listener
            // is skipped.
            ListenerNotifier dbListener = (ListenerNotifier)wsTable.changeListener;
            if (dbListener != null) {
                dbListener.notifyListeners();
            }
        }

        // Clearing and refilling, rather than assigning newList, keeps the list object that
        // ArrayAdapter was given.
        this.items.clear();
        this.items.addAll(newList);
        this.notifyDataSetChanged();
    }

    /**
     * Flips the favorite flag of each selected entry and writes it back through
     * WebSiteTable.update, with one update per entry.
     */
    public final void toggleSelectedFlags() {

        int i;
        for(i = 0; i < this.items.size(); ++i) {
            SelectableEntry item = (SelectableEntry)items.get(i);
            if (item.selected) {
                HistoryEntry entry = item.entry;
                entry.favorite = entry.favorite ^ true;
                WebSiteTable wsTable = (WebSiteTable) FragmentController.getSharedInstance().context;
                wsTable.update(item.entry);
            }
        }

        // Afterwards items is emptied and the view refreshed, so the list shows no rows until it
        // is filled again.
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Builds a new list of flagged entries in display order, separate from selectedItems. The
     * result is empty when nothing is flagged.
     */
    public final ArrayList<SelectableEntry> getSelectedItems() {
        int i;
        ArrayList itemList = new ArrayList();
        i = 0;
        while (i < items.size()) {
            if (((SelectableEntry) items.get(i)).selected) {
                itemList.add((SelectableEntry) items.get(i));
            }
            i++;
        }
        return itemList;
    }

    /**
     * Swaps in a new selectedItems list instead of clearing the old one, so a list reference taken
     * earlier keeps its contents. It then unflags every entry before redrawing.
     */
    public final void clearSelection() {
        selectedItems = new ArrayList();

        for (int i = 0; i < items.size(); ++i) {
            ((SelectableEntry) items.get(i)).selected = false;

        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getPosition(Object item) {
        return items.indexOf(item);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once and stored in the tag. A
        // recycled row reuses them from the tag.
        if (view == null) {
            holder = new ViewHolder();
            Object systemService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LayoutInflater inflater = (LayoutInflater) systemService;
            view = inflater.inflate(R.layout.history_list_item, null);
            holder.rowView = view.findViewById(R.id.rowView);
            holder.titleView = view.findViewById(R.id.titleView);
            holder.subtitleView = view.findViewById(R.id.subtitleView);
            holder.starIcon = view.findViewById(R.id.starIcon);
            holder.checkBox = view.findViewById(R.id.checkBox);
            holder.deleteIcon = view.findViewById(R.id.deleteIcon);
            holder.typeIcon = view.findViewById(R.id.typeIcon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SelectableEntry item = (SelectableEntry) items.get(position);
        // A null item or null entry returns the view without binding any of its fields.
        if (item == null) {
            return view;
        }
        HistoryEntry entry = item.entry;
        if (entry == null) {
            return view;
        }

// specific entry type colors and texts
        int iconResId;
        Drawable icon = null;
        // typeIndex picks the drawable that is later shown in deleteIcon. Values outside 0 to 3
        // leave icon null, which clears that image.
        switch (entry.typeIndex()) {
            case 1:
                context.getResources().getColor(R.color.colorTypeApps);
                context.getResources().getString(R.string.typeApps);
                icon = this.getContext().getDrawable(R.drawable.in_history_icon_apps);
                break;
            case 2:
                context.getResources().getColor(R.color.colorTypeWebSites);
                context.getResources().getString(R.string.typeWebSites);
                icon = this.getContext().getDrawable(R.drawable.in_history_icon_web);
                break;
            case 3:
                context.getResources().getColor(R.color.colorTypeGenerated);
                context.getResources().getString(R.string.typeGenerated);
                icon = this.getContext().getDrawable(R.drawable.in_history_icon_generated);
                break;
            case 0:
                context.getResources().getColor(R.color.colorTypeScanned);
                context.getResources().getString(R.string.typeScanned);
                icon = this.getContext().getDrawable(R.drawable.in_history_icon_generated);
                break;
            default:
                break;
        }
// highlight selected entries
        if (item.selected) {
            // The background follows the flag on every bind, so a recycled row does not keep
            // another entry's highlight.
            view.setBackgroundResource(R.drawable.button_bg_selected);
        } else {
            view.setBackgroundResource(R.drawable.button_bg);
        }
// set the date of the entry

        TextView subtitleView = holder.subtitleView;
        Date entryDate = entry.date;
        // Shows day, full month name in the default locale, year and 24-hour time. A null date
        // gives an empty subtitle.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        String dateString = entryDate != null ? dateFormat.format(entryDate) : "";
        subtitleView.setText(dateString);

// title and favourite star

        holder.titleView.setText(entry.content);
        if (entry.favorite) {
            holder.starIcon.setImageDrawable(DrawableLoader.load(context, R.drawable.in_history_icon_star));
            holder.starIcon.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may come from a favorite: its star goes.
            holder.starIcon.setVisibility(View.GONE);
        }
        holder.deleteIcon.setImageDrawable(icon);
        try {
            ImageView typeIcon = holder.typeIcon;
            // The type string picks one of nine specific icons, and anything else gets the unknown
            // icon. Any exception in this block is caught and ignored, so the listeners below are
            // still attached.
            if (typeIcon != null) {
                // A null type counts as unknown.
                switch (entry.type == null ? "" : entry.type) {
                    case "email":
                        iconResId = R.drawable.icon_qr_type_email;
                        break;
                    case "sms":
                        iconResId = R.drawable.icon_qr_type_sms;
                        break;
                    case "tel":
                        iconResId = R.drawable.icon_qr_type_tel;
                        break;
                    case "app":
                        iconResId = R.drawable.icon_qr_type_app;
                        break;
                    case "wifi":
                        iconResId = R.drawable.icon_qr_type_wifi;
                        break;
                    case "text":
                        iconResId = R.drawable.icon_qr_type_text;
                        break;
                    case "vcard":
                        iconResId = R.drawable.icon_qr_type_vcard;
                        break;
                    case "calendar":
                        iconResId = R.drawable.icon_qr_type_calendar;
                        break;
                    case "location":
                        iconResId = R.drawable.icon_qr_type_location;
                        break;
                    default:
                        iconResId = R.drawable.icon_qr_type_unknown;
                        break;
                }
                typeIcon.setImageDrawable(DrawableLoader.load(context, iconResId));
            }
        } catch (Exception exception) {
        }

// handle click events for checkbox, row and long-press
        holder.checkBox.setOnClickListener(new ItemClickListener(this, holder, position, 0));
        // New listeners are made on each bind and carry the current position, so a recycled row
        // acts on the entry it now shows. Mode 0 is the checkbox and any other value is the row.
        holder.rowView.setOnClickListener(new ItemClickListener(this, holder, position, 1));
        holder.rowView.setOnLongClickListener(new ItemLongClickListener(this, position, holder));
        return view;
}}
