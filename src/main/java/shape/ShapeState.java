/*
 * Holds the shared settings for a MaterialShapeDrawable: shape model, tints, tint mode, insets,
 * padding, scale, alpha and shadow values. The copy constructor carries every field over and
 * shares the referenced shape model, overlay and tint lists, but gives the copy its own padding
 * Rect. newDrawable builds a drawable from this state with needsUpdate set.
 */
package shape;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import elevation.ElevationOverlay;

public class ShapeState extends Drawable.ConstantState {

    public ShapeAppearanceModel shapeAppearance;
    public ElevationOverlay elevationOverlay;
    public ColorStateList fillTint = null;
    public ColorStateList strokeTint = null;
    public ColorStateList backgroundTint = null;
    public ColorStateList shadowTint = null;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public Rect padding = null;
    /**
     * Starts at 1 in the shape constructor; elevation starts at 0 and alpha at 1.
     */
    public float scale;
    public float elevation;
    public float alpha;
    public float offsetX;
    public float offsetY;
    public float radius;
    /**
     * Full opacity on the 0–255 scale, kept separately from the float alpha field.
     */
    public int alphaValue = 255;
    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
    public boolean useCompat;
    public Paint.Style style;

    public ShapeState(ShapeAppearanceModel shapeAppearance) {
        scale = 1.0f;
        alpha = 1.0f;
        offsetX = 0;
        offsetY = 0;
        radius = 0;
        insetLeft = 0;
        insetTop = 0;
        insetRight = 0;
        insetBottom = 0;
        useCompat = false;
        // Both fills and strokes unless a caller changes the style.
        style = Paint.Style.FILL_AND_STROKE;

        this.shapeAppearance = shapeAppearance;
        elevationOverlay = null;
    }

    public ShapeState(ShapeState orig) {
        shapeAppearance = orig.shapeAppearance;
        elevationOverlay = orig.elevationOverlay;
        elevation = orig.elevation;
        fillTint = orig.fillTint;
        strokeTint = orig.strokeTint;
        tintMode = orig.tintMode;
        shadowTint = orig.shadowTint;
        alphaValue = orig.alphaValue;
        scale = orig.scale;
        insetRight = orig.insetRight;
        insetLeft = orig.insetLeft;
        useCompat = orig.useCompat;
        alpha = orig.alpha;
        offsetX = orig.offsetX;
        offsetY = orig.offsetY;
        radius = orig.radius;
        insetTop = orig.insetTop;
        insetBottom = orig.insetBottom;
        backgroundTint = orig.backgroundTint;
        style = orig.style;
        // The Rect is copied so that changing one state's padding leaves the other's alone; a null
        // padding stays null.
        if (orig.padding != null) {
            padding = new Rect(orig.padding);
        }
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration-change flags for this state.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        MaterialShapeDrawable coolShape = new MaterialShapeDrawable(this);
        // Every drawable made from this state starts with needsUpdate set.
        coolShape.needsUpdate = true;
        return coolShape;
    }
}
