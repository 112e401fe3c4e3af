/*
 * Answers the buttons of the main screen's permission dialogs according to the kind fixed at
 * construction. It closes the screen, asks again for the camera, or shows a toast and sends the
 * user to this app's system settings page. The result of the camera request comes back to the
 * activity's permission callback under request code 1001.
 */
package app.qrscanner.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elvalin.mobilesecurity.qrscanner.MainActivity;
import com.elvalin.mobilesecurity.qrscanner.R;

import androidx.core.app.ActivityCompat;

/* Boutons des dialogues de permission de MainActivity, choisis par kind :
 *   0 et 2 : fermer l'activité
 *   1      : redemander la permission caméra
 *   autre  : ouvrir les paramètres de l'application
 */
public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public PermissionDialogClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // Kinds 0 and 2 both end the activity; any kind above 2 falls to the settings
                // branch.
                activity.finish();
                return;
            case 1:
                ActivityCompat.requestPermissions(
                    activity,
                    new String[]{"android.permission.CAMERA"},
                    1001);
                return;
            case 2:
                activity.finish();
                return;
            default:
                Toast.makeText(
                    activity,
                    activity.getResources().getString(R.string.permission_permanently_denied_toast),
                    Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                // The package: URI selects this app's own details page, and the toast is shown
                // before that page opens.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                return;
        }
    }
}
