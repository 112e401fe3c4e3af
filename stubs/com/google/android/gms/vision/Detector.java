package com.google.android.gms.vision;

// Stands in for Play Services vision's Detector, the base of its detectors; here only its
// Detections, what a detector found in one frame.

import android.util.SparseArray;

public abstract class Detector<T> {
    /**
     * The library's Detections also carries the frame metadata and an operational flag.
     */
    public static class Detections<T> {
        private final SparseArray<T> detectedItems;   // the items found, by id

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
