/*
 * Runs the camera scanning screen. onCreate wires the flash, file and gallery buttons and the
 * inactive overlay to ScannerControlClickListener modes 0 to 3, and hands the preview surface to
 * PreviewSurfaceCallback. It also seeds two web entries on the first launch and puts the newest
 * gallery image on the gallery button. startCameraIfPermitted either requests the camera
 * permission or posts a CameraSetupTask; onRequestPermissionsResult sends request 1001 back into
 * it and request 1002 into the file chooser. onStop releases the detector and the camera session
 * and nulls both. The static helpers read the underlying Camera by reflection, set its focus and
 * picture size, and compute sizes that cover a target area.
 */
package com.elvalin.mobilesecurity.qrscanner;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.FrameProcessor;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import registry.ResultRegistryActivity;

import app.qrscanner.handlers.PermissionDialogClickListener;
import app.qrscanner.handlers.ScannerControlClickListener;
import app.qrscanner.handlers.PreviewSurfaceCallback;
import app.qrscanner.handlers.CameraSetupTask;
import app.qrscanner.handlers.BarcodeDetectionHandler;

import geometry.Point;

import app.webhistory.FragmentController;
import app.webhistory.AppDatabaseHelper;
import app.webhistory.WebSiteTable;

import app.webhistory.WebSiteEntry;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MainActivity extends ResultRegistryActivity {
    /**
     * Created once per activity instance in the constructor, holding a reference back to this
     * activity.
     */
    public final BarcodeDetectionHandler cameraListener;
    public ImageButton flashButton;
    public ImageButton fileButton;
    public SurfaceView previewView;
    public ImageButton galleryButton;
    public View overlayView;
    public ProgressBar loadingBar;
    /**
     * Tracks the torch state for the flash icon. onStop forces it off and restores the off icon,
     * because the camera is released there.
     */
    public boolean flashOn = false;
    public String lastCode;
    public int retryCount = 0;
    public Point scanner;
    /**
     * Released and set to null in onStop.
     */
    public BarcodeDetector scanHandler;
    public boolean wasPaused;
    public boolean active;
    public boolean hasResumed;
    /**
     * onStop releases it while holding its cameraLock, then sets it to null.
     */
    public CameraSource cameraSession;
    public AppDatabaseHelper settingsStore;

    /**
     * Flag passed to the CameraSetupTask that startCameraIfPermitted posts.
     */
    public static final int DEFAULT_FLAG = 0;

    public MainActivity() {
        cameraListener = new BarcodeDetectionHandler(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        settingsStore = AppDatabaseHelper.getInstance(this);

        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final Window window = this.getWindow();
        // Keeps the screen on while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        previewView = findViewById(R.id.preview_view);
        flashButton = findViewById(R.id.flashButton);
        galleryButton = findViewById(R.id.galleryButton);
        fileButton = findViewById(R.id.fileButton);
        overlayView = findViewById(R.id.viewCameraOverlay);
        Toolbar topToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(topToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loadingBar = findViewById(R.id.progressBar);

        active = true;
        hasResumed = false;

        SharedPreferences firstLaunch = getSharedPreferences("PREFERENCE_FIRST_LAUNCH", Context.MODE_PRIVATE);
        // A missing key counts as a first launch, so a fresh install seeds entries with ids 2 and
        // 1. The flag is written false only after both inserts, so an exception in insert leaves
        // it true and seeding is tried again on the next onCreate.
        if (firstLaunch.getBoolean("IS_IT_FIRST_LAUNCH", true)) {
            WebSiteEntry entryGoogle = new WebSiteEntry();
            entryGoogle.setUrl("www.google.com");
            entryGoogle.setId(2);

            WebSiteEntry  entryDuckDuckGo = new WebSiteEntry();
            entryDuckDuckGo.setUrl("https://duckduckgo.com/");
            entryDuckDuckGo.setId(1);

            ((WebSiteTable) FragmentController.getSharedInstance().helper).insert(entryGoogle);
            ((WebSiteTable) FragmentController.getSharedInstance().helper).insert(entryDuckDuckGo);

            firstLaunch.edit().putBoolean("IS_IT_FIRST_LAUNCH", false).apply();
        }

        // One listener class, told apart by mode: 0 for flash, 1 for file, 2 for gallery and 3 for
        // the inactive overlay below.
        flashButton.setOnClickListener(new ScannerControlClickListener(this, 0));
        fileButton.setOnClickListener(new ScannerControlClickListener(this, 1));
        galleryButton.setOnClickListener(new ScannerControlClickListener(this, 2));

        SurfaceHolder sHolder = previewView.getHolder();
        // The preview surface's create, change and destroy events go to PreviewSurfaceCallback.
        sHolder.addCallback(new PreviewSurfaceCallback(this));

        FrameLayout inactiveOverlay = findViewById(R.id.inactiveOverlay);
        inactiveOverlay.setOnClickListener(new ScannerControlClickListener(this, 3));

        // Runs on the main thread during onCreate, including the MediaStore query and the image
        // decode.
        loadLastImageThumbnail();
    }

    public final void openFileChooser() {
        // Opens ActivityFileChoose with no transition animation; request 1002 calls this once
        // storage access is granted.
        Intent intent = new Intent(this, ActivityFileChoose.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Queries only the _ID column, sorted by DATE_ADDED descending, so the first row is the newest
     * image. A failed query leaves imageUri null and the button unchanged. A failure while
     * opening, decoding or scaling the image is also caught and likewise leaves the button
     * unchanged.
     */
    public final void loadLastImageThumbnail() {
        Uri imageUri = null;
        Bitmap bitmap = null;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media._ID};
            ContentResolver cr = getContentResolver();
            String select = MediaStore.Images.Media.DATE_ADDED + " DESC";
            // try-with-resources closes the cursor even when it has no rows.
            try (Cursor imageCursor = cr.query(uri, projection, null, null, select)) {

                if (imageCursor != null && imageCursor.moveToFirst()) {
                    long imageID = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    imageUri = Uri.withAppendedPath(uri, String.valueOf(imageID));
                }
            }

        } catch (Exception e) {}
        if (imageUri != null) {
            try (InputStream input = this.getContentResolver().openInputStream(imageUri)) {
                // Scales to a fixed 124 by 124 pixels without filtering, whatever the image's own
                // aspect ratio.
                bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(input),
                        124, 124, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) galleryButton.setImageBitmap(bitmap);}
    }

    public final void startCameraIfPermitted() {
        // Devices without the camera feature return here silently, with no request and no message.
        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1001 matches the case in onRequestPermissionsResult, which calls this
            // method again when permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 1001);
        } else {
            // Registering a null receiver only reads the sticky low-storage broadcast, and a
            // non-null result means storage is low right now. The warning does not stop the camera
            // setup below.
            Intent storageStatusIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW));
            if (storageStatusIntent != null) {
                Toast.makeText(this, R.string.storage_error, Toast.LENGTH_LONG).show();
                Log.w("MainActivity", getString(R.string.storage_error));

            }
            // Posting to the preview view queues the setup on the main thread's message queue
            // instead of running it inline.
            previewView.post(new CameraSetupTask(this, DEFAULT_FLAG));
        }
    }

    @Override
    public final void onStop() {
        // Release order is the detector first, then the camera session under its cameraLock
        // together with the frame processor's detector. Each reference is set to null, so a second
        // onStop skips these blocks.
        if (scanHandler != null) {
            scanHandler.release();
            scanHandler = null;
        }
        if (cameraSession != null) {
            synchronized (cameraSession.cameraLock) {
                cameraSession.release();
                FrameProcessor processor = cameraSession.frameProcessor;
                if (processor.detector != null) {
                    processor.detector.release();
                    processor.detector = null;
                }
            }
            cameraSession = null;
        }
        if (flashOn) {
            flashOn = false;
            flashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_ic_flash_off_black_24dp));
        }

        // super.onStop runs last, after the camera has been released.
        super.onStop();
    }

    @Override
    public final boolean onCreateOptionsMenu (Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_menu, menu);
        return true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The settings item returns true. The about item opens R.string.websiteUrl through an
        // ACTION_VIEW intent but falls through, so its return value comes from the base class.
        if (item.getItemId() == R.id.menu_settings) {
            Intent intent = new Intent(this, ActivitySettings.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.menu_about) {
            Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
            openURL.setData(Uri.parse(this.getResources().getString(R.string.websiteUrl)));
            startActivity(openURL);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes other than 1001 and 1002 only reach the super call.
        switch (requestCode) {
            case 1001:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCameraIfPermitted();
                } else {
                    // provideRationale selects between two dialogs that differ in button text
                    // and listener modes (1/0 versus 3/2). Both are non-cancelable, so the user
                    // must pick a button.
                    boolean provideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

                    if (provideRationale) {
                        new AlertDialog.Builder(this)
                                .setTitle(getResources().getString(R.string.allowCamera))
                                .setMessage(getResources().getString(R.string.permissionText3))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.permissionButton2), new PermissionDialogClickListener(this, 1))
                                .setNegativeButton(android.R.string.cancel, new PermissionDialogClickListener(this, 0))
                                .show();
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle(getResources().getString(R.string.allowCamera))
                                .setMessage(getResources().getString(R.string.permissionText3))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.permissionButton), new PermissionDialogClickListener(this, 3))
                                .setNegativeButton(android.R.string.cancel, new PermissionDialogClickListener(this, 2))
                                .show();
                    }
                }
                break;
            case 1002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileChooser();
                } else {
                    boolean shouldShowRationale;
                    // On API 33 and newer the image permission is READ_MEDIA_IMAGES; older
                    // versions check READ_EXTERNAL_STORAGE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES);
                    else
                        shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

                    // A denial that allows a rationale shows permission_denied_storage_readonly,
                    // and any other denial shows permission_denied_storage. In both cases the
                    // chooser stays closed.
                    int toastMessage = shouldShowRationale
                            ? R.string.permission_denied_storage_readonly
                            : R.string.permission_denied_storage;

                    Toast.makeText(this,
                            getResources().getString(toastMessage), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first resume only sets hasResumed; each later resume also clears wasPaused.
        if (hasResumed) {
            wasPaused = false;
        } else {
            hasResumed = true;
        }
    }

    // The camera source keeps its Camera in a private field, so it is read by reflection
    public static Camera getCamera(CameraSource cam) {
        // Returns the value of the first declared field whose type is Camera. It returns null when
        // cam is null, when no such field exists or when the read fails, because the break comes
        // after the catch.
        Field[] declaredFields;
        if (cam != null) {
            declaredFields = CameraSource.class.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    try {
                        return (Camera) field.get(cam);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return null;
    }


    /**
     * True when the widths never decrease, and also for empty and one-element lists. For example,
     * widths 640, 960, 1280 give true, while 1280, 640 give false.
     */
    public static boolean isSortedByWidth(List<Camera.Size> list) {
        int index = 0;
        if (list.size() > 1) {
            while (index < list.size() - 1) {
                if (list.get(index).width > list.get(index + 1).width) {
                    return false;
                } else {
                    index++;
                }
            }
        }

        return true;
    }

    public static void configureCamera(MainActivity activity, CameraSource cam, Point screenResolution) {
        Camera.Parameters params;
        // Without a reachable Camera, nothing is configured.
        Camera camera = getCamera(cam);
        if (camera == null) {
            return;
        }
        params = camera.getParameters();

        List<String> supportedFocus = params.getSupportedFocusModes();

        // Continuous-picture focus is preferred, then auto; if neither is supported, the focus
        // mode stays as it was.
        if (supportedFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportedFocus.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);

        try {
            // Capabilities are read from the first id that getCameraIdList returns.
            String cameraId = cameraManager.getCameraIdList()[0];
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            int[] availableCapabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);

            if (availableCapabilities != null) {
                // The loop stops at whichever of BACKWARD_COMPATIBLE or MANUAL_SENSOR comes first,
                // and only reaching MANUAL_SENSOR first writes the two shutter-sound flags. For
                // example, the order [BACKWARD_COMPATIBLE, MANUAL_SENSOR] writes nothing.
                for (int capability : availableCapabilities) {
                    if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) {
                        break;
                    }
                    if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR) {
                        SharedPreferences.Editor properties = activity.getSharedPreferences("PREFERENCE_SETTINGS", MODE_PRIVATE).edit();
                        properties.putBoolean("CAN_DISABLE_SHUTTERSOUND", true);
                        properties.putBoolean("TURN_ON_CAMERA_SOUND", true);
                        properties.apply();
                        break;
                    }
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // Picks the supported picture size whose aspect ratio is closest to the screen's xPos
        // / yPos. An ascending list is scanned forward with widths under 1280; any other
        // list is scanned backward with widths up to 1280. On a tie, the first size scanned wins.
        // For example, a 1920/1080 = 1.778 screen picks 960x540 (diff 0) over 640x480 (diff
        // 0.444).
        List<Camera.Size> sizes = params.getSupportedPictureSizes();

        float screenAspectRatio = (float) screenResolution.xPos / screenResolution.yPos;
        float lowestDiff = Float.MAX_VALUE;
        int optimalPicWidth = 0, optimalPicHeight = 0;
        boolean isSortedByWidth = isSortedByWidth(sizes);

        if (isSortedByWidth) {
            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).width < 1280) {
                    float sizeAspectRatio = (float) sizes.get(i).width / sizes.get(i).height;
                    float diff = Math.abs(sizeAspectRatio - screenAspectRatio);
                    if (lowestDiff > diff) {
                        lowestDiff = diff;
                        optimalPicWidth = sizes.get(i).width;
                        optimalPicHeight = sizes.get(i).height;
                    }
                }
            }
        } else {
            for (int i = sizes.size() - 1; i >= 0; i--) {
                if (sizes.get(i).width <= 1280) {
                    float sizeAspectRatio = (float) sizes.get(i).width / sizes.get(i).height;
                    float diff = Math.abs(sizeAspectRatio - screenAspectRatio);
                    if (lowestDiff > diff) {
                        lowestDiff = diff;
                        optimalPicWidth = sizes.get(i).width;
                        optimalPicHeight = sizes.get(i).height;
                    }
                }
            }
        }

        // If no size passes the width filter, 0 by 0 is set.
        params.setPictureSize(optimalPicWidth, optimalPicHeight);
        // The changed parameters take effect only once they are written back to the camera here.
        camera.setParameters(params);
    }

    // Scales the swapped source size by the larger of the two ratios
    public static Point scaleWithWidthRatio(int width, int height, int sourceHeight, int sourceWidth) {
        // The source height comes before the source width here. For example, (1080, 2340, 1280,
        // 720) gives ratios 1.5 and 1.828, so xPos = 1316 and yPos = 2340. The result
        // covers the target in both directions.
        Point size = new Point();
        float widthRatio = width / (float) sourceWidth;
        float heightRatio = height / (float) sourceHeight;
        // Taking the larger ratio makes the scaled size at least as large as the target in both
        // directions, where the smaller ratio would make it fit inside.
        float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;

        size.xPos = Math.round(sourceWidth * ratio);
        size.yPos = Math.round(sourceHeight * ratio);
        return size;
    }

    // Scales the source size by the larger of the two ratios
    public static Point scaleWithHeightRatio(int width, int height, int sourceWidth, int sourceHeight) {
        // Same computation, but with the source width before the source height. For example,
        // (1080, 1920, 1280, 720) gives ratios 0.844 and 2.667, so xPos = 3413 and yPos = 1920.
        Point size = new Point();
        float widthRatio = width / (float) sourceWidth;
        float heightRatio = height / (float) sourceHeight;
        float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;

        size.xPos = Math.round(sourceWidth * ratio);
        size.yPos = Math.round(sourceHeight * ratio);
        return size;
    }
}
