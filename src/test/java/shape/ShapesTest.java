/*
 * Robolectric tests for the shape drawing helpers and for module version lookup. ShapeState
 * drawables are drawn into a ShadowCanvas, whose recorded path and paint are then checked. Corner
 * size offsets, edge drawing and the shadow paint arrays are tested directly. For module lookup, a
 * test ContentProvider registered under DynamiteLoader.AUTHORITY answers one row, and fresh()
 * clears the loader's static fields so every lookup starts with no choice made. The last test
 * checks which collection type each kind number creates.
 */
package shape;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.res.ColorStateList;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import app.webhistory.AppDatabaseHelper;
import collections.CollectionHolder;
import com.google.android.gms.dynamite.DynamiteModule$DynamiteLoaderClassLoader;
import dynamite.DynamiteLoader;
import dynamite.ModuleClassLoader;
import elevation.ElevationOverlay;
import graphics.ShadowPaints;
import modules.VersionSelection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowCanvas;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ShapesTest {
    /**
     * A corner size of 4 for any bounds, used as the innermost size of the offsets.
     */
    final CornerSize four = bounds -> 4f;

    // The state's drawable fills its bounds less the insets, in the fill colour and alpha.
    @Test
    public void stateDrawsItsShape() {
        // Bounds of 0,0,100,50 less insets left 10 and top 5 give the path bounds 10,5,100,50.
        ShapeState state = new ShapeState(new ShapeAppearanceModel(new OffsetSize(2, new OffsetSize(3, four))));
        state.fillTint = ColorStateList.valueOf(0xFF112233);
        state.insetLeft = 10;
        state.insetTop = 5;
        Drawable d = state.newDrawable();
        d.setBounds(0, 0, 100, 50);
        d.setAlpha(128);
        // The canvas keeps each path and paint it is asked to draw, so index 0 is this drawable's
        // fill.
        ShadowCanvas canvas = draw(d);
        assertEquals(new RectF(10, 5, 100, 50), bounds(canvas.getDrawnPath(0)));
        assertEquals(0xFF112233, canvas.getDrawnPathPaint(0).getColor());
        assertEquals(128, canvas.getDrawnPathPaint(0).getAlpha());
    }

    @Test
    public void cornerSizesAndOverlay() {
        OffsetSize nested = new OffsetSize(2, new OffsetSize(3, four));
        // Nested offsets add up: 2 + 3 around four equals OffsetSize(5, four), and its size is 4 +
        // 5 = 9.
        assertEquals(new OffsetSize(5, four), nested);
        assertEquals(9f, nested.getCornerSize(new RectF()), 0f);
        // An offset of -6 gives 4 - 6 = -2, which is clamped to 0.
        assertEquals(0f, new OffsetSize(-6, four).getCornerSize(new RectF()), 0f);
        // Raised by its whole max elevation, the fill takes the overlay colour
        ShapeState state = new ShapeState((ShapeAppearanceModel) null);
        state.fillTint = ColorStateList.valueOf(Color.BLACK);
        state.elevationOverlay = new ElevationOverlay(Color.WHITE, 8);
        state.elevation = 8;
        Drawable d = state.newDrawable();
        d.setBounds(0, 0, 10, 10);
        assertEquals(Color.WHITE, draw(d).getDrawnPathPaint(0).getColor());
    }

    @Test
    public void edgesDrawIntoPath() {
        ResultHolder r = new ResultHolder();
        new ArcEdge().z(r, 3, 2);                    // a quarter arc of radius 6
        new ModuleLoader(0).drawEdge(10, 1, 2, r);   // then a line to (10, 0)
        // The arc and the line together span x from 0 to 10 and y from 0 to 6.
        assertEquals(new RectF(0, 0, 10, 6), bounds(r.path));
    }

    @Test
    public void shadowPaintsGradientStops() {
        ShadowPaints paints = new ShadowPaints();
        // The edge paint colour and the middle shadow colour are fixed values.
        assertEquals(0x44000000, paints.edgePaint.getColor());
        assertEquals(0x14000000, paints.shadowColor_mid);
        // Each colour buffer fits its stops, as a gradient needs
        new LinearGradient(0, 0, 0, 1, ShadowPaints.shadowColors, ShadowPaints.shadowPositions, Shader.TileMode.CLAMP);
        new LinearGradient(0, 0, 0, 1, ShadowPaints.endColors, ShadowPaints.endPositions, Shader.TileMode.CLAMP);
    }

    static RectF bounds(Path path) {
        // computeBounds with exact true measures the path's curves, not just its control points.
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    static ShadowCanvas draw(Drawable d) {
        // A 100x50 bitmap matches the bounds used in the drawing tests.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        d.draw(canvas);
        return shadowOf(canvas);
    }

    static Object[] row;   // the device's module provider answers this row (version, path), or nothing

    /**
     * A minimal provider whose query always returns a cursor with the columns version and path,
     * holding row when it is set and empty otherwise. The other operations do nothing.
     */
    public static class Provider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version", "path"});
            if (row != null) cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    final Context ctx = RuntimeEnvironment.getApplication();
    final ModuleLoader loader = new ModuleLoader(0);

    @Before
    public void fresh() {
        // Clears the loader's static state and row, then registers the provider again.
        // loaderChoice also calls this between cases, so each lookup starts unchosen.
        DynamiteLoader.useV2Loader = null;
        DynamiteLoader.modulePath = null;
        DynamiteModule$DynamiteLoaderClassLoader.sClassLoader = null;
        row = null;
        Robolectric.setupContentProvider(Provider.class, DynamiteLoader.AUTHORITY);
    }

    // The app's descriptor gives the local version, the device's provider the remote one.
    @Test
    public void evaluatesLocalAgainstRemote() {
        row = new Object[]{7, ""};
        // Row version 7 with an empty path; the helper created with 0 evaluates module "qrtest".
        VersionSelection s = new AppDatabaseHelper(0).evaluate(ctx, "qrtest", loader);
        assertEquals(7, s.localVersion);
        assertEquals(1, s.result);                // remote (7) as new as local: remote
        assertNull(DynamiteLoader.useV2Loader);   // no module path: the choice is not made yet
        // A module the app doesn't describe has local version 0.
        assertEquals(0, loader.getLocalModuleVersion(ctx, "absent"));
    }

    // The device's provider answers the row; the loader chooses on its first lookup.
    int version(Object... answer) {
        // Sets the row the provider answers, then asks the loader for the module version with the
        // flag true.
        row = answer;
        return loader.loadModuleVersion(ctx, "qrtest", true);
    }

    @Test
    public void loaderChoice() {
        // An empty answer gives version 0. That first lookup stores the system class loader and
        // sets useV2Loader to false.
        assertEquals(0, version((Object[]) null));
        assertSame(ClassLoader.getSystemClassLoader(), DynamiteModule$DynamiteLoaderClassLoader.sClassLoader);
        assertEquals(Boolean.FALSE, DynamiteLoader.useV2Loader);
        // With no remote version, evaluate gives -1 for "qrtest" and 0 for a module with no local
        // version either.
        assertEquals(-1, new AppDatabaseHelper(0).evaluate(ctx, "qrtest", loader).result);
        assertEquals(0, new AppDatabaseHelper(0).evaluate(ctx, "absent", loader).result);
        assertEquals(4, version(4, "/x"));
        assertNull(DynamiteLoader.modulePath);    // the local lookup keeps no path
        fresh();
        ClassLoader shared = new ClassLoader() { };
        // A class loader already set is reused as DynamiteLoader.classLoader, and the row's path
        // "/y" is kept.
        DynamiteModule$DynamiteLoaderClassLoader.sClassLoader = shared;
        assertEquals(3, version(3, "/y"));
        assertSame(shared, DynamiteLoader.classLoader);
        assertEquals("/y", DynamiteLoader.modulePath);
        fresh();
        // A path with no loader set makes the lookup create a ModuleClassLoader and set
        // useV2Loader to true.
        assertEquals(5, version(5, "/z/module.apk"));
        assertTrue(DynamiteModule$DynamiteLoaderClassLoader.sClassLoader instanceof ModuleClassLoader);
        assertEquals(Boolean.TRUE, DynamiteLoader.useV2Loader);
    }

    @Test
    public void collectionsByKind() {
        // The number given to each constructor alone decides which collection type is created.
        assertTrue(new ModuleLoader(7).createCollection() instanceof ArrayDeque);
        assertTrue(new ModuleLoader(8).createCollection() instanceof ConcurrentHashMap);
        assertTrue(new ModuleLoader(3).createCollection() instanceof CollectionHolder);
        assertTrue(new AppDatabaseHelper(6).createContainer() instanceof TreeSet);
        assertTrue(new AppDatabaseHelper(7).createContainer() instanceof ArrayList);
        assertTrue(new AppDatabaseHelper(0).createContainer() instanceof TreeMap);
    }
}
