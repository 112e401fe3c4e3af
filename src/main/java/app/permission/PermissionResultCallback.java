package app.permission;

/**
 * Receives the answer to a permission request (the activities: Activity already has this
 * method, so an activity that implements the interface gets the results).
 */
public interface PermissionResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
