package com.google.android.gms.internal.vision;

// Stands in for Play Services vision's barcode detector options (shortened y0_2).

public final class y0_2 {
    public int barcodeFormats; // to look for; 0 is every format
}
