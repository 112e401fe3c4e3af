package com.google.android.gms.vision;

// Stands in for Play Services vision's camera source picture callback (internal to the library):
// hands the camera's JPEG to the app's picture step, then lets the preview go on.

import android.hardware.Camera;

import database.ActivityRef;

public final class PictureDoneCallback implements Camera.PictureCallback {
    public ActivityRef delegate;   // the app's picture step
    private final CameraSource session;

    public PictureDoneCallback(CameraSource session) {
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
