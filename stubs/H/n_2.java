package H;

// Stands in for Play Services vision's barcode detector (shortened n_2): runs the vision detector
// on each camera frame and hands what it finds to the processor c.

import com.google.android.gms.internal.vision.U0_2;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import app.qrscanner.handlers.BarcodeDetectionHandler;

public final class n_2 {
    public final Object b = new Object();   // processor lock
    public BarcodeDetectionHandler c;       // processor
    private final U0_2 detector;

    public n_2(U0_2 detector) {
        this.detector = detector;
    }

    // receiveFrame: the codes in an NV21 frame go to the processor, also when there are none
    public void a(byte[] frame, int width, int height) {
        Detector.Detections<Barcode> detections = new Detector.Detections<>(detector.detect(frame, width, height));
        synchronized (b) {
            if (c != null) {
                c.onDetected(detections);
            }
        }
    }

    // release: no more detections reach the processor
    public void y() {
        synchronized (b) {
            c = null;
        }
    }
}
