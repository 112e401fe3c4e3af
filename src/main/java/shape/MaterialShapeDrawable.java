/*
 * Draws one filled rounded rectangle whose settings all live in a shared ShapeState. A bounds
 * change only marks the path stale, and draw rebuilds it lazily through updatePath. The fill
 * colour comes from the state's tint for the current drawable state, then the elevation overlay,
 * then the state's alpha. setAlpha writes into the state itself, so anything else holding that
 * state sees the new alpha.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The drawable a ShapeState makes: fills its bounds, less the state's insets, with corners
 * rounded to the model's corner size, in the fill colour (elevation overlay and alpha applied).
 */
public class MaterialShapeDrawable extends Drawable {
    public final ShapeState state;
    /** Set when the path must be worked out again before the next draw. */
    public boolean needsUpdate;
    public final Path path = new Path();
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialShapeDrawable(ShapeState state) {
        this.state = state;
    }

    public void updatePath() {
        Rect b = getBounds();
        // Insets are taken off each side in pixels: bounds 0,0,100,40 with every inset 4 give the
        // rect 4,4,96,36.
        RectF rect = new RectF(b.left + state.insetLeft, b.top + state.insetTop,
                b.right - state.insetRight, b.bottom - state.insetBottom);
        float corner = 0;
        // With no model or no corner size, the radius stays 0 and the corners are square.
        if (state.shapeAppearance != null && state.shapeAppearance.cornerSize != null) {
            corner = state.shapeAppearance.cornerSize.getCornerSize(rect);
        }
        path.reset();
        path.addRoundRect(rect, corner, corner, Path.Direction.CW);
        // Cleared only here, so the path is rebuilt once per bounds change rather than on every
        // draw.
        needsUpdate = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // needsUpdate starts false, so a drawable whose bounds were never changed draws an empty
        // path.
        if (needsUpdate) {
            updatePath();
        }
        // The tint is looked up for the drawable's current state, falling back to its default
        // colour; with no tint the fill is transparent.
        int color = state.fillTint == null ? Color.TRANSPARENT
                : state.fillTint.getColorForState(getState(), state.fillTint.getDefaultColor());
        if (state.elevationOverlay != null) {
            color = state.elevationOverlay.compositeOverlay(color, state.elevation);
        }
        fillPaint.setColor(color);
        // setColor has already set the colour's own alpha, and this scales it by the state alpha
        // with integer division: colour alpha 128 with alphaValue 255 stays 128, and with
        // alphaValue 128 it becomes 128*128/255 = 64.
        fillPaint.setAlpha(Color.alpha(color) * state.alphaValue / 255);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, fillPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Only marks the path stale; the next draw rebuilds it for the new bounds.
        needsUpdate = true;
        super.onBoundsChange(bounds);
    }

    @Override
    public boolean isStateful() {
        return state.fillTint != null && state.fillTint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Reports a change whenever the tint depends on state, so setState's caller knows to
        // redraw; draw then picks the colour for the new state.
        return isStateful();
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Padding comes only from the state; without it, the default Drawable answer (no padding,
        // false) applies.
        if (state.padding != null) {
            padding.set(state.padding);
            return true;
        }
        return super.getPadding(padding);
    }

    @Override
    public void setAlpha(int alpha) {
        state.alphaValue = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Kept on this drawable's paint rather than the shared state, so it affects this drawable
        // alone.
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent for every colour and alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        // Returns the shared state object itself, not a copy.
        return state;
    }
}
