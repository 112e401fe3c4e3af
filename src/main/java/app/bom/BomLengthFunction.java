/*
 * Maps a ByteOrderMark to its byte count as an Integer, the key BOM_ORDER sorts by.
 */
package app.bom;

import app.io.ByteOrderMark;

import java.util.function.Function;

public final class BomLengthFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        return Integer.valueOf(((ByteOrderMark) obj).bytes.length);
    }
}
