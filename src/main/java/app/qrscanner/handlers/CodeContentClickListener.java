package app.qrscanner.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.elvalin.mobilesecurity.qrscanner.ActivityCodeContent;

import androidx.core.content.ContextCompat;

/**
 * Handles button presses in the QR code content dialog.
 * Mode 0 and 1: pass the content text to openUrl.
 * Mode 2: saves the content text as a contact when WRITE_CONTACTS is granted
 * (or not needed below API 23), otherwise dismisses the dialog.
 * Other modes: show a "contact not added" toast.
 */
public final class CodeContentClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ActivityCodeContent content;

    public CodeContentClickListener(ActivityCodeContent activity, int flags) {
        this.mode = flags;
        this.content = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityCodeContent content = this.content;
        // Modes 0 and 1 run the same call, so a change to one must be copied to the other to keep
        // them alike.
        switch (mode) {
            case 0:
                content.openUrl(content.contentText.getText().toString());
                break;
            case 1:
                content.openUrl(content.contentText.getText().toString());
                break;
            case 2:
                Context context = content.getApplicationContext();
                // Below API 23 permissions are granted at install time, so the contact is saved
                // with no runtime check.
                if (Build.VERSION.SDK_INT < 23) {
                    content.saveContact(content.contentText.getText().toString());
                    break;
                }

                else {
                    // A result of 0 means granted. On denial the dialog is only dismissed, with no
                    // save and no toast.
                    if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                        content.saveContact(content.contentText.getText().toString());
                        break;
                    }

                    else {
                        dialog.dismiss();
                        break;
                    }

                }
            // Reached only for modes other than 0, 1 and 2, because every path in case 2 ends in
            // break.
            default:
                Toast.makeText(content.getApplicationContext(), "Kişi eklenmedi", Toast.LENGTH_SHORT).show();
        }

    }

}
