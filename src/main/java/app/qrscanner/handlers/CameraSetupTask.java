/*
 * Runs one of two jobs on a MainActivity: action 0 sizes the preview, then builds and starts a
 * barcode detector and camera session, and any other action only shows the loading bar. Sizing
 * opens the camera to read its supported preview sizes and picks the one whose aspect ratio best
 * matches the preview view. It then takes the widest size within 0.2 of that ratio, stores it in
 * the activity's scanner point and resizes the view to fit. The session is built from that size
 * with the activity's cameraListener as the detector's processor, and it is started only when
 * camera permission is held, which clears wasPaused.
 */
package app.qrscanner.handlers;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvalin.mobilesecurity.qrscanner.R;
import com.elvalin.mobilesecurity.qrscanner.MainActivity;
import com.google.android.gms.internal.vision.U0_2;
import com.google.android.gms.internal.vision.y0_2;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.FrameProcessor;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import geometry.Point;

import java.util.ArrayList;
import java.util.List;

public final class CameraSetupTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public CameraSetupTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0: {
                MainActivity va = this.activity;
                // Sizing runs only while active is set, and clears it at the end once the view has a
                // size. The detector and session below are rebuilt on every run.
                if(va.active) {
                    // The 640x480 start value is overwritten by the chosen size later in this
                    // block.
                    va.scanner = new Point();
                    va.scanner.xPos = 640;
                    va.scanner.yPos = 480;
                    Camera camera = null;

                    try {
                        // Camera.open returns the first back-facing camera, or null when there is
                        // none; a failure to open is printed and treated the same as null.
                        camera = Camera.open();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    // Without a camera the activity shows a toast and finishes, and no detector or
                    // session is built.
                    if(camera == null) {
                        va = this.activity;
                        Toast.makeText(va, va.getResources().getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
                        this.activity.finish();
                        return;
                    }
                    List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
                    int previewWidth = this.activity.previewView.getWidth();
                    int previewHeight = this.activity.previewView.getHeight();
                    Point optimalSize = new Point();
                    // The view's ratio is taken as long side over short side, so it is at least 1:
                    // a 1080x1920 view gives about 1.778 in either orientation.
                    float aspectRatioOptimal = previewWidth > previewHeight ? ((float)previewWidth) / ((float)previewHeight) : ((float)previewHeight) / ((float)previewWidth);
                    ArrayList<Float> aspectRatios = new ArrayList<>();
                    for(Camera.Size size : previewSizes) {
                        aspectRatios.add((float) size.width / size.height);
                    }
                    // Starts near Integer.MAX_VALUE so the first finite difference replaces it.
                    float closest = 2.14748365E9f;
                    // Both loops find the size with the smallest ratio difference and differ only
                    // in scan direction; because the test is strict, among equal differences the
                    // size met first in that direction wins. Against 1.778, sizes 640x480 (1.333)
                    // and 1920x1080 (1.778) pick 1920x1080.
                    if(MainActivity.isSortedByWidth(previewSizes)) {
                        for(int index = previewSizes.size() - 1; index >= 0; --index) {
                            float limit = Math.abs(aspectRatios.get(index) - aspectRatioOptimal);
                            if(closest > limit) {
                                optimalSize.xPos = previewSizes.get(index).width;
                                optimalSize.yPos = previewSizes.get(index).height;
                                closest = limit;
                            }
                        }
                    } else {
                        for(int index = 0; index < previewSizes.size(); ++index) {
                            float limit = Math.abs(aspectRatios.get(index) - aspectRatioOptimal);
                            if(closest > limit) {
                                optimalSize.xPos = previewSizes.get(index).width;
                                optimalSize.yPos = previewSizes.get(index).height;
                                closest = limit;
                            }
                        }
                    }
                    ArrayList<Point> optimalSizes = new ArrayList<>();
                    float finalratio = ((float)(optimalSize.xPos)) / ((float)(optimalSize.yPos));
                    for(int counter = 0; counter < previewSizes.size(); ++counter) {
                        // Keeps every size whose ratio is within 0.2 of the chosen one: against
                        // 1.778, 1280x800 (1.6) stays and 640x480 (1.333) is dropped. The chosen
                        // size itself passes, so the list is non-empty whenever a size was chosen.
                        if(Math.abs(finalratio - aspectRatios.get(counter)) < 0.2f) {
                            int width = previewSizes.get(counter).width;
                            int height = previewSizes.get(counter).height;
                            Point size = new Point();
                            size.xPos = width;
                            size.yPos = height;
                            optimalSizes.add(size);
                        }
                    }
                    if(optimalSizes.size() > 0) {
                        optimalSize = optimalSizes.get(0);
                        // Keeps the widest. Widths 1920, 1280, 1600 yield 1920.
                        for(int localinc = 0; localinc < optimalSizes.size() - 1; ++localinc) {
                            if(optimalSize.xPos < optimalSizes.get(localinc + 1).xPos) {
                                optimalSize = optimalSizes.get(localinc + 1);
                            }
                        }
                    }
                    this.activity.scanner.xPos = optimalSize.xPos;
                    this.activity.scanner.yPos = optimalSize.yPos;
                    // The camera is opened here only to read its sizes, and it is released before
                    // the session below opens the camera for preview.
                    camera.release();
                    previewWidth = this.activity.previewView.getWidth();
                    previewHeight = this.activity.previewView.getHeight();
                    boolean flag_ar = previewWidth > previewHeight;
                    // True when the view and the chosen size differ in orientation: a portrait
                    // 1080x1920 view with a 1920x1080 size takes scaleWithWidthRatio, while a
                    // landscape view with a landscape size takes scaleWithHeightRatio.
                    boolean flag_incheck = flag_ar ? this.activity.scanner.xPos <= this.activity.scanner.yPos : this.activity.scanner.xPos > this.activity.scanner.yPos;
                    Point final_calc;
                    if((flag_incheck)) {
                        final_calc = MainActivity.scaleWithWidthRatio(previewWidth, previewHeight, this.activity.scanner.xPos, this.activity.scanner.yPos);
                    } else {
                        final_calc = MainActivity.scaleWithHeightRatio(previewWidth, previewHeight, this.activity.scanner.xPos, this.activity.scanner.yPos);
                    }
                    ViewGroup.LayoutParams layoutParams = this.activity.previewView.getLayoutParams();
                    // The view's layout size becomes the scaled result, applied through
                    // setLayoutParams so the view is laid out again.
                    layoutParams.width = final_calc.xPos;
                    layoutParams.height = final_calc.yPos;
                    this.activity.previewView.setLayoutParams(layoutParams);
                    // Later runs skip sizing and reuse the stored scanner size, once the view had a
                    // size to fit; until then each run sizes again.
                    this.activity.active = previewWidth == 0 || previewHeight == 0;
                }
                try {
                    y0_2 options = new y0_2();
                    // Each run builds a new detector and BarcodeDetector and replaces the
                    // activity's scanHandler.
                    U0_2 detector = new U0_2(this.activity, options);
                    va = this.activity;
                    va.scanHandler = new BarcodeDetector(detector);
                    BarcodeDetector scanHandler = this.activity.scanHandler;
                    BarcodeDetectionHandler listener = this.activity.cameraListener;
                    // The processor is attached under the detector's processorLock, routing
                    // detections to the activity's shared cameraListener.
                    synchronized(scanHandler.processorLock) {
                        scanHandler.processor = listener;
                    }
                    BarcodeDetector barcodeDetector = this.activity.scanHandler;
                    CameraSource cameraSource = new CameraSource();
                    if(barcodeDetector == null) {
                        throw new IllegalArgumentException("No detector supplied.");
                    }
                    cameraSource.context = this.activity;
                    Point scanner = this.activity.scanner;
                    int width = scanner.xPos;
                    int height = scanner.yPos;
                    // Both sides must lie in 1..1000000. If the view has zero width or height,
                    // every difference is infinite or NaN, no size is picked, the scanner stays
                    // 0x0 and this throws; active stays set, so the next run sizes again.
                    if (width > 0 && width <= 1000000 && height > 0 && height <= 1000000) {
                        // The session asks for the stored scanner size at 15 frames per second;
                        // facing 0 matches the platform's back-facing camera constant.
                        cameraSource.requestedPreviewWidth = width;
                        cameraSource.requestedPreviewHeight = height;
                        cameraSource.requestedFps = 15.0f;
                        cameraSource.facing = 0;
                        cameraSource.frameProcessor = new FrameProcessor(cameraSource, barcodeDetector);
                        // cameraSession is replaced only once the size check passes; when the
                        // check fails, the previous session reference stays.
                        this.activity.cameraSession = cameraSource;
                    } else {
                        StringBuilder sb = new StringBuilder(45);
                        sb.append("Invalid preview size: ");
                        sb.append(width);
                        sb.append("x");
                        sb.append(height);
                        String throw_msg = sb.toString();
                        throw new IllegalArgumentException(throw_msg);
                    }
                    // Without camera permission the session is stored but not started, the
                    // permission is requested with request code 1001, and wasPaused keeps its
                    // value.
                    if(ContextCompat.checkSelfPermission(this.activity.getApplicationContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 1001);
                    } else {
                        // The preview is drawn on the preview view's surface holder. Clearing
                        // wasPaused afterwards lets BarcodeDetectionHandler take a picture again,
                        // and configureCamera then receives the started session and the scanner
                        // size.
                        this.activity.cameraSession.start(this.activity.previewView.getHolder());
                        this.activity.wasPaused = false;
                        MainActivity.configureCamera(this.activity, this.activity.cameraSession, this.activity.scanner);
                    }
                } catch (Exception e) {
                    // Any failure in building or starting the session, including the invalid-size
                    // error, is printed and swallowed, so run returns normally.
                    e.printStackTrace();
                }
                return;
            }
            default: {
                // BarcodeDetectionHandler posts this with action 1 to show the loading bar while a
                // picture is taken.
                this.activity.loadingBar.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
