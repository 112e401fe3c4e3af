package w;

// Stands in for AndroidX core's permission helpers (shortened h_2): hands on to ContextCompat and
// ActivityCompat.

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class h_2 {
    // checkSelfPermission: PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1)
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    // requestPermissions: the answer comes to the activity's onRequestPermissionsResult(requestCode, ...)
    public static void i(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // shouldShowRequestPermissionRationale
    public static boolean j(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
