package J0;

// Stands in for Play Services vision's camera source (shortened f_2): drives
// android.hardware.Camera (under Robolectric its camera), previews into a SurfaceHolder and hands
// each preview frame to the frame processor k.

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class f_2 {
    public Context a;                       // the scanning activity
    public final Object b = new Object();   // camera lock
    public Camera c;                        // the open camera; MainActivity.getCamera reads it by reflection
    public int d;                           // facing: 0 back, the one Camera.open() opens
    public float g;                         // wanted preview frames per second
    public int h;                           // wanted preview width
    public int i;                           // wanted preview height
    public a_2 k;                           // frame processor
    int width, height;                      // preview size the camera took

    // start: opens the back camera, sets the preview size, format and the frame rate range
    // nearest g, and starts the preview into holder with its frames going to k
    public f_2 a(SurfaceHolder holder) throws IOException {
        synchronized (b) {
            if (c != null) {
                return this;
            }
            Camera camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back camera");
            }
            Camera.Parameters params = camera.getParameters();
            params.setPreviewSize(h, i);
            params.setPreviewFormat(ImageFormat.NV21);
            int[] best = null;
            for (int[] range : params.getSupportedPreviewFpsRange()) {
                if (best == null || Math.abs(g * 1000 - range[0]) + Math.abs(g * 1000 - range[1])
                        < Math.abs(g * 1000 - best[0]) + Math.abs(g * 1000 - best[1])) {
                    best = range;
                }
            }
            if (best != null) {
                params.setPreviewFpsRange(best[0], best[1]);
            }
            camera.setParameters(params);
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(k);
            camera.startPreview();
            c = camera;
        }
        return this;
    }

    // Stops the preview and releases the camera; a(holder) opens it again
    public void stop() {
        synchronized (b) {
            if (c != null) {
                c.stopPreview();
                c.setPreviewCallback(null);
                c.release();
                c = null;
            }
        }
    }

    // release: stops the camera (the caller releases the processor's detector)
    public void b() {
        stop();
    }
}
