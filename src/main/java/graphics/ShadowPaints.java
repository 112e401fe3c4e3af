package graphics;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import color.ColorUtils;

/**
 * Groups together the path, paints, colors and gradient stops used to draw shadows.
 */
public final class ShadowPaints {

    /**
     * Three gradient stop positions.
     */
    public static final float[] shadowPositions = { 0.0f, 0.5f, 1.0f};
    /**
     * Color buffer matching {@link #shadowPositions}.
     */
    public static final int[] shadowColors = new int[3];

    /**
     * Two leading zero stops; endColors must keep the same four-entry length.
     */
    public static final float[] endPositions = { 0.0f, 0.0f, 0.5f, 1.0f };
    /**
     * These buffers are static, so every instance shares them and one instance's writes are seen
     * by all.
     */
    public static final int[] endColors = new int[4];

    public final Path path = new Path();

    /** Starts out transparent. */
    public final Paint cornerPaint = new Paint();

    /** Starts out with {@link #shadowColor_start}. */
    public final Paint edgePaint = new Paint();

    public int shadowColor_start  = ColorUtils.compositeColor(Color.BLACK, 68);

    public int shadowColor_mid    = ColorUtils.compositeColor(Color.BLACK, 20);

    public int shadowColor_end    = ColorUtils.compositeColor(Color.BLACK,  0);

    /**
     * Dithered fill paint.
     */
    public final Paint shadowPaint;

    /**
     * Copy of {@link #shadowPaint}.
     */
    public final Paint shadowCopyPaint;

    public ShadowPaints() {
        // Field initializers have already run here, so shadowColor_start holds its composited
        // value.
        edgePaint.setColor( shadowColor_start);
        cornerPaint.setColor( Color.TRANSPARENT);

        shadowPaint = new Paint(Paint.DITHER_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Copied after the style is set, so the copy also fills and dithers.
        shadowCopyPaint = new Paint(shadowPaint);
    }
}
