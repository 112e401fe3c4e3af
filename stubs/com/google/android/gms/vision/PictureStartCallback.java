package com.google.android.gms.vision;

// Stands in for Play Services vision's camera source shutter callback (internal to the library):
// the camera calls it at the moment of the picture; the app's shutter step has nothing to do then.

import android.hardware.Camera;

public final class PictureStartCallback implements Camera.ShutterCallback {
    public Object delegate;   // the app's shutter step

    @Override
    public void onShutter() {
    }
}
