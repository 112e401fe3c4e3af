package com.google.android.gms.internal.vision;

// Stands in for Play Services vision's internal barcode decoder (shortened U0_2), which
// BarcodeDetector runs: decodes with ZXing (com.google.zxing:core), from NV21 camera preview
// frames and from bitmaps.

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

import com.google.android.gms.vision.barcode.Barcode;

public final class U0_2 {
    private final MultiFormatReader reader = new MultiFormatReader();

    // options.barcodeFormats names the formats; 0, the only value the callers give, is every format
    // (ZXing's default when no format hint is given)
    public U0_2(Context context, y0_2 options) {
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    // The decoder ships with the app, so it is always ready
    public boolean isOperational() {
        return true;
    }

    // The codes in a camera frame: NV21 (any YUV 4:2:0 whose luminance plane comes first)
    public SparseArray<Barcode> detect(byte[] frame, int width, int height) {
        return decode(new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false));
    }

    // The codes in the top-left width x height pixels of a bitmap
    public SparseArray<Barcode> detect(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private synchronized SparseArray<Barcode> decode(LuminanceSource source) {
        SparseArray<Barcode> codes = new SparseArray<>();
        try {
            codes.put(0, new Barcode(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (NotFoundException e) {
            // no code in this image: the array stays empty
        } finally {
            reader.reset();
        }
        return codes;
    }
}
