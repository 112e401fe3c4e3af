package com.google.android.gms.vision.barcode;

// Stands in for Play Services vision's Barcode: one decoded code, its text as encoded in rawValue.

public class Barcode {
    /**
     * Only rawValue here; the library's Barcode also has format, displayValue and corner points.
     */
    public final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
