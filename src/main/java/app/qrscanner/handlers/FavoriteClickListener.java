/*
 * Toggles the favorite flag of one history entry from the content screen and keeps the stored row
 * and the button in step. A normal tap flips the flag, redraws the heart icon and label, saves the
 * entry through the shared WebSiteTable, and shows a message bar. That bar's undo action is a new
 * listener with code 0 on the same entry, which flips the flag back, saves and redraws without
 * another message bar.
 */
package app.qrscanner.handlers;

import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityCodeContent;
import com.elvalin.mobilesecurity.qrscanner.R;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;
import app.webhistory.HistoryEntry;
import messagebar.MessageBar;

/* Bouton favori de l'écran de contenu :
 *   0     : annulation depuis la barre de message
 *   autre : bascule du favori avec barre de message et bouton d'annulation
 */
public final class FavoriteClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityCodeContent activity;
    /**
     * Shared with the undo listener, so both act on the same object, and each tap flips whatever
     * state the entry holds at that moment.
     */
    public final HistoryEntry item;

    public FavoriteClickListener(ActivityCodeContent activity, HistoryEntry item, int action) {
        this.activity = activity;
        this.item = item;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        HistoryEntry entry = this.item;
        ActivityCodeContent sc = this.activity;
        switch (action) {
            // Undo saves before redrawing. The shared FragmentController instance must hold a
            // WebSiteTable as its context, or the cast fails.
            case 0: {
                /**
                 * Toggle favorite state
                 */
                entry.favorite = !entry.favorite;
                ((WebSiteTable) FragmentController.getSharedInstance().context).update(entry);

                if (entry.favorite) {
                    sc.favoriteToggle.setBackgroundDrawable(sc.getDrawable(R.drawable.baseline_favorite_color_24));
                    sc.favoriteText.setText(sc.getString(R.string.remove_from_favorites));
                } else {
                    sc.favoriteToggle.setBackgroundDrawable(sc.getDrawable(R.drawable.baseline_favorite_border_24));
                    sc.favoriteText.setText(sc.getString(R.string.add_to_favorites));
                }
                return;
            }
            default: {
                /**
                 * Toggle favorite state
                 */
                boolean originalState = entry.favorite;
                // originalState is kept so the message below can describe the change that was just
                // made.
                entry.favorite = !originalState;

                if (entry.favorite) {
                    sc.favoriteToggle.setBackgroundDrawable(sc.getDrawable(R.drawable.baseline_favorite_color_24));
                    sc.favoriteText.setText(sc.getString(R.string.remove_from_favorites));
                } else {
                    sc.favoriteToggle.setBackgroundDrawable(sc.getDrawable(R.drawable.baseline_favorite_border_24));
                    sc.favoriteText.setText(sc.getString(R.string.add_to_favorites));
                }

                ((WebSiteTable) FragmentController.getSharedInstance().context).update(entry);

                /**
                 * Show undo snackbar
                 */
                String message = originalState ? sc.getString(R.string.removed_from_favorites) : sc.getString(R.string.added_to_favorites);
                // The message follows the state before the tap: "removed" when the entry was a
                // favorite, "added" when it was not.
                MessageBar messageBar = MessageBar.make(sc.findViewById(R.id.layouts), message, 0);

                // Undo is another toggle rather than a restore, so it returns the entry to
                // originalState only if nothing else has flipped it in the meantime.
                messageBar.setAction(sc.getString(R.string.undo), new FavoriteClickListener(sc, entry, 0));

                messageBar.applyStyle();
                messageBar.applyLayout();
                messageBar.setColor(sc.getResources().getColor(R.color.light_green));
                messageBar.show();
            }
        }
    }
}
