/*
 * A value object that pairs a charset name with the mark's bytes, kept as ints. DEFAULT uses it
 * for UTF-8.
 */
package app.io;

/**
 * A byte order mark: the bytes (0 to 255 each) that open a text stream in a given charset.
 */
public final class ByteOrderMark {
    /** The UTF-8 mark EF BB BF. */
    public static final ByteOrderMark DEFAULT = new ByteOrderMark("UTF-8", 0xEF, 0xBB, 0xBF);

    public final String charsetName;
    public final int[] bytes;

    public ByteOrderMark(String charsetName, int... bytes) {
        this.charsetName = charsetName;
        // Cloned so that a caller who later changes the array it passed does not change this mark.
        this.bytes = bytes.clone();
    }

    @Override
    public String toString() {
        // Shows only the charset name, for example ByteOrderMark[UTF-8], and not the bytes.
        return "ByteOrderMark[" + charsetName + "]";
    }
}
