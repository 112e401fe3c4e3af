package A0;

// Stands in for Play Services vision's detections of one frame (shortened c_2).

import android.util.SparseArray;

import K0.m_2;

public final class c_2 {
    public final SparseArray<m_2> b_2;   // the barcodes found, by id

    public c_2(SparseArray<m_2> items) {
        this.b_2 = items;
    }
}
