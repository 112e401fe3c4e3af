/*
 * Blends the overlay colour over a surface colour with an alpha that grows in proportion to
 * elevation. Both settings are fixed when the object is made.
 */
package elevation;

import color.ColorUtils;

/**
 * Lays an overlay colour over a surface colour, the more strongly the higher the surface is
 * raised: nothing at elevation 0, the full overlay colour from maxElevation up.
 */
public class ElevationOverlay {
    public final int overlayColor;
    public final float maxElevation;

    public ElevationOverlay(int overlayColor, float maxElevation) {
        this.overlayColor = overlayColor;
        this.maxElevation = maxElevation;
    }

    public int compositeOverlay(int color, float elevation) {
        // Also covers a zero maxElevation, which would otherwise divide by zero below.
        if (elevation <= 0 || maxElevation <= 0) {
            return color;
        }
        // For example, elevation 4 with maxElevation 8 gives 0.5, and round(127.5) gives alpha
        // 128. Elevation 12 is capped at 1, which gives 255.
        float fraction = Math.min(1.0f, elevation / maxElevation);
        int overlay = ColorUtils.compositeColor(overlayColor, Math.round(fraction * 255));
        // The translucent overlay is the foreground, drawn over color as the background.
        return androidx.core.graphics.ColorUtils.compositeColors(overlay, color);
    }
}
