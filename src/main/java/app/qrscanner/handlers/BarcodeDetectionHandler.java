/*
 * Receives barcode detections and acts only when the first detected value repeats across
 * consecutive calls, keeping its count in the activity's lastCode and retryCount fields. When a
 * value is accepted, it posts CameraSetupTask action 1 to show the loading bar and asks the open
 * camera to take a picture. The shutter callback gets a fresh handler and the done callback gets
 * an ActivityRef that carries the accepted text. The activity's wasPaused flag blocks further
 * captures until CameraSetupTask clears it after the session starts again.
 */
package app.qrscanner.handlers;

import android.hardware.Camera;
import android.util.SparseArray;

import com.elvalin.mobilesecurity.qrscanner.MainActivity;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.PictureDoneCallback;
import com.google.android.gms.vision.PictureStartCallback;
import com.google.android.gms.vision.barcode.Barcode;
import database.ActivityRef;

public final class BarcodeDetectionHandler {
    public final MainActivity activity;

    public BarcodeDetectionHandler(MainActivity view) {
        this.activity = view;
    }

    public void onDetected(Detector.Detections<Barcode> result) {
        SparseArray<Barcode> barcodes = result.getDetectedItems();
        // A frame with no codes returns without touching lastCode or retryCount, so an empty frame
        // between two sightings does not break the pair.
        if(barcodes == null || barcodes.size() <= 0) return;
        // Only the first item of the detections is read; other codes in the same frame are
        // ignored.
        String s = barcodes.valueAt(0).rawValue;
        if(this.activity.lastCode != null && this.activity.lastCode.equals(s)) {
            ++this.activity.retryCount;
            // The same code must be seen twice in a row before it is accepted
            if(this.activity.retryCount == 2) {
                // Clearing both fields means the next acceptance again needs two fresh sightings.
                this.activity.lastCode = null;
                this.activity.retryCount = 0;
                if(!this.activity.wasPaused) {
                    // Set before the capture so later repeats cannot start a second picture while
                    // this one is pending.
                    this.activity.wasPaused = true;
                    this.activity.loadingBar.post(new CameraSetupTask(this.activity, 1));
                    CameraSource session = this.activity.cameraSession;
                    BarcodeDetectionHandler handler = new BarcodeDetectionHandler(this.activity);
                    ActivityRef lambdaState = new ActivityRef(this.activity, s, 9);
                    // The camera field is read under the session's lock; if it is null, no picture
                    // is taken and wasPaused stays set.
                    synchronized(session.cameraLock) {
                        Camera camera = session.camera;
                        if(camera != null) {
                            PictureStartCallback shutterCallback = new PictureStartCallback();
                            shutterCallback.delegate = handler;
                            PictureDoneCallback dispatchResult = new PictureDoneCallback(session);
                            dispatchResult.delegate = lambdaState;
                            camera.takePicture(shutterCallback, null, null, dispatchResult);
                        }
                    }
                }
            }
            return;
        }
        // A new value restarts the count at 1: calls with "A", "A" accept on the second, while
        // "A", "B", "A" never reach 2.
        this.activity.lastCode = s;
        this.activity.retryCount = 1;
    }
}
