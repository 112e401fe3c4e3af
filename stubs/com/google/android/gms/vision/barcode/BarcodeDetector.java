package com.google.android.gms.vision.barcode;

// Stands in for Play Services vision's BarcodeDetector: runs the vision detector on a picked
// image's frame, and on each camera frame, handing what it finds to the processor.

import android.util.SparseArray;

import com.google.android.gms.internal.vision.U0_2;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import app.qrscanner.handlers.BarcodeDetectionHandler;

public final class BarcodeDetector extends Detector<Barcode> {
    public final Object processorLock = new Object();
    public BarcodeDetectionHandler processor;
    private final U0_2 detector;

    public BarcodeDetector(U0_2 detector) {
        this.detector = detector;
    }

    // The codes in the frame's bitmap, by id
    public SparseArray<Barcode> detect(Frame frame) {
        return detector.detect(frame.bitmap, frame.metadata.width, frame.metadata.height);
    }

    // The codes in an NV21 frame go to the processor, also when there are none
    public void receiveFrame(byte[] frame, int width, int height) {
        Detector.Detections<Barcode> detections = new Detector.Detections<>(detector.detect(frame, width, height));
        synchronized (processorLock) {
            if (processor != null) {
                processor.onDetected(detections);
            }
        }
    }

    // No more detections reach the processor
    public void release() {
        synchronized (processorLock) {
            processor = null;
        }
    }
}
