/*
 * Builds a path segment by segment while tracking its last point, so a caller knows where the next
 * segment starts.
 */
package shape;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * The path that edge and corner treatments draw into. endX/endY keep the current point.
 */
public class ResultHolder {
    public final Path path = new Path();
    public float endX;
    public float endY;

    /**
     * Adds the arc of a circle of the given radius that touches the x and y axes (its box is
     * 0, 0, 2 * radius, 2 * radius), from startAngle over sweepAngle degrees.
     */
    public void addArc(float radius, float startAngle, float sweepAngle) {
        // With forceMoveTo false, the arc is joined to the current point by a line instead of
        // starting a new contour.
        path.arcTo(new RectF(0, 0, 2 * radius, 2 * radius), startAngle, sweepAngle, false);
        double end = Math.toRadians(startAngle + sweepAngle);
        // With radius 10, start 180 and sweep 90, the end angle is 270 degrees: endX = 10 + 10*cos
        // = 10 and endY = 10 + 10*sin = 0, the top of the circle in y-down coordinates.
        endX = (float) (radius + radius * Math.cos(end));
        endY = (float) (radius + radius * Math.sin(end));
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        endX = x;
        endY = y;
    }
}
