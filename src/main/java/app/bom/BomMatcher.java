/*
 * Predicate telling whether a ByteOrderMark's bytes equal the start of the bytes the given
 * BomInputStream has buffered.
 */
package app.bom;

import app.io.ByteOrderMark;

import java.util.function.Predicate;

public final class BomMatcher implements Predicate {
    public final BomInputStream stream;

    public BomMatcher(BomInputStream bomInputStream) {
        this.stream = bomInputStream;
    }

    @Override
    public final boolean test(Object obj) {
        BomInputStream bomInputStream = this.stream;
        // Only the mark's own length is checked, so the buffer must be at least that long; an
        // empty mark always matches.
        for (int i = 0; i < ((ByteOrderMark) obj).bytes.length; i++) {
            if (((ByteOrderMark) obj).bytes[i] != bomInputStream.firstBytes[i]) {
                return false;
            }
        }
        return true;
    }
}
