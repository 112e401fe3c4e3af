/*
 * Reads text styling from a style resource and applies it to a TextPaint. The typeface is resolved
 * in tiers: a font resource if it can be had at once, otherwise a family name or generic family.
 * In that second case an asynchronous font request can replace the fallback later through
 * FontLoadCallback and PaintFontCallback. The font and fontLoaded fields are the shared state:
 * once fontLoaded is true, loadTypeface returns font without another lookup and loadFont reports
 * it straight away. updatePaint sets typeface, size, spacing, color and shadow in one call.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.provider.FontsContractCompat;

import app.attrs.AttrIds;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.resources.TypefaceUtils;

import fonts.FontRequestCallback;
import fonts.FontResources;

public final class TextAppearance {
    public float textSize;
    public ColorStateList textColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final ColorStateList shadowColor;
    public final int fontResId;
    public final String fontFamilyName;
    public final int fontFamily;
    public final int textStyle;
    public Typeface font;
    public boolean fontLoaded = false;
    public final float letterSpacing;
    public final boolean hasLetterSpacing;

    public TextAppearance(Context context, int resId) {
        // Attributes are read by index, and each TypedArray is recycled after use, so any new read
        // must come before its recycle call.
        TypedArray a = context.obtainStyledAttributes(resId, AttrIds.textAppearance);
        this.textSize = a.getDimension(0, 0.0f);
        this.textColor = MaterialResources.getColorStateList(context, a, 3);
        MaterialResources.getColorStateList(context, a, 4);
        MaterialResources.getColorStateList(context, a, 5);
        this.textStyle = a.getInt(2, 0);
        // fontFamily defaults to 1, the sans-serif case in resolveTypeface.
        this.fontFamily = a.getInt(1, 1);
        // A value at index 12 wins over index 10. The chosen index supplies both the font resource
        // id and the family name.
        int ids = a.hasValue(12) ? 12 : 10;
        this.fontResId = a.getResourceId(ids, 0);
        this.fontFamilyName = a.getString(ids);
        a.getBoolean(14, false);
        this.shadowColor = MaterialResources.getColorStateList(context, a, 6);
        this.shadowDx = a.getFloat(7, 0.0f);
        this.shadowDy = a.getFloat(8, 0.0f);
        this.shadowRadius = a.getFloat(9, 0.0f);
        a.recycle();
        TypedArray b = context.obtainStyledAttributes(resId, AttrIds.materialTextAppearance);
        // hasLetterSpacing tells an unset value apart from an explicit 0, so updatePaintTypeface
        // changes spacing only when the style sets it.
        this.hasLetterSpacing = b.hasValue(0);
        this.letterSpacing = b.getFloat(0, 0.0f);
        b.recycle();
    }

    // Falls back to the family name, then to the generic font family.
    public final void resolveTypeface() {
        int style = this.textStyle;
        if (this.font == null) {
            String name = this.fontFamilyName;
            if (name != null) {
                this.font = Typeface.create(name, style);
            }
        }
        // Example: with no font, no family name, fontFamily 2 and textStyle BOLD, this ends as
        // Typeface.create(SERIF, BOLD).
        if (this.font == null) {
            switch (this.fontFamily) {
                case 1:
                    this.font = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.font = Typeface.SERIF;
                    break;
                case 3:
                    this.font = Typeface.MONOSPACE;
                    break;
                default:
                    this.font = Typeface.DEFAULT;
                    break;
            }
            this.font = Typeface.create(this.font, style);
        }
    }

    public final Typeface loadTypeface(Context context) {
        if (this.fontLoaded) {
            return this.font;
        }
        // A restricted context skips the resource lookup. A missing or unsupported resource falls
        // through quietly to resolveTypeface, while other exceptions are logged first.
        if (!context.isRestricted()) {
            try {
                Typeface tf = FontResources.getFont(context, this.fontResId);
                this.font = tf;
                if (tf != null) {
                    this.font = Typeface.create(tf, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException unused) {
            }
            catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            }
        }
        resolveTypeface();
        // fontLoaded is set whatever the outcome, so this lookup runs at most once per instance.
        this.fontLoaded = true;
        return this.font;
    }

    public final void loadFont(Context context, TextAppearanceFontCallback callback) {
        // A font resource that resolves right away is loaded now. Otherwise the fallback is set
        // first, so callers have a font while the request runs.
        if (hasFontResource(context)) {
            loadTypeface(context);
        } else {
            resolveTypeface();
        }
        // With no font resource there is nothing to request, so the current font is reported at
        // once as resolved synchronously.
        if (this.fontResId == 0) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            callback.onFontRetrieved(this.font, true);
            return;
        }
        try {
            int resId = this.fontResId;
            FontRequestCallback cb = new FontLoadCallback(this, callback);
            // A restricted context still fails through the request callback, with a
            // security-violation reason, rather than throwing here.
            if (context.isRestricted()) {
                cb.failAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_SECURITY_VIOLATION);
            } else {
                FontResources.loadFont(context, resId, new TypedValue(), 0, cb, false, false);
            }
        } catch (Resources.NotFoundException unused) {
            // A request that throws while starting marks the font loaded, so later calls keep the
            // fallback, and reports failure through the callback with its own reason code.
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(1);
        }
        catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    public final boolean hasFontResource(Context context) {
        if (this.fontResId != 0) {
            Typeface typeface;
            int resId = this.fontResId;
            if (context.isRestricted()) {
                typeface = null;
            } else {
                TypedValue value = new TypedValue();
                // Probes the resource with no callback; only a typeface returned from this call
                // counts as available.
                typeface = FontResources.loadFont(context, resId, value, 0, null, false, true);
            }
            return typeface != null;
        }
        return false;
    }

    public final void updatePaint(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        updatePaintWithFont(context, paint, callback);
        // Colors are picked for the paint's drawableState, falling back to each list's default
        // color. No text color gives black, and no shadow color gives 0, a transparent shadow.
        ColorStateList colorStateList = this.textColor;
        int color = Color.BLACK;
        if (colorStateList != null) {
            color = colorStateList.getColorForState(paint.drawableState, colorStateList.getDefaultColor());
        }
        paint.setColor(color);
        ColorStateList shadowColorStateList = this.shadowColor;
        int shadow = 0;
        if (shadowColorStateList != null) {
            shadow = shadowColorStateList.getColorForState(paint.drawableState, shadowColorStateList.getDefaultColor());
        }
        paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadow);
    }

    public final void updatePaintWithFont(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        if (hasFontResource(context)) {
            updatePaintTypeface(context, paint, loadTypeface(context));
            return;
        }
        // The fallback is set first so text can draw now. The load then replaces it through
        // PaintFontCallback if a font arrives.
        resolveTypeface();
        updatePaintTypeface(context, paint, this.font);
        loadFont(context, new PaintFontCallback(this, context, paint, callback));
    }

    public final void updatePaintTypeface(Context context, TextPaint paint, Typeface typeface) {
        // The configuration may call for a font-weight adjustment; when this returns null the
        // typeface passed in is used.
        Typeface applied = TypefaceUtils.maybeCopyWithFontWeightAdjustment(context.getResources().getConfiguration(), typeface);
        if (applied != null) {
            typeface = applied;
        }
        paint.setTypeface(typeface);
        // Only the style bits the typeface lacks are faked. Example: textStyle BOLD|ITALIC with a
        // bold typeface leaves ITALIC, giving a -0.25 skew and no fake bold.
        int fakeStyle = this.textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        paint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
        paint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            paint.setLetterSpacing(this.letterSpacing);
        }
    }
}
