/*
 * Tests that read text styles into TextAppearance and apply them to a TextPaint. The callback cb
 * records each retrieved typeface or failure code in told, in order, so tests can check both what
 * was reported and when. They also cover FallbackTypefaceCallback, line height on
 * LineHeightTextView from an app style or theme, and themed contexts that ThemeOverlayUtils builds
 * from overlay attributes.
 */
package text.appearance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.TextAppearanceFontCallback;

import com.elvalin.mobilesecurity.qrscanner.R;
import label.LabelTextHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import themed.ThemedContext;
import typefaces.TypefaceApplier;
import ui.text.LineHeightTextView;
import ui.theme.ThemeOverlayUtils;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so told starts empty every time.
     */
    final List<Object> told = new ArrayList<>();
    final TextAppearanceFontCallback cb = new TextAppearanceFontCallback() {
        public void onFontRetrieved(Typeface typeface, boolean parsed) { told.add(typeface); }
        public void onFontRetrievalFailed(int reason) { told.add(reason); }
    };

    // A framework text appearance on a paint; the style names no font resource.
    @Test
    public void appliesAppearanceToPaint() {
        // TextAppearance_Large gives a 22f text size and names no font resource, so the callback
        // is told synchronously.
        TextAppearance ta = new TextAppearance(ctx, android.R.style.TextAppearance_Large);
        TextPaint paint = new TextPaint();
        paint.setLetterSpacing(0.3f);
        ta.updatePaint(ctx, paint, cb);
        assertEquals(22f, paint.getTextSize(), 0.01f);
        assertEquals(ta.textColor.getDefaultColor(), paint.getColor());
        assertSame(ta.font, paint.getTypeface());
        assertEquals(List.of(ta.font), told);                 // told at once
        assertEquals(0.3f, paint.getLetterSpacing(), 0f);   // no letter spacing in the style: kept
    }

    // A font family given as a name resource is fetched and fails later; the fallback stays.
    @Test
    public void fontFetchFailsLater() {
        TextAppearance ta = new TextAppearance(ctx, android.R.style.TextAppearance_Material_Large);
        TextPaint paint = new TextPaint();
        ta.updatePaint(ctx, paint, cb);
        // The font is fetched by name, so nothing is reported until the main looper runs. It then
        // fails with -3, and the paint keeps the fallback ta.font.
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(-3), told);
        assertSame(ta.font, paint.getTypeface());
        ta.loadFont(ctx, cb);                                 // loaded: the cached font at once
        assertSame(ta.font, told.get(1));
        // A restricted context makes loadFont report -4 once the looper is idled.
        Context restricted = new ContextWrapper(ctx) {
            @Override public boolean isRestricted() { return true; }
        };
        new TextAppearance(ctx, android.R.style.TextAppearance_Material_Large).loadFont(restricted, cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-4, told.get(2));
    }

    @Test
    public void boldShadowAndCallbacks() {
        TextAppearance bold = new TextAppearance(ctx, android.R.style.TextAppearance_WindowTitle);
        bold.loadFont(ctx, cb);
        // WindowTitle's style loads a bold typeface.
        assertEquals(Typeface.BOLD, ((Typeface) told.get(0)).getStyle());
        TextPaint p = new TextPaint();
        // KeyboardView's style sets a black text colour and a shadow of radius 2.75 in 0xBB000000.
        new TextAppearance(ctx, android.R.style.Widget_KeyboardView).updatePaint(ctx, p, cb);
        assertEquals(0xFF000000, p.getColor());
        assertEquals(2.75f, shadowOf(p).getShadowRadius(), 0f);
        assertEquals(0xBB000000, shadowOf(p).getShadowColor());
        FallbackTypefaceCallback fallback = new FallbackTypefaceCallback(
                new TypefaceApplier(new LabelTextHelper(new View(ctx))), Typeface.MONOSPACE);
        // A failure applies the fallback face. Once cancelled, a later SERIF result is ignored, so
        // the paint keeps MONOSPACE.
        fallback.onFontRetrievalFailed(-3);                   // failed: the fallback face is drawn
        fallback.cancelled = true;
        fallback.onFontRetrieved(Typeface.SERIF, false);
        assertSame(Typeface.MONOSPACE, fallback.owner.helper.paint.getTypeface());
    }

    // The app's own fontFamily and lineHeight in a text appearance; the theme can turn the line height off.
    @Test
    public void lineHeightView() {
        assertEquals("monospace", new TextAppearance(ctx, R.style.TestAppearance).fontFamilyName);
        LineHeightTextView view = new LineHeightTextView(ctx, null, 0);
        view.setTextAppearance(ctx, R.style.TestAppearance);
        // TestAppearance's lineHeight of 40 is applied under the default theme. Under
        // TestLineHeightOff it is not.
        assertEquals(40, view.getLineHeight());
        Context off = new android.view.ContextThemeWrapper(ctx, R.style.TestLineHeightOff);
        LineHeightTextView kept = new LineHeightTextView(off, null, 0);
        kept.setTextAppearance(off, R.style.TestAppearance);
        assertNotEquals(40, kept.getLineHeight());
        TypedArray a = ctx.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.minHeight, "10px").addAttribute(android.R.attr.lineHeight, "30px").build(),
                new int[]{android.R.attr.minHeight, android.R.attr.lineHeight, android.R.attr.lineSpacingExtra});
        // Index 2 (lineSpacingExtra) is unset, so the value comes from index 1 (30px) before index
        // 0 (10px) is reached. Given index 2 alone, nothing is found and the result is -1.
        assertEquals(30, LineHeightTextView.resolveDimensionPixelSize(ctx, a, 2, 1, 0));
        assertEquals(-1, LineHeightTextView.resolveDimensionPixelSize(ctx, a, 2));
    }

    @Test
    public void themeOverlay() {
        // With no overlay attributes, the same context comes back.
        assertSame(ctx, overlay(ctx));
        Context themed = overlay(ctx, "Dark", null, "Light");
        // materialThemeOverlay Dark gives a ThemedContext with that style; app:theme Light then
        // makes the theme light.
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ThemedContext) themed).themeResId);
        assertTrue(isLight(themed));                          // app:theme over the overlay
        // A context that is already themed is returned as is.
        assertSame(themed, overlay(themed, "Dark", null, "Light"));
        assertFalse(isLight(overlay(ctx, "Light", "Dark", "Light")));   // android:theme wins
    }

    // ThemeOverlay.AppCompat styles for materialThemeOverlay, android:theme and app:theme.
    static Context overlay(Context context, String... values) {
        // values[i] fills attrs[i] in order as a ThemeOverlay.AppCompat style, and null skips that
        // attribute; default style attribute and resource are both 0.
        org.robolectric.android.AttributeSetBuilder set = Robolectric.buildAttributeSet();
        int[] attrs = {R.attr.materialThemeOverlay, android.R.attr.theme, R.attr.theme};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                set.addAttribute(attrs[i], "@style/ThemeOverlay.AppCompat." + values[i]);
            }
        }
        return ThemeOverlayUtils.createThemeContext(context, set.build(), 0, 0);
    }

    static boolean isLight(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        // A nonzero resolved value means the theme is light; an unresolved attribute leaves the
        // data 0.
        return value.data != 0;
    }
}
