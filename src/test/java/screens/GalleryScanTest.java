/*
 * Checks the gallery scan from end to end. pick taps the gallery button, grants the request and
 * hands a PNG to the file chooser, then returns the screen the chooser starts. One test covers a
 * chooser recreated while its picker is open, an image with no code, and a large image decoded at
 * reduced size. The other denies the image permission and then, with the rationale flag set,
 * follows the explanation dialog to the app's settings.
 */
package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.elvalin.mobilesecurity.qrscanner.*;

import host.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;

/** JOBS.md 6: the gallery scan. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class)
public class GalleryScanTest {
    static Activity pick(MainActivity main, Bitmap image) throws Exception {
        main.galleryButton.performClick();
        Device.answerPermissions(main, true);
        Activity chooser = Device.next(main);   // ActivityFileChoose
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A PNG at quality 100 keeps the code's pixels exact.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Device.pick(chooser, png.toByteArray());
        return Device.next(chooser);
    }

    @Test
    public void pickedImageIsDecodedOrClosedWithToast() throws Exception {
        // Recreated while the picker is open: no second picker, the screen closes on its return, the pick is read.
        ActivityFileChoose chooser = Robolectric.buildActivity(ActivityFileChoose.class).setup().recreate().get();
        // The first call takes the picker started during setup; null from the second shows that
        // the recreated screen started no second picker.
        shadowOf(chooser).getNextStartedActivity();
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertTrue(chooser.isFinishing());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Device.qr("turned", 400).compress(Bitmap.CompressFormat.PNG, 100, png);
        Device.pick(chooser, png.toByteArray());
        assertEquals("turned", ((ActivityResultPage) Device.next(chooser)).resultText.getText().toString());
        MainActivity main = (MainActivity) Device.launch();
        // A blank 200x200 bitmap holds no code, so a toast is shown and the screen closes.
        Activity page = pick(main, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));   // no code
        assertEquals("No code was found in this image", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        page = pick(main, Device.qr("from the gallery", 1400));
        assertEquals("from the gallery", ((ActivityResultPage) page).resultText.getText().toString());
        // over 1280 px: inSampleSize 4
        assertEquals(350, ((BitmapDrawable) ((ActivityResultPage) page).previewImage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void deniedToastsThenRationaleOpensAppSettings() throws Exception {
        MainActivity main = (MainActivity) Device.launch();
        main.galleryButton.performClick();
        // Denying returns the request's description; the image permission uses request code 1002.
        assertEquals("android.permission.READ_MEDIA_IMAGES (request 1002)", Device.answerPermissions(main, false));
        assertEquals("Access to your images was denied", ShadowToast.getTextOfLatestToast());
        // With the rationale flag on, the next tap shows the explanation dialog instead of asking
        // again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES", true);
        main.galleryButton.performClick();
        assertTrue(Device.screen(main).contains("Permission needed"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run, so the settings intent has been started.
        Device.settle();
        // The settings screen is opened for this app through a package: URI built from its package
        // name.
        assertEquals("package:" + main.getPackageName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
