package jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;
import j0.HistoryEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/** Seeds history rows as the program does and finds what the screen shows. */
final class Fixture {
    // The shared tables and the message-bar queue are static: each test starts them afresh.
    static void reset() {
        FragmentController.sharedInstance = null;
        FragmentController.handlerInstance = null;
    }

    static WebSiteTable table() {
        return (WebSiteTable) FragmentController.getSharedInstance().context;
    }

    static HistoryEntry seed(String content, String type, long time, int safety, boolean favorite, boolean read) {
        HistoryEntry e = new HistoryEntry();
        e.content = content;
        e.type = type;
        e.date = new Date(time);
        e.safety = safety;
        e.favorite = favorite;
        e.read = read;
        table().insert2(e);
        return e;
    }

    static HistoryEntry stored(UUID id) {
        for (Object o : table().queryAll()) if (((HistoryEntry) o).id.equals(id)) return (HistoryEntry) o;
        return null;
    }

    static ArrayList<String> contents() {
        ArrayList<String> out = new ArrayList<>();
        for (Object o : table().queryAll()) out.add(((HistoryEntry) o).content);
        return out;
    }

    // The shown view holding exactly this text, or null.
    static TextView find(View root, String text) {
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
    static View navButton(Toolbar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof ImageButton && ((ImageButton) v).getDrawable() == bar.getNavigationIcon()) return v;
        }
        return null;
    }

    static ActivityHistory history() {
        ActivityHistory h = Robolectric.buildActivity(ActivityHistory.class).setup().get();
        idle();
        return h;
    }

    // Row i, laid out afresh.
    static View row(ActivityHistory h, int i) {
        idle();
        return h.listView.getChildAt(i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Opens the row's popup menu and picks an item.
    static void popup(ActivityHistory h, int row, int item) {
        row(h, row).findViewById(R.id.checkBox).performClick();
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(item));
        idle();
    }

    // The dialog just shown, checked by a text it shows.
    static AlertDialog dialog(String text) {
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(d.getWindow().getDecorView(), text));
        return d;
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    // Runs the message bar's action.
    static void undo(View parent) {
        find(parent, "Undo").performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // One resource, one bitmap (a tint copies the state, not the bitmap).
    static boolean is(Drawable d, int resId) {
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap()
                == ((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(resId)).getBitmap();
    }
}
