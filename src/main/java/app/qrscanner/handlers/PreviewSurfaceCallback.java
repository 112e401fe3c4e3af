/*
 * Ties the camera to the lifetime of the preview surface. The camera is started, subject to
 * permission, once the surface exists, and it is stopped when the surface goes away.
 */
package app.qrscanner.handlers;

import android.view.SurfaceHolder;

import com.elvalin.mobilesecurity.qrscanner.MainActivity;

/* SurfaceHolder.Callback de la preview caméra. */
public final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    public final MainActivity activity;

    public PreviewSurfaceCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        this.activity.startCameraIfPermitted();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        MainActivity activity = this.activity;
        if (activity.cameraSession != null) {
            activity.cameraSession.stop();
        }
        // Clearing the last code and the retry count means the next surface starts with no
        // remembered code and a retry count of zero.
        activity.lastCode = null;
        activity.retryCount = 0;
    }
}
