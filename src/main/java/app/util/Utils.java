/*
 * Static helpers over a raw List and Optional.
 */
package app.util;

import java.util.List;
import java.util.Optional;

import app.bom.BomInputStream;

/**
 * Small helpers for the BOM stream.
 */
public final class Utils {
    private Utils() {
    }

    /** Puts the longest byte order marks first, so a longer mark wins over one it starts with. */
    public static void sort(List boms) {
        // Sorts the list in place. List.sort is stable, so marks that compare equal keep their
        // list order.
        boms.sort(BomInputStream.BOM_ORDER);
    }

    public static Object orNull(Optional optional) {
        // Gives the contained value, or null when the Optional is empty.
        return optional.orElse(null);
    }
}
