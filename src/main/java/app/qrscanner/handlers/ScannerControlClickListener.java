/*
 * Handles the scanner screen's buttons, one action code per listener: torch, history, gallery
 * import and tap-to-focus. Torch and focus reach the legacy Camera through the activity's
 * cameraSession, and the torch state lives in the activity's flashOn field, which this class reads
 * and flips. The gallery path picks the read permission for the Android version. It then opens the
 * picker, requests the permission, or, when a rationale is due, shows a dialog whose positive
 * button is a SettingsDialogClickListener built with this listener.
 */
package app.qrscanner.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.MainActivity;
import com.elvalin.mobilesecurity.qrscanner.R;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/* Boutons de l'écran scanner (MainActivity), choisis par action :
 *   0     : lampe torche
 *   1     : historique
 *   2     : galerie (avec demande de permission)
 *   autre : mise au point
 */
public final class ScannerControlClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public ScannerControlClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                /*
                 * The Device must have flash. check flashlight support with this line of code.
                 */
                MainActivity activity = this.activity;
                // Without a flash the user gets a not-supported toast, and with a flash but no
                // camera session an unavailable toast. If the session yields no camera, the tap
                // does nothing.
                if (activity.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
                    if (activity.cameraSession != null) {
                        Camera camera = MainActivity.getCamera(activity.cameraSession);
                        if (camera != null) {
                            try {
                                Camera.Parameters cameraParams = camera.getParameters();
                                // The mode is picked from the state before the tap: "torch" keeps
                                // the LED lit and "off" turns it out.
                                if (activity.flashOn) {
                                    cameraParams.setFlashMode("off");
                                } else {
                                    cameraParams.setFlashMode("torch");
                                }
                                camera.setParameters(cameraParams);
                                // flashOn is flipped only after setParameters returns. If the
                                // camera rejects the change, the exception is printed and both the
                                // flag and the icon keep their old state.
                                if (activity.flashOn = !activity.flashOn) {
                                    activity.flashButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.lantern_on));
                                } else {
                                    activity.flashButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.lantern_off));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.flashlight_unavailable), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.flashlight_not_supported), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                // The scanner finishes after starting history, so it leaves the back stack and
                // does not sit under the history screen.
                activity.startActivity(new Intent(activity, ActivityHistory.class));
                activity.finish();
                return;
            }
            case 2: {
                MainActivity activity = this.activity;
                // From API 33 image access needs READ_MEDIA_IMAGES, while older versions use
                // READ_EXTERNAL_STORAGE; only the newer path also loads the last image thumbnail.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                        activity.openFileChooser();
                        activity.loadLastImageThumbnail();
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_MEDIA_IMAGES")) {
                        // The rationale check is false both before the first request and after the
                        // user chose not to be asked again, so in both cases the request is sent,
                        // with code 1002 for the activity's callback.
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 1002);
                    } else {
                        // After an earlier refusal, a dialog that cannot be cancelled offers the
                        // app settings page, using mode 0 for this newer path; Cancel only closes
                        // it.
                        new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.permission_dialog_title)).setMessage(activity.getResources().getString(R.string.permission_dialog_message)).setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.permission_dialog_SettingsBtn), new SettingsDialogClickListener(this, 0)).setNegativeButton(android.R.string.cancel, new DismissDialogClickListener()).show();
                    }
                } else if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    activity.openFileChooser();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1002);
                } else {
                    // The same dialog for older versions, with mode 1 passed to the settings
                    // listener.
                    new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.permission_dialog_title)).setMessage(activity.getResources().getString(R.string.permission_dialog_message)).setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.permission_dialog_SettingsBtn), new SettingsDialogClickListener(this, 1)).setNegativeButton(android.R.string.cancel, new DismissDialogClickListener()).show();
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                Camera camera = MainActivity.getCamera(activity.cameraSession);
                if (camera != null) {
                    // Camera.autoFocus is started only in "auto" or "macro" focus mode. In any
                    // other mode the tap does nothing, and the focus result is ignored either way.
                    if (camera.getParameters().getFocusMode().equals("auto") || camera.getParameters().getFocusMode().equals("macro")) {
                        camera.autoFocus(new EmptyAutoFocusCallback());
                    }
                }
                return;
            }
        }
    }
}
