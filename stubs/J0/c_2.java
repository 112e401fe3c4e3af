package J0;

// Stands in for Play Services vision's camera source picture callback (shortened c_2): hands the
// camera's JPEG to the app's picture step, then lets the preview go on.

import android.hardware.Camera;

import com.google.android.gms.vision.CameraSource;

import database.ActivityRef;

public final class c_2 implements Camera.PictureCallback {
    public ActivityRef delegate;   // the app's picture step
    private final CameraSource session;

    public c_2(CameraSource session) {
        this.session = session;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (delegate != null) {
            delegate.onPictureTaken(data);
        }
        // Taking a picture stops the preview
        synchronized (session.cameraLock) {
            if (session.camera != null) {
                session.camera.startPreview();
            }
        }
    }
}
