/*
 * Holds one float end of a range; the value cannot change.
 */
package bounds;

/**
 * One end of a range.
 */
public class BoundValue {
    public final float value;

    public BoundValue(float value) {
        this.value = value;
    }
}
