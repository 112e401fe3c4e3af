/*
 * Opens this app's page in the system settings when the positive button of the image-permission
 * dialog is tapped. It keeps the ScannerControlClickListener that built the dialog only to reach
 * its activity, and both modes build the same intent.
 */
package app.qrscanner.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/* Bouton positif des dialogues de permission lecture images :
 * ouvre les paramètres de l'application.
 */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ScannerControlClickListener parent;

    public SettingsDialogClickListener(ScannerControlClickListener parent, int mode) {
        this.parent = parent;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                ScannerControlClickListener sc = this.parent;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The intent is started from the application context, which is not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = sc.activity;
                // Uri.fromParts with a null fragment gives "package:" followed by the package
                // name, the form the app details screen reads.
                Uri uri = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                context.getApplicationContext().startActivity(intent);
                return;
            }
            default: {
                ScannerControlClickListener sc = this.parent;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = sc.activity;
                Uri uri = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                context.getApplicationContext().startActivity(intent);
                return;
            }
        }
    }
}
