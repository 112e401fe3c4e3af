/*
 * Shadows android.hardware.Camera for Robolectric. open can fail or rewrite the offered preview
 * sizes, and startPreview records the camera in live, where Device.look calls frame to push the
 * scene through the app's preview callback. takePicture hands back a JPEG of the same scene, and
 * view draws what the camera sees for both paths. The resetter clears the statics between tests.
 */
package host;

import android.graphics.*;
import android.hardware.Camera;

import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera: Robolectric's, looking at scene. Its preview frames (NV21) and its picture
 * (a JPEG, from the four-argument takePicture the app calls) show that image. Native graphics.
 * It may be missing, or offer other preview sizes.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    public static Bitmap scene;         // what the camera sees; null: a white view
    public static HostCamera live;      // the camera whose preview runs, if any
    public static boolean none;         // Camera.open() finds no camera
    public static String previewSizes;  // the preview sizes offered ("1280x720,640x480"); null: the host's
    @RealObject private Camera camera;

    @Resetter
    public static void reset() {
        scene = null;
        live = null;
        none = false;
        previewSizes = null;
    }

    @Implementation
    protected static Camera open() {
        if (none) return null;
        Camera camera = ShadowCamera.open();
        // Rewrites the parameter that getSupportedPreviewSizes parses, so the app picks among
        // these sizes.
        if (previewSizes != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("preview-size-values", previewSizes);
            camera.setParameters(parameters);
        }
        return camera;
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        live = this;
    }

    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        // Only the live camera clears live, so stopping an older camera leaves a newer preview
        // running.
        if (live == this) live = null;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        // The raw and postview callbacks never get data; the JPEG is drawn at the current picture
        // size with quality 90.
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) {
            Camera.Size size = camera.getParameters().getPictureSize();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            view(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** One preview frame of the scene to the app's preview callback. */
    public void frame() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        int[] px = new int[w * h];
        view(w, h).getPixels(px, 0, w, 0, 0, w, h);
        // A full-size Y plane followed by a half-size interleaved V,U plane: 640x480 needs 307200
        // + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < px.length; i++) {
            int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]);
            // The weights sum to 256, so >> 8 divides by 256: white gives (77+150+29)*255 >> 8 =
            // 255.
            nv21[i] = (byte) ((77 * r + 150 * g + 29 * b) >> 8);
            int x = i % w, y = i / w;
            if ((x & 1) == 0 && (y & 1) == 0) {   // a V,U pair per 2x2 pixels
                // Row y/2 of the chroma plane, then column x: with w = 4, pixel (2, 2) puts V at
                // 16 + 4 + 2 = 22 and U at 23.
                int uv = w * h + (y / 2) * w + x;
                // For white, 128*255 - 107*255 - 21*255 = 0, so both chroma bytes are 128.
                nv21[uv] = (byte) (((128 * r - 107 * g - 21 * b) >> 8) + 128);
                nv21[uv + 1] = (byte) (((-43 * r - 85 * g + 128 * b) >> 8) + 128);
            }
        }
        invokePreviewCallback(nv21);
    }

    /** The scene scaled to fit w x h, centred on white. */
    static Bitmap view(int w, int h) {
        Bitmap view = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(view);
        canvas.drawColor(Color.WHITE);
        if (scene != null) {
            // The smaller ratio keeps the scene's proportions: a 100x100 scene in 640x480 gives k
            // = 4.8, drawn as 480x480 from (80, 0) to (560, 480).
            float k = Math.min((float) w / scene.getWidth(), (float) h / scene.getHeight());
            int sw = Math.round(scene.getWidth() * k), sh = Math.round(scene.getHeight() * k);
            canvas.drawBitmap(scene, null, new Rect((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2), null);
        }
        return view;
    }
}
