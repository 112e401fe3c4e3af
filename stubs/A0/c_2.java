package A0;

// Stands in for Play Services vision's detections of one frame (shortened c_2).

import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;

public final class c_2 {
    public final SparseArray<Barcode> b_2;   // the barcodes found, by id

    public c_2(SparseArray<Barcode> items) {
        this.b_2 = items;
    }
}
