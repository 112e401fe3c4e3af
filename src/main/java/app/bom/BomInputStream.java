/*
 * Removes a leading byte order mark from a wrapped stream. On first use nextByte buffers as many
 * bytes as the first configured mark holds, finds a match through BomMatcher and starts the buffer
 * window after it. Reads and skips drain that window before going to the wrapped stream. mark and
 * reset save the window position, and a mark taken before buffering makes reset refill the buffer
 * and match again.
 */
package app.bom;

import app.io.ByteOrderMark;
import app.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class BomInputStream extends BomStreamBase {
    public static final Comparator BOM_ORDER = Comparator.comparing(new BomLengthFunction()).reversed();
    public final List boms;
    /**
     * Leading bytes as read returns them, with -1 at end of stream; null until nextByte first
     * runs.
     */
    public int[] firstBytes;
    public int markIndex;
    public boolean markedAtStart;
    /**
     * Window over firstBytes: the next slot to return and the count of filled slots.
     */
    public int firstBytesIndex;
    public int firstBytesLength;

    public BomInputStream(ByteArrayInputStream byteArrayInputStream) {
        super(byteArrayInputStream);
        ByteOrderMark[] boms = BomConstants.BOMS;
        // Null or empty mark lists are rejected, because nextByte sizes its buffer from the first
        // entry.
        if ((boms == null ? 0 : boms.length) != 0) {
            List asList = Arrays.asList(boms);
            Utils.sort(asList);
            this.boms = asList;
            return;
        }
        throw new IllegalArgumentException("No BOMs specified");
    }

    @Override
    public final synchronized void mark(int i) {
        boolean atStart;
        this.markIndex = this.firstBytesIndex;
        // Before buffering, reset must drop the buffer so the rewound stream is matched again.
        if (this.firstBytes == null) {
            atStart = true;
        } else {
            atStart = false;
        }
        this.markedAtStart = atStart;
        this.in.mark(i);
    }

    // Buffers the leading bytes once and skips a matched BOM before handing them out.
    public final int nextByte() throws IOException {
        if (this.firstBytes == null) {
            this.firstBytesLength = 0;
            int[] initial = new int[((ByteOrderMark) this.boms.get(0)).bytes.length];
            this.firstBytes = initial;
            int i = 0;
            while (true) {
                int[] current = this.firstBytes;
                if (i >= current.length) {
                    break;
                }
                current[i] = this.in.read();
                this.firstBytesLength++;
                // End of stream stops the fill, but the -1 stays counted, so nextByte returns it
                // and read falls through to the wrapped stream.
                if (this.firstBytes[i] < 0) {
                    break;
                }
                i++;
            }
            ByteOrderMark bom = (ByteOrderMark) Utils.orNull(this.boms.stream().filter(new BomMatcher(this)).findFirst());
            if (bom != null) {
                // With a 3-byte mark in a 4-byte buffer the window starts at index 3; a mark that
                // fills the whole buffer empties the window instead.
                if (bom.bytes.length < this.firstBytes.length) {
                    this.firstBytesIndex = bom.bytes.length;
                } else {
                    this.firstBytesLength = 0;
                }
            }
        }
        int index = this.firstBytesIndex;
        if (index < this.firstBytesLength) {
            int[] current = this.firstBytes;
            this.firstBytesIndex = index + 1;
            return current[index];
        }
        return -1;
    }

    @Override
    public final int read() throws IOException {
        int nextByte = nextByte();
        if (nextByte < 0) {
            return this.in.read();
        }
        return nextByte;
    }

    @Override
    public final synchronized void reset() throws IOException {
        this.firstBytesIndex = this.markIndex;
        if (this.markedAtStart) {
            this.firstBytes = null;
        }
        this.in.reset();
    }

    @Override
    public final long skip(long n) throws IOException {
        long tried = 0;
        long skipped = 0;
        // With n of 5 and 2 buffered bytes left, both are consumed and the wrapped stream skips 3.
        while (n > tried) {
            tried++;
            if (nextByte() < 0) {
                break;
            } else {
                skipped = tried;
            }
        }
        return this.in.skip(n - skipped) + skipped;
    }

    @Override
    public final int read(byte[] bArr) throws IOException {
        return read(bArr, 0, bArr.length);
    }

    @Override
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        // Copies buffered bytes first; -1 from the wrapped stream is returned only when none were
        // copied.
        int i3 = 0;
        int i4 = 0;
        while (i2 > 0 && i3 >= 0) {
            i3 = nextByte();
            if (i3 >= 0) {
                bArr[i] = (byte) (i3 & 255);
                i2--;
                i4++;
                i++;
            }
        }
        i3 = this.in.read(bArr, i, i2);
        if (i3 >= 0) {
            return i4 + i3;
        }
        if (i4 > 0) {
            return i4;
        }
        return i3;
    }
}
