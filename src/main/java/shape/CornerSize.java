/*
 * MaterialShapeDrawable calls it with its inset bounds each time it rebuilds the path.
 */
package shape;

import android.graphics.RectF;

/**
 * The size of a shape's corner, worked out from the bounds the shape is drawn in.
 */
public interface CornerSize {
    float getCornerSize(RectF bounds);
}
