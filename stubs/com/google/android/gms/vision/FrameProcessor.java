package com.google.android.gms.vision;

// Stands in for Play Services vision's camera source frame processor (internal to the library):
// takes each preview frame of the session's camera and hands it to the detector.

import android.hardware.Camera;

import com.google.android.gms.vision.barcode.BarcodeDetector;

public final class FrameProcessor implements Camera.PreviewCallback {
    public BarcodeDetector detector;   // null once released
    private final CameraSource session;

    public FrameProcessor(CameraSource session, BarcodeDetector detector) {
        this.session = session;
        this.detector = detector;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        BarcodeDetector detector = this.detector;
        if (detector != null && data != null) {
            detector.receiveFrame(data, session.previewWidth, session.previewHeight);
        }
    }
}
