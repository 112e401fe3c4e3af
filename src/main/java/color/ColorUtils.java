/*
 * A thin wrapper over AndroidX ColorUtils, kept under this class's own name.
 */
package color;

/**
 * Colour helpers for the shadow paints.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The given colour with its alpha replaced (0 to 255). For example, black with 68 gives
     * 0x44000000.
     */
    public static int compositeColor(int color, int alpha) {
        // Only the top byte changes; the red, green and blue stay as they are.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }
}
