/*
 * Shared helpers for the screen tests. Rows go into and out of the history table the program
 * itself uses, screens are built through Robolectric, and views, dialogs and popups are found by
 * their shown text and clicked. Most helpers idle the main looper after acting, so posted work has
 * run before a test reads the result. contactRows is static state shared with the fake contacts
 * provider and is cleared each time the provider is registered. jpeg and withExifOrientation build
 * image bytes, which resultPage hands over in the same extra the program sends.
 */
package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;
import geometry.ResultData;
import app.webhistory.HistoryEntry;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * The screens' shared steps: history rows seeded as the program does, the history and result screens
 * started, and what they show found, pressed and read back from the history table.
 */
final class Fixture {
    static WebSiteTable table() {
        // The table is the shared FragmentController's context field, cast; every helper below
        // reads and writes through it.
        return (WebSiteTable) FragmentController.getSharedInstance().context;
    }

    static HistoryEntry seed(String content, String type, long time, int safety, boolean favorite) {
        // A fresh entry with the given fields is inserted and the same object is returned, so
        // tests can pass it on or look it up by id.
        HistoryEntry e = new HistoryEntry();
        e.content = content;
        e.type = type;
        // time is in epoch milliseconds; tests use small distinct values to order the rows.
        e.date = new Date(time);
        e.safety = safety;
        e.favorite = favorite;
        table().insert(e);
        return e;
    }

    /** The history table's entries, newest first. */
    static ArrayList<HistoryEntry> entries() {
        return table().queryAll();
    }

    static HistoryEntry stored(UUID id) {
        // Linear scan; returns null when no row has this id.
        for (HistoryEntry entry : entries()) if (entry.id.equals(id)) return entry;
        return null;
    }

    static ArrayList<String> contents() {
        ArrayList<String> out = new ArrayList<>();
        for (HistoryEntry entry : entries()) out.add(entry.content);
        return out;
    }

    /** The saved entry with this content (the newest one), or null. */
    static HistoryEntry saved(String content) {
        // entries is newest first, so the first match is the newest.
        for (HistoryEntry entry : entries()) if (content.equals(entry.content)) return entry;
        return null;
    }

    /** Whether history holds an entry of this content saved with this safety. */
    static boolean savedWith(String content, int safety) {
        for (HistoryEntry entry : entries()) if (content.equals(entry.content) && entry.safety == safety) return true;
        return false;
    }

    // The shown view holding exactly this text, or null.
    static TextView find(View root, String text) {
        // Depth-first, in pre-order: returns the first shown TextView whose whole text matches.
        // isShown skips views hidden themselves or under a hidden parent, and contentEquals
        // accepts any CharSequence, styled text included.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    // The toolbar's navigation button.
    static View navigationButton(Toolbar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            // The button is recognised by holding the very drawable object the toolbar returns as
            // its navigation icon; null when none does.
            if (v instanceof ImageButton && ((ImageButton) v).getDrawable() == bar.getNavigationIcon()) return v;
        }
        return null;
    }

    static ActivityHistory history() {
        ActivityHistory h = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        // Lets work the activity posted, such as filling the list, finish before it is returned.
        idle();
        return h;
    }

    /** The user has granted the contacts permissions the result page asks for. */
    static void grantContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** The rows the device's contacts provider inserted, each given the next id. */
    static ArrayList<ContentValues> contactRows = new ArrayList<>();

    static void contactsProvider() {
        contactRows.clear();
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            // Each insert records its values and answers the URI with the row count appended, so
            // the first row gets id 1 and the second id 2; query, update and delete do nothing.
            public Uri insert(Uri u, ContentValues v) { contactRows.add(v); return ContentUris.withAppendedId(u, contactRows.size()); }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** Kind 1: a small real JPEG and the text URL-encoded, as ActivityRef.onPictureTaken sends them. */
    static ActivityResultPage resultPage(String text) throws Exception {
        return resultPage(jpeg(16, 16), text);
    }

    static ActivityResultPage resultPage(byte[] image, String text) throws Exception {
        ResultData data = new ResultData();
        data.kind = 1;
        data.image = image;
        // Encoded as the program sends it; for example, a space becomes +.
        data.text = URLEncoder.encode(text, "UTF-8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityResultPage.class)
                .putExtra("PUT_EXTRA_RESULT_SCREEN", data);
        return Robolectric.buildActivity(ActivityResultPage.class, intent).setup().get();
    }

    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank bitmap of that size; the default result page uses 16 by 16.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** The JPEG with an APP1 Exif segment holding one entry, this orientation, in either byte order. */
    static byte[] withExifOrientation(byte[] jpeg, int orientation, boolean littleEndian) {
        // There is room for 36 more bytes: the 2-byte APP1 marker plus the 34 counted in its
        // length field.
        ByteBuffer exif = ByteBuffer.allocate(jpeg.length + 36).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        // Copies the JPEG's two-byte start marker, then writes the APP1 marker, the length 34 as
        // two bytes, high byte first, whatever the buffer's order, and the Exif identifier with
        // two zero bytes. 34 = 2 length bytes + 6 identifier bytes + 8 header + 2 count + 12 entry
        // + 4 next offset.
        exif.put(jpeg, 0, 2).put(new byte[] {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0});
        // TIFF header: the byte-order mark, 42, and offset 8 to the first directory, all written
        // in the buffer's order, so a reader must follow the mark.
        exif.put((littleEndian ? "II" : "MM").getBytes()).putShort((short) 42).putInt(8);
        // One entry: tag 0x112, type 3 (a 16-bit value), count 1, and the orientation padded by a
        // zero short to fill the 4-byte value field; then a next-directory offset of 0.
        exif.putShort((short) 1).putShort((short) 0x112).putShort((short) 3).putInt(1).putShort((short) orientation).putShort((short) 0).putInt(0);
        // The rest of the original JPEG after its start marker fills the buffer exactly.
        return exif.put(jpeg, 2, jpeg.length - 2).array();
    }

    // Row i, laid out afresh.
    static View row(ActivityHistory h, int i) {
        idle();
        // getChildAt counts only laid-out children, so i is a visible row, 0 being the first one
        // shown.
        return h.listView.getChildAt(i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Opens the row's popup menu and picks an item.
    static void popup(ActivityHistory h, int row, int item) {
        // Clicking the row's checkBox view opens its popup; the latest popup's listener is then
        // called with the item found by id, as a tap would.
        row(h, row).findViewById(R.id.checkBox).performClick();
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(item));
        idle();
    }

    // The dialog just shown, checked by a text it shows.
    static AlertDialog dialog(String text) {
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails the test when the latest dialog does not show this text, so a stale dialog is
        // never pressed by mistake.
        assertNotNull(find(d.getWindow().getDecorView(), text));
        return d;
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /** Clicks the positive button of the latest dialog, checked by its message. */
    static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Unlike dialog, this reads the message view directly and needs an exact match.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    // Runs the message bar's action.
    static void undo(View parent) {
        // The bar's action is found by its shown text.
        find(parent, "Undo").performClick();
        idle();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // One resource, one bitmap (a tint copies the state, not the bitmap).
    static boolean is(Drawable d, int resId) {
        // True only when both are BitmapDrawables sharing the same bitmap object.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap()
                == ((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(resId)).getBitmap();
    }
}
