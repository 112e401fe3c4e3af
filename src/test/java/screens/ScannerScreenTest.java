/*
 * Robolectric tests that drive the launcher's scanner screen through the host.Device helper. Each
 * test starts from Device.reset, launches MainActivity, then clicks its buttons, menu items or
 * dialog buttons. It then checks the started intents, toasts, camera parameters, button drawables
 * and the WebSiteInfo table the screen seeds. Camera tests must grant the permission and give a
 * camera before launch, and create surfaces after it. Dialog button answers only take effect once
 * the main looper is idled.
 */
package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.ActivitySettings;
import com.elvalin.mobilesecurity.qrscanner.MainActivity;
import com.elvalin.mobilesecurity.qrscanner.R;

import host.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 3, 4, 5, 7, 8: the scanner screen started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ScannerScreenTest {
    /**
     * Robolectric's application, fetched fresh after each reset; used for permission grants, the
     * database path and the media content resolver.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before every test, so each launch sees the device's reset state rather than what an
        // earlier test left.
        Device.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static MainActivity launch() throws Exception {
        return (MainActivity) Device.launch();
    }

    // Camera permission granted; the device answers the preview surface (Robolectric never creates one).
    private MainActivity launchWithCamera(boolean flash) throws Exception {
        // Permission and camera must exist before launch so the activity can open a session as it
        // starts; surfaces need the launched activity, so they come last.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Device.giveCamera(flash);
        MainActivity a = launch();
        Device.createSurfaces(a);
        return a;
    }

    private int siteRows() {
        // Opens the app's database file directly, with flags 0, to read what the screen wrote
        // without going through app code.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ElvaLinQRScanner.db").getPath(), null, 0);
        try (Cursor c = db.query("WebSiteInfo", new String[] {"Url"}, null, null, null, null, "Url")) {
            StringBuilder urls = new StringBuilder();
            while (c.moveToNext()) urls.append(c.getString(0)).append(' ');
            if (c.getCount() == 2) assertEquals("https://duckduckgo.com/ www.google.com ", urls.toString());
            return c.getCount();
        } finally {
            // Closed in finally so a failed assertion doesn't leave the database open for the next
            // query.
            db.close();
        }
    }

    private static byte[] png(int color) {
        // An 8x8 image of one solid colour is enough, because the test only samples one pixel of
        // the scaled thumbnail.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // A picture in the device's MediaStore (Robolectric's media provider).
    private void addImage(long date, int color) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATE_ADDED, date);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        app.getContentResolver().update(uri, v, null, null);   // the host's insert stamps its own date
        // Registers the PNG bytes as the stream for this uri, so a reader of the image gets a real
        // decodable picture.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(color)));
    }

    @Test
    public void job1_screenOpensSeedsOnceAndShowsNewestImage() throws Exception {
        // DATE_ADDED values 100, 200 and 50: the newest is 200, so the gallery button must show
        // the blue image, not the one inserted last (green).
        addImage(100, Color.RED);
        addImage(200, Color.BLUE);   // the newest
        addImage(50, Color.GREEN);
        MainActivity a = launch();

        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_settings));
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_about));
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewCameraOverlay).getVisibility());
        assertTrue(a.flashButton.hasOnClickListeners() && a.fileButton.hasOnClickListeners()
                && a.galleryButton.hasOnClickListeners());

        Bitmap icon = ((BitmapDrawable) a.galleryButton.getDrawable()).getBitmap();
        // The thumbnail is scaled to 124x124. Pixel (60, 60) lies near its centre, so it is blue
        // whatever the scaling does at the edges.
        assertEquals(124, icon.getWidth());
        assertEquals(124, icon.getHeight());
        assertEquals(Color.BLUE, icon.getPixel(60, 60));

        // The first launch seeds exactly two site rows.
        assertEquals(2, siteRows());
        // A second launch seeds nothing: the entries deleted since stay gone.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ElvaLinQRScanner.db").getPath(), null, 0);
        // All rows are deleted and the screen is launched again. Finding 0 rows proves seeding ran
        // only on the first launch and does not refill the table.
        db.delete("WebSiteInfo", null, null);
        db.close();
        launch();
        assertEquals(0, siteRows());
    }

    @Test
    public void job3_flashTogglesTorchAndIcon() throws Exception {
        MainActivity a = launchWithCamera(true);
        assertNotNull("camera session started", a.cameraSession);
        Camera camera = MainActivity.getCamera(a.cameraSession);

        // First click switches the camera to "torch" and shows lantern_on; the second returns it
        // to "off" with lantern_off.
        a.flashButton.performClick();
        assertEquals("torch", camera.getParameters().getFlashMode());
        assertEquals(R.drawable.lantern_on, shadowOf(a.flashButton.getDrawable()).getCreatedFromResId());
        a.flashButton.performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals(R.drawable.lantern_off, shadowOf(a.flashButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void job3_flashToastsWithoutFlashOrSession() throws Exception {
        MainActivity a = launch();
        // Without a camera session or the flash feature, the click only toasts "not supported".
        a.flashButton.performClick();
        assertEquals(a.getString(R.string.flashlight_not_supported), ShadowToast.getTextOfLatestToast());

        // With the feature reported but still no session, the toast changes to "unavailable" and
        // flashOn stays false.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        a.flashButton.performClick();
        assertEquals(a.getString(R.string.flashlight_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(a.flashOn);
    }

    @Test
    public void job4_overlayTapAutofocusesInAutoOrMacroOnly() throws Exception {
        MainActivity a = launchWithCamera(false);
        Camera camera = MainActivity.getCamera(a.cameraSession);
        View overlay = a.findViewById(R.id.inactiveOverlay);

        // The same Parameters object is changed and set again for each mode. Continuous-picture
        // gets no autofocus request on tap, while macro does.
        Camera.Parameters p = camera.getParameters();
        p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(p);
        overlay.performClick();
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());

        p.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        camera.setParameters(p);
        overlay.performClick();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void job5_fileButtonOpensHistoryAndClosesScanner() throws Exception {
        MainActivity a = launch();
        a.fileButton.performClick();
        // getNextStartedActivity removes the intent it returns, so each intent is checked once.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityHistory.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // A dialog button answers through the dialog's handler.
    private static void click(AlertDialog d, int button) {
        // The dialog posts the button's message to its handler, so the looper must be idled before
        // the activity sees the answer.
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog denyCamera(MainActivity a, boolean rationale) {
        // The rationale flag decides which dialog the denied result for request 1001 produces.
        // Both dialogs share the allowCamera title, checked here.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        a.onRequestPermissionsResult(1001, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(a.getString(R.string.allowCamera), shadowOf(d).getTitle().toString());
        return d;
    }

    @Test
    public void job7_cameraDeniedDialogs() throws Exception {
        MainActivity a = launch();
        // With rationale: ask again (request 1001 anew) or close.
        AlertDialog d = denyCamera(a, true);
        assertEquals(a.getString(R.string.permissionButton2), d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(d, AlertDialog.BUTTON_POSITIVE);
        // With rationale, the positive button requests the permission again with the same code
        // 1001, and the screen stays open.
        assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);
        assertFalse(a.isFinishing());

        // Without: app settings for this package, or close.
        d = denyCamera(a, false);
        assertEquals(a.getString(R.string.permissionButton), d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(d, AlertDialog.BUTTON_POSITIVE);
        // Without rationale, the positive button opens the system app details page for this
        // package (data "package:" plus the package name) and shows a toast.
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        assertEquals(a.getString(R.string.permission_permanently_denied_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A third denial; its negative button closes the screen.
        click(denyCamera(a, false), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void job7_rationaleDialogCloseFinishes() throws Exception {
        MainActivity a = launch();
        click(denyCamera(a, true), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void job8_menuOpensSettingsAndWebsite() throws Exception {
        MainActivity a = launch();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the item is handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_settings, 0));
        assertEquals(ActivitySettings.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.menu_about, 0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The about item opens the websiteUrl string as an ACTION_VIEW intent.
        assertEquals(a.getString(R.string.websiteUrl), web.getDataString());
    }
}
