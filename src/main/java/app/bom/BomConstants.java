/*
 * Holds the single-entry list of byte order marks BomInputStream recognizes.
 */
package app.bom;

import app.io.ByteOrderMark;
import app.iobase.IoBase;

public abstract class BomConstants extends IoBase {
    public static final ByteOrderMark[] BOMS = {ByteOrderMark.DEFAULT};
}
