package detection;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.internal.vision.U0_2;
import com.google.android.gms.vision.barcode.Barcode;

import frame.FrameSize;

/**
 * The barcode detector over the vision detector and, built without one, the frame it reads: a
 * bitmap and its size.
 */
public class Detector {
    public final U0_2 detector;
    public Bitmap bitmap;
    public final FrameSize metadata = new FrameSize();

    public Detector(U0_2 detector) {
        this.detector = detector;
    }

    public Detector() {
        this(null);
    }

    // The codes in the frame's bitmap, by id
    public SparseArray<Barcode> detect(Detector frame) {
        return detector.detect(frame.bitmap, frame.metadata.width, frame.metadata.height);
    }
}
