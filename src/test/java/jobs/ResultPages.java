package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.webhistory.AppDatabaseHelper;
import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;
import geometry.ResultData;
import j0.HistoryEntry;

/** Starts the result page as a camera scan does, and reads what the history table holds. */
final class ResultPages {
    /**
     * The app keeps its tables and preferences in statics: each test gets fresh ones for its own
     * application. The user has granted the contacts permissions the page asks for.
     */
    static void reset() {
        FragmentController.sharedInstance = null;
        AppDatabaseHelper.instance = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Kind 1: a small real JPEG and the text URL-encoded, as ActivityRef.onPictureTaken sends them. */
    static ActivityResultPage start(String text) throws Exception {
        return start(jpeg(16, 16), text);
    }

    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    static ActivityResultPage start(byte[] image, String text) throws Exception {
        ResultData data = new ResultData();
        data.kind = 1;
        data.image = image;
        data.text = URLEncoder.encode(text, "UTF-8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityResultPage.class)
                .putExtra("PUT_EXTRA_RESULT_SCREEN", data);
        return Robolectric.buildActivity(ActivityResultPage.class, intent).setup().get();
    }

    static ArrayList<HistoryEntry> history() {
        return ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
    }

    /** The saved entry with this content (the newest one), or null. */
    static HistoryEntry saved(String content) {
        for (HistoryEntry entry : history()) {
            if (content.equals(entry.content)) return entry;
        }
        return null;
    }

    /** Clicks the positive button of the latest (AppCompat) dialog and lets its handler run. */
    static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Whether history holds an entry of this content saved with this safety. */
    static boolean savedWith(String content, int safety) {
        for (HistoryEntry entry : history()) {
            if (content.equals(entry.content) && entry.safety == safety) return true;
        }
        return false;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
