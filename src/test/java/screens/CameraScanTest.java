/*
 * Checks the live camera scan and the picture on the result screen. A fake camera is given, the
 * surfaces are created and the camera permission is granted before any frames are fed. The
 * orientation test builds JPEGs with a single Exif entry and reads back the shown bitmap's width
 * and the place of a marked corner.
 */
package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;

import com.elvalin.mobilesecurity.qrscanner.*;

import host.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.*;

import java.io.ByteArrayOutputStream;

/** JOBS.md 2: the live camera scan. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class)
public class CameraScanTest {
    /** Permission 1001, the session, then a code is taken only when read twice in a row. */
    @Test
    public void codeReadTwiceOpensResultPageWithTextAndPicture() throws Exception {
        Device.giveCamera(true);
        MainActivity main = (MainActivity) Device.launch();
        Device.createSurfaces(main);
        // The first request is the camera one, with request code 1001; granting it starts the
        // session that the frames go to.
        assertEquals("android.permission.CAMERA (request 1001)", Device.answerPermissions(main, true));
        Bitmap code = Device.qr("hello host", 300);
        Device.look(code, 1);
        Device.look(Device.qr("B", 200), 1);
        // code, B, code: B breaks the run, so this second read of code counts only as a first one
        // again and nothing starts.
        Device.look(code, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        Device.look(null, 1);   // no code: the count stays
        // The null frame left the count at 1, so this read makes two in a row and the result page
        // opens.
        Device.look(code, 1);
        ActivityResultPage page = (ActivityResultPage) Device.next(main);
        assertEquals("hello host", page.resultText.getText().toString());
        // the picture, in the size configureCamera picked
        assertEquals(320, ((BitmapDrawable) page.previewImage.getDrawable()).getBitmap().getWidth());
        Device.answerPermissions(page, true);
        // Two reads in a row start nothing while the result page is in front.
        Device.look(code, 2);   // no second picture until the scanner resumes
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** EXIF orientations 3, 6, 8 turn the picture, mirrored ones don't; either byte order. */
    @Test
    public void pictureIsTurnedByItsExifOrientation() throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        new Canvas(source).drawRect(0, 0, 10, 10, new Paint());   // a black top-left corner
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        byte[] plain = jpeg.toByteArray();
        // orientation, little endian?, width, the black corner's place
        int[][] cases = {{6, 0, 20, 16, 3}, {3, 1, 40, 36, 16}, {8, 0, 20, 3, 36}, {2, 1, 40, 3, 3}};
        for (int[] c : cases) {
            ActivityResultPage page = Fixture.resultPage(Fixture.withExifOrientation(plain, c[0], c[1] == 1), "picture");
            Bitmap shown = ((BitmapDrawable) page.previewImage.getDrawable()).getBitmap();
            assertEquals("orientation " + c[0], c[2], shown.getWidth());
            // JPEG blurs the colours, so a dark pixel is taken as red below 60 rather than exact
            // black.
            assertTrue("orientation " + c[0], Color.red(shown.getPixel(c[3], c[4])) < 60);
        }
    }
}
