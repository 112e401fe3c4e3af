package J0;

// Stands in for Play Services vision's camera source shutter callback (shortened d_2): the camera
// calls it at the moment of the picture; the app's shutter step has nothing to do then.

import android.hardware.Camera;

public final class d_2 implements Camera.ShutterCallback {
    public Object delegate;   // the app's shutter step

    @Override
    public void onShutter() {
    }
}
