package com.google.android.gms.vision;

// Stands in for Play Services vision's CameraSource: drives android.hardware.Camera (under
// Robolectric its camera), previews into a SurfaceHolder and hands each preview frame to the frame
// processor.

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraSource {
    public Context context;                          // the scanning activity
    public final Object cameraLock = new Object();
    public Camera camera;                            // open; MainActivity.getCamera reads it by reflection
    /**
     * start ignores this and always calls Camera.open(), unlike the library's CameraSource, which
     * opens the camera whose facing matches.
     */
    public int facing;                               // 0 back, the one Camera.open() opens
    public float requestedFps;                       // preview frames per second
    public int requestedPreviewWidth;
    public int requestedPreviewHeight;
    public FrameProcessor frameProcessor;
    public int previewWidth, previewHeight;          // preview size the camera took

    // Opens the back camera, sets the preview size, format and the frame rate range nearest
    // requestedFps, and starts the preview into holder with its frames going to frameProcessor
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            Camera camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back camera");
            }
            Camera.Parameters params = camera.getParameters();
            // The requested size is set as is; the library instead picks the nearest size the
            // camera supports.
            params.setPreviewSize(requestedPreviewWidth, requestedPreviewHeight);
            params.setPreviewFormat(ImageFormat.NV21);
            int[] best = null;
            for (int[] range : params.getSupportedPreviewFpsRange()) {
                if (best == null
                        || Math.abs(requestedFps * 1000 - range[0]) + Math.abs(requestedFps * 1000 - range[1])
                        < Math.abs(requestedFps * 1000 - best[0]) + Math.abs(requestedFps * 1000 - best[1])) {
                    best = range;
                }
            }
            if (best != null) {
                params.setPreviewFpsRange(best[0], best[1]);
            }
            camera.setParameters(params);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(frameProcessor);
            camera.startPreview();
            this.camera = camera;
        }
        return this;
    }

    // Stops the preview and releases the camera; start(holder) opens it again
    public void stop() {
        synchronized (cameraLock) {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    // Stops the camera (the caller releases the processor's detector)
    public void release() {
        stop();
    }
}
