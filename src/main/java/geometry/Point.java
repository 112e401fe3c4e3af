package geometry;

/**
 * A pair of integer values.
 */
public final class Point {

    /**
     * Mutable holder with public fields; both start at zero.
     */
    public int xPos;

    public int yPos;
}
