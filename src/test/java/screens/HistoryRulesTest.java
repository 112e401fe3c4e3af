/*
 * Drives the history activity under Robolectric to check its list rules: type chips and the
 * marked-only chip filter the rows, rows come newest first with a type icon, a group icon and a
 * star, and long presses and taps build a selection that sets the title, the bars and the delete
 * dialog. The mark toggle is checked from the popup and the selection bar, with its undo on the
 * snackbar. Each test seeds entries through the fixture, opens the screen with history(), then
 * reads the visible rows back through shown().
 */
package screens;

import static screens.Fixture.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import history.list.HistoryAdapter;
import history.list.SelectableEntry;
import host.Device;

import app.webhistory.HistoryEntry;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the history screen rests on: filters, selection, the mark toggle, the rows. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {
    @Before
    public void setUp() {
        // Each test starts from a reset device, so entries and popups from an earlier test do not
        // leak into the lists and counts below.
        Device.reset();
    }

    /**
     * Reads the content of each item the adapter currently shows, in display order, so filtering
     * and sorting can be compared as plain string lists; every item is cast to SelectableEntry.
     */
    static ArrayList<String> shown(ActivityHistory h) {
        ArrayList<String> out = new ArrayList<>();
        for (Object o : h.entries) out.add(((SelectableEntry) o).entry.content);
        return out;
    }

    static String title(ActivityHistory h) {
        return h.toolbar.getTitle().toString();
    }

    /**
     * An entry's position in this array is the index the row test uses to pick the expected icon,
     * group icon and star, so it must stay aligned with the icons array there.
     */
    static final String[] TYPES = {"url", "app", "text", "wifi", "calendar", "location", "tel", "sms", "email", "vcard"};

    // One entry per type, dates scrambled; every third one marked.
    static void seedTypes() {
        // Dates come from 1000 + (i * 7) % 10: url 1000, app 1007, text 1004, wifi 1001, calendar
        // 1008, location 1005, tel 1002, sms 1009, email 1006, vcard 1003. Newest first that is
        // sms, calendar, app, email, location, text, vcard, tel, wifi, url, and indexes 0, 3, 6
        // and 9 (url, wifi, tel, vcard) are marked.
        for (int i = 0; i < TYPES.length; i++) seed(TYPES[i], TYPES[i], 1000L + (i * 7) % 10, 0, i % 3 == 0);
    }

    @Test
    public void chipsFilterByTypeAndMarkedOnly() {
        seedTypes();
        ActivityHistory h = history();
        // Each chip id is paired with the one type it must leave on screen. The pairs do not
        // follow TYPES order, and each click must replace the previous chip's filter, because the
        // list is expected to hold a single entry every time.
        Object[][] chips = {{R.id.selectAllChip, "text"}, {R.id.mailChip, "url"}, {R.id.socialChip, "app"},
                {R.id.sportChip, "calendar"}, {R.id.videoChip, "location"}, {R.id.musicChip, "tel"}, {R.id.webChip, "sms"},
                {R.id.profileChip, "email"}, {R.id.contactChip, "vcard"}, {R.id.otherChip, "wifi"}};
        for (Object[] c : chips) {
            CompoundButton chip = h.findViewById((Integer) c[0]);
            chip.performClick();
            assertTrue(chip.isChecked());
            assertEquals(Arrays.asList(c[1]), shown(h));
            assertEquals("Filtered by type", h.titleText.getText().toString());
        }
        // This chip brings back every entry, in the same order that contents() reports.
        h.findViewById(R.id.unreadItemsChip).performClick();
        assertEquals(contents(), shown(h));
        // Marked only: the starred entries, newest first.
        h.filterChip.performClick();
        assertTrue(h.filterChip.isChecked());
        // Only the i % 3 == 0 entries are marked; by date that gives vcard 1003, tel 1002, wifi
        // 1001, url 1000.
        assertEquals(Arrays.asList("vcard", "tel", "wifi", "url"), shown(h));
        assertEquals("Unmark", h.titleText.getText().toString());
    }

    @Test
    public void rowsNewestFirstWithTypeIconsAndStars() {
        seedTypes();
        ActivityHistory h = history();
        assertEquals(Arrays.asList("sms", "calendar", "app", "email", "location", "text", "vcard", "tel", "wifi", "url"), shown(h));
        int[] icons = {R.drawable.icon_qr_type_unknown, R.drawable.icon_qr_type_app, R.drawable.icon_qr_type_text,
                R.drawable.icon_qr_type_wifi, R.drawable.icon_qr_type_calendar, R.drawable.icon_qr_type_location,
                R.drawable.icon_qr_type_tel, R.drawable.icon_qr_type_sms, R.drawable.icon_qr_type_email, R.drawable.icon_qr_type_vcard};
        for (int p = 0; p < 10; p++) {
            // Each row is built fresh with no recycled view, so the icons read are the ones bound
            // for that position.
            View v = h.listView.getAdapter().getView(p, null, h.listView);
            // Maps the row back to its TYPES index through its content, since seedTypes uses the
            // type name as the content too.
            int i = Arrays.asList(TYPES).indexOf(shown(h).get(p));
            assertTrue(TYPES[i], is(((ImageView) v.findViewById(R.id.typeIcon)).getDrawable(), icons[i]));
            // Only url (index 0) and app (index 1) have their own group drawables; every other
            // type shares the generated one.
            int group = i == 0 ? R.drawable.in_history_icon_web : i == 1 ? R.drawable.in_history_icon_apps : R.drawable.in_history_icon_generated;
            assertTrue(TYPES[i], is(((ImageView) v.findViewById(R.id.deleteIcon)).getDrawable(), group));
            // The star follows the seeding rule: it is visible for indexes 0, 3, 6 and 9, and
            // gone, not merely invisible, for the rest.
            assertEquals(TYPES[i], i % 3 == 0 ? View.VISIBLE : View.GONE, v.findViewById(R.id.starIcon).getVisibility());
        }
    }

    @Test
    public void selectionCountSelectAllCancelAndDelete() {
        // Rows show newest first, so row 0 is c (the only marked entry), row 1 is b and row 2 is
        // a.
        seed("a", "text", 1000L, 0, false);
        seed("b", "text", 2000L, 0, false);
        seed("c", "text", 3000L, 0, true);
        ActivityHistory h = history();
        HistoryAdapter adapter = (HistoryAdapter) h.listView.getAdapter();
        // The first long press starts selection mode with b. The second long press, on a, leaves
        // the count at one, so only a tap adds to an existing selection.
        row(h, 1).performLongClick();
        row(h, 2).performLongClick();
        assertEquals("1 selected", title(h));
        assertEquals(View.VISIBLE, h.bottomBar.getVisibility());
        // While something is selected the check icon opens no popup.
        row(h, 0).findViewById(R.id.checkBox).performClick();
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        row(h, 2).performClick();
        assertEquals("2 selected", title(h));
        // With only unmarked entries (b and a) selected, the selection bar is shown.
        assertEquals(View.VISIBLE, h.selectionBar.getVisibility());
        // Marked and unmarked together: the selection bar hides.
        row(h, 0).performClick();
        assertEquals("3 selected", title(h));
        assertEquals(View.INVISIBLE, h.selectionBar.getVisibility());
        // Tapping every selected row again empties the selection, which ends selection mode and
        // restores the plain title.
        row(h, 0).performClick();
        row(h, 2).performClick();
        row(h, 1).performClick();
        assertEquals("History", title(h));
        assertFalse(adapter.selectionMode);
        // Select all, then none.
        h.menuButton.performClick();
        assertEquals("3 selected", title(h));
        // The menu button toggles: with nothing selected it selects all three rows, and pressing
        // it again clears them.
        assertEquals(3, adapter.getSelectedItems().size());
        h.menuButton.performClick();
        assertEquals("History", title(h));
        assertEquals(0, adapter.getSelectedItems().size());
        // The first selected entry (c, marked) picks the dialog; "no" keeps the rows and ends the selection.
        h.menuButton.performClick();
        h.clearBar.performClick();
        press(dialog("Delete the selected entries, marked ones included?"), AlertDialog.BUTTON_NEGATIVE);
        // The negative answer deletes nothing, so contents() still lists all three, newest first.
        assertEquals(Arrays.asList("c", "b", "a"), contents());
        assertEquals(0, adapter.getSelectedItems().size());
        // Selects c and a but not b, so the positive answer must remove exactly those two.
        row(h, 0).performLongClick();
        row(h, 2).performClick();
        h.clearBar.performClick();
        press(dialog("Delete the selected entries, marked ones included?"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("b"), contents());
        assertEquals(Arrays.asList("b"), shown(h));
        // The confirmation is found by its wording inside the coordinator layout.
        assertNotNull(find(h.findViewById(R.id.coordinator_layout), "The selected entries were deleted"));
        // b now sits in the row that showed c's star.
        assertEquals(View.GONE, row(h, 0).findViewById(R.id.starIcon).getVisibility());
    }

    @Test
    public void markToggleFromPopupAndBarsWithUndo() {
        // Rows again run r, b, a newest first, and only r starts marked.
        HistoryEntry a = seed("a", "text", 1000L, 0, false);
        HistoryEntry b = seed("b", "text", 2000L, 0, false);
        HistoryEntry r = seed("r", "text", 3000L, 0, true);
        ActivityHistory h = history();
        View coordinator = h.findViewById(R.id.coordinator_layout);
        // The popup's mark item flips the star, shown at once; its unmark item flips it back.
        popup(h, 1, R.id.readItem);
        // The mark is checked in storage through stored(id), not only on screen.
        assertTrue(stored(b.id).favorite);
        assertEquals(View.VISIBLE, row(h, 1).findViewById(R.id.starIcon).getVisibility());
        popup(h, 1, R.id.markAsUnReadItem);
        assertFalse(stored(b.id).favorite);
        // Unmarking deletes nothing: all three entries remain stored.
        assertEquals(3, contents().size());
        // Two unmarked entries marked from the selection bar: the plural bar; its undo unmarks them.
        row(h, 1).performLongClick();
        row(h, 2).performClick();
        h.selectionBar.performClick();
        // idle() lets queued main-thread work finish before storage and the snackbar are read.
        idle();
        assertTrue(stored(a.id).favorite && stored(b.id).favorite);
        assertEquals(Arrays.asList("r", "b", "a"), shown(h));
        assertNotNull(find(coordinator, "Marks toggled"));
        undo(coordinator);
        assertFalse(stored(a.id).favorite || stored(b.id).favorite);
        // Once the undo has unmarked a and b, the list holds only r, the one marked entry.
        assertEquals(Arrays.asList("r"), shown(h));
        // One marked entry: the singular bar; undo marks it again.
        row(h, 0).performLongClick();
        h.selectionBar.performClick();
        idle();
        assertFalse(stored(r.id).favorite);
        assertNotNull(find(coordinator, "Entry unmarked"));
        undo(coordinator);
        assertTrue(stored(r.id).favorite);
        assertEquals(Arrays.asList("r"), shown(h));
        // The popup's toggle and unmark items flip it and offer the same undo.
        popup(h, 0, R.id.actionswipe_menu_item_delete);
        assertFalse(stored(r.id).favorite);
        assertNotNull(find(coordinator, "Mark toggled"));
        undo(coordinator);
        assertTrue(stored(r.id).favorite);
        popup(h, 0, R.id.actionswipe_menu_item_unmark);
        assertFalse(stored(r.id).favorite);
        // After this unmark the list is empty, while storage still holds all three entries.
        assertEquals(0, shown(h).size());
        assertNotNull(find(coordinator, "Entry unmarked"));
        assertEquals(3, contents().size());
    }
}
