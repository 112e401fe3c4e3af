/*
 * Positive-button listener whose meaning depends on mode. Mode 0 ends selection in the history
 * screen, with data as the HistoryAdapter and owner as the ActivityHistory. Any other mode saves a
 * contact on the result page: owner is a ResultHolder whose page does the saving, and data is the
 * contact text. On API 23 and up, the contact is saved only if WRITE_CONTACTS is granted.
 */
package app.qrscanner.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.R;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

import history.list.HistoryAdapter;

import androidx.core.content.ContextCompat;

import app.common.ResultHolder;

/**
 * Positive-button listener for dialogs in the history and result screens.
 * Mode 0: dismisses the dialog, clears the adapter's selection and resets the toolbar.
 * Other modes: save a contact from the QR code content (with WRITE_CONTACTS
 * permission check for API 23+).
 */
public final class ResultConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object data;
    /**
     * Read as ActivityHistory in mode 0 and as ResultHolder otherwise; a wrong type fails at click
     * time.
     */
    public final Object owner;

    public ResultConfirmListener(Object targetParent, int flags, Object targetData) {
        this.mode = flags;
        this.data = targetData;
        this.owner = targetParent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object data = this.data;
        Object owner = this.owner;
        switch (mode) {
            case 0:
                // The dialog is dismissed first, then the selection is cleared and the toolbar
                // count is reset to 0.
                dialog.dismiss();
                HistoryAdapter adapter = (HistoryAdapter) data;
                adapter.clearSelection();
                adapter.selectionMode = false;
                ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                ((ActivityHistory) owner).updateToolbar(0);
                break;
            default:
                ResultHolder holder = (ResultHolder) owner;
                Context context = holder.page.getApplicationContext();
                int resultNone = ActivityResultPage.RESULT_NONE;
                int sdkVersion = Build.VERSION.SDK_INT;

                ActivityResultPage page = holder.page;

                // The check short-circuits, so below API 23 no permission check is made and the
                // contact is saved directly. For example, SDK 22 saves, while SDK 30 without the
                // grant dismisses the dialog and shows a toast.
                if (sdkVersion >= 23
                        && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                    dialog.dismiss();
                    Toast.makeText(page, page.getResources().getString(R.string.scanner_permissionMessage2), Toast.LENGTH_SHORT).show();
                } else {
                    // data must be a String here. The page finishes right after saving, which
                    // closes the result screen.
                    page.saveContact((String) data);
                    page.finish();
                }
        }

    }

}
