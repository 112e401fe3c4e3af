/*
 * A corner size that adds a fixed offset to another CornerSize, clamped at zero; equality and
 * hashing use the wrapped size and the offset.
 */
package shape;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetSize implements CornerSize{

    public final CornerSize wrapped;
    public final float offset;

    public OffsetSize(float offset, CornerSize size){
        // Nested offsets are flattened into a single wrapper.
        while (size instanceof OffsetSize) {
            offset += ((OffsetSize) size).offset;
            size = ((OffsetSize) size).wrapped;
        }

        this.wrapped = size;
        this.offset = offset;
    }

    @Override
    public final float getCornerSize(RectF bounds) {
        // Negative sums clamp to 0; for example, a base of 4 with offset -6 gives 0.
        return Math.max(0.0F, wrapped.getCornerSize(bounds) + offset);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetSize)) {
            return false;
        }
        OffsetSize that = (OffsetSize) o;
        return wrapped.equals(that.wrapped) && offset == that.offset;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] {wrapped, offset});
    }
}
