// Stands in for a shortened AndroidX/library helper (androidx.activity.w_2): the byte reader the
// EXIF walk uses, and the base of shape edge treatments (z).
package androidx.activity;

import shape.ResultHolder;

public class w_2 {

    /** Reads an unsigned int of n bytes from data at offset, little- or big-endian. */
    public static int g0(byte[] data, int offset, int n, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            int b = data[littleEndian ? offset + n - 1 - i : offset + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /** Edge treatment: draws into r; the plain treatment adds nothing (subclasses draw). */
    public void z(ResultHolder r, float angleX, float angleY) {
    }
}
