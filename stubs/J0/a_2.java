package J0;

// Stands in for Play Services vision's camera source frame processor (shortened a_2): takes each
// preview frame of the session's camera and hands it to the detector a.

import android.hardware.Camera;

import H.n_2;

public final class a_2 implements Camera.PreviewCallback {
    public n_2 a;   // the detector; null once released
    private final f_2 session;

    public a_2(f_2 session, n_2 detector) {
        this.session = session;
        this.a = detector;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        n_2 detector = a;
        if (detector != null && data != null) {
            detector.a(data, session.width, session.height);
        }
    }
}
