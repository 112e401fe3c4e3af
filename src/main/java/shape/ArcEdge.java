package shape;

import androidx.activity.w_2;

public final class ArcEdge extends w_2 {

    @Override
    public final void z(ResultHolder r, float angleX, float angleY) {
        // Quarter arc starting at 180 degrees, then a line to its end point.
        r.addArc(angleY * angleX,180,90);

        // sin(90°) is 1 and sin(0°) is 0, so the line ends at (angleY * angleX, 0). For example, 3
        // and 2 give (6, 0).
        float nextX = (float) (Math.sin(Math.toRadians(90)) * angleY * angleX);
        float nextY = (float) (Math.sin(Math.toRadians(0)) * angleY * angleX);
        r.lineTo(nextX, nextY);
    }
}
