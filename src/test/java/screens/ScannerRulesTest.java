/*
 * Checks the scanner activity's static camera helpers and its setup paths on a Robolectric device.
 * It covers choosing a picture size and focus mode from the camera's parameter lists, recording
 * the shutter-sound preference from camera2 capabilities, scaling a preview to cover the screen,
 * answering a storage denial, sizing the preview before asking for camera access, and giving up
 * when no camera is found. Each test launches a fresh MainActivity after resetting the host
 * device.
 */
package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import app.qrscanner.handlers.CameraSetupTask;

import com.elvalin.mobilesecurity.qrscanner.MainActivity;
import com.elvalin.mobilesecurity.qrscanner.R;
import com.google.android.gms.vision.CameraSource;

import geometry.Point;

import host.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

/** The rules the scanner screen rests on: size choice, scaling, permission answers, no camera. */
@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {
    private MainActivity a;

    @Before
    public void launch() {
        Device.reset();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens a camera in a new session and overwrites its supported picture sizes and focus modes
     * with the given comma lists. It then runs configureCamera for a 1920x1080 screen and returns
     * the parameters that call left.
     */
    private Camera.Parameters configure(String pictureSizes, String focusModes) {
        CameraSource session = new CameraSource();
        session.camera = Camera.open();
        Camera.Parameters p = session.camera.getParameters();
        p.set("picture-size-values", pictureSizes);
        p.set("focus-mode-values", focusModes);
        session.camera.setParameters(p);
        Point screen = new Point();
        screen.xPos = 1920;
        screen.yPos = 1080;
        MainActivity.configureCamera(a, session, screen);
        return session.camera.getParameters();
    }

    private static String size(Camera.Parameters p) {
        return p.getPictureSize().width + "x" + p.getPictureSize().height;
    }

    @Test
    public void configureCameraPicksPictureSizeFocusAndShutterSetting() {
        Camera cam = Camera.open();
        // Empty counts as sorted, equal neighbouring widths are allowed, and any drop in width is
        // not.
        assertTrue(MainActivity.isSortedByWidth(new ArrayList<>()));
        assertTrue(MainActivity.isSortedByWidth(Arrays.asList(cam.new Size(640, 480), cam.new Size(1280, 720), cam.new Size(1280, 960))));
        assertFalse(MainActivity.isSortedByWidth(Arrays.asList(cam.new Size(1920, 1080), cam.new Size(640, 480))));

        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(chars).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR});
        // Camera "0" lists its capabilities in this order, which decides where the capability scan
        // stops.
        shadowOf(a.getSystemService(CameraManager.class)).addCamera("0", chars);

        // Ascending: forward, widths under 1280 only, so 16:9 1280x720 is out.
        Camera.Parameters p = configure("640x480,1280x720,1920x1080", "auto,continuous-picture");
        assertEquals("640x480", size(p));
        // continuous-picture is taken over auto when both are listed.
        assertEquals("continuous-picture", p.getFocusMode());
        // The scan stopped at BACKWARD_COMPATIBLE, before MANUAL_SENSOR.
        assertFalse(a.getSharedPreferences("PREFERENCE_SETTINGS", 0).contains("CAN_DISABLE_SHUTTERSOUND"));

        shadowOf(chars).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR});
        // No camera in the session: nothing is set.
        assertNull(MainActivity.getCamera(null));
        // An empty session has no camera, so configureCamera writes no preference.
        MainActivity.configureCamera(a, new CameraSource(), new Point());
        assertFalse(a.getSharedPreferences("PREFERENCE_SETTINGS", 0).contains("TURN_ON_CAMERA_SOUND"));
        // Otherwise backward, widths up to 1280; on a tie the first scanned stays (960x540 over
        // 1280x720, both 16:9, and over 640x480).
        p = configure("1920x1080,1280x720,800x600", "fixed,auto");
        assertEquals("1280x720", size(p));
        assertEquals("auto", p.getFocusMode());
        assertEquals("960x540", size(configure("1280x720,960x540,640x480", "auto")));
        // Once MANUAL_SENSOR is the only capability listed, the configuring runs above store
        // TURN_ON_CAMERA_SOUND as true.
        assertTrue(a.getSharedPreferences("PREFERENCE_SETTINGS", 0).getBoolean("TURN_ON_CAMERA_SOUND", false));
    }

    @Test
    public void scaleCoversTheTarget() {
        // Width ratio: the height stays 2340 and the width becomes 720 * 2340 / 1280 = 1316.25,
        // kept as 1316; the result still covers 1080 by 2340.
        Point w = MainActivity.scaleWithWidthRatio(1080, 2340, 1280, 720);
        assertEquals(1316, w.xPos);
        assertEquals(2340, w.yPos);
        // Height ratio: 1280 * 2340 / 720 = 4160 wide by 2340 high.
        Point h = MainActivity.scaleWithHeightRatio(1080, 2340, 1280, 720);
        assertEquals(4160, h.xPos);
        assertEquals(2340, h.yPos);
    }

    // Storage denied where a rationale is due: the toast asks to allow it (GalleryScanTest has the other answers).
    @Test
    public void storageDeniedWithRationaleAsksToAllow() {
        String[] perm = {Manifest.permission.READ_MEDIA_IMAGES};
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], true);
        // Answering request 1002 with a denial while a rationale is due only shows a toast and
        // starts nothing.
        a.onRequestPermissionsResult(1002, perm, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.permission_denied_storage_readonly), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @Config(shadows = HostCamera.class)
    public void cameraSetupSizesThePreviewAndWaitsForPermission() {
        // The preview sizes the HostCamera shadow reports, listed out of order.
        HostCamera.previewSizes = "1920x1080,1280x720,1600x900,640x480";
        // Before layout the view has no size: no session, and the next run sizes again.
        a.previewView.layout(0, 0, 0, 0);
        // With a zero-size view the task ends without creating a session.
        new CameraSetupTask(a, 0).run();
        assertNull(a.cameraSession);
        a.previewView.layout(0, 0, 1080, 1920);
        new CameraSetupTask(a, 0).run();
        // Nearest 16:9 first, then the widest among sizes within 0.2 of it.
        assertEquals(1920, a.scanner.xPos);
        assertEquals(1080, a.scanner.yPos);
        assertEquals(1080, a.previewView.getLayoutParams().width);
        assertEquals(1920, a.previewView.getLayoutParams().height);
        assertEquals(1920, a.cameraSession.requestedPreviewWidth);
        assertNull("not started without permission", a.cameraSession.camera);
        // Without camera access the session is built but its camera is not opened, and the
        // permission is requested with code 1001.
        assertEquals(1001, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    @Config(shadows = HostCamera.class)
    public void cameraStartWithoutCameraFeatureOrCamera() {
        // The HostCamera shadow now reports no camera at all.
        HostCamera.none = true;
        a.startCameraIfPermitted();
        // Without the camera feature, the start returns before asking for any permission.
        assertNull(shadowOf(a).getLastRequestedPermission());

        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A sticky storage-low broadcast makes the start show the storage error first.
        a.sendStickyBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        a.startCameraIfPermitted();
        assertEquals(a.getString(R.string.storage_error), ShadowToast.getTextOfLatestToast());
        // The no-camera toast is posted to the main looper and only appears after idling; the
        // activity then finishes without a session.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(a.cameraSession);
    }
}
