/*
 * Plays the device and its user in Robolectric tests. launch, start and next bring activities up,
 * and settle runs the main looper until background AsyncTasks finish; every helper that acts on
 * the app calls it before returning. The camera, permission, picker, network and clipboard helpers
 * set shadow state that the app then reads, look feeds frames through HostCamera.live, and screen
 * gathers the visible texts. reset must run before the app touches its statics.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.hardware.Camera;
import android.hardware.camera2.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import app.webhistory.AppDatabaseHelper;
import app.webhistory.FragmentController;

import classifier.ClassifierServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;

/** The device's part around the app: its user, camera, picker and screen. */
public final class Device {
    /**
     * The toast count seen by the last screen call, so each toast is reported only once.
     */
    private static int toasts;

    /**
     * The app keeps its shared tables, message-bar queue and preferences in statics, which outlive
     * a test's application: clear them as a new process starts. The camera too (Robolectric runs
     * the resetters of its own shadows only).
     */
    public static void reset() {
        FragmentController.sharedInstance = null;
        FragmentController.handlerInstance = null;
        AppDatabaseHelper.instance = null;
        HostCamera.reset();
        // Null makes the next TimeZone.getDefault read the JVM's zone again, undoing any zone a
        // test set.
        TimeZone.setDefault(null);
    }

    /** The manifest's launcher activity, started as the home screen does. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the activity that the launcher intent matches and makes the intent explicit,
        // since start needs a component class name.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        return start(main);
    }

    public static Activity start(Intent intent) throws Exception {
        // setup takes the activity through create, start, resume and visible; settle then lets the
        // work started in those callbacks finish.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    /** The app's activity started last, brought to the front (or null). */
    public static Activity next(Activity activity) throws Exception {
        // getNextStartedActivity consumes the intent, so an implicit intent with no component is
        // dropped and gives null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** A back camera (both camera APIs), with or without a flash. */
    public static void giveCamera(boolean flash) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        // Camera2 sees id "0" facing back and the older API sees index 0; only the flash feature
        // varies.
        CameraCharacteristics traits = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(traits).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", traits);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());   // facing back
    }

    /** The user answers the permission dialog the activity opened: what it asked, or null. */
    public static String answerPermissions(Activity activity, boolean allow) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Peeking first leaves a started activity that is not the permission dialog for next to
        // take; only a real dialog is consumed.
        Intent dialog = shadowOf(activity).peekNextStartedActivity();
        if (asked == null || dialog == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) return null;
        shadowOf(activity).getNextStartedActivity();
        // Granted before the result arrives, so a permission check in the result callback agrees
        // with it.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        settle();
        // The permission names joined by comma and space, then the request code in parentheses.
        return String.join(", ", asked.requestedPermissions) + " (request " + asked.requestCode + ")";
    }

    /** The activity's SurfaceViews get their surfaces (Robolectric makes none). */
    public static void createSurfaces(Activity activity) throws Exception {
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (!(view instanceof SurfaceView)) continue;
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // Iterates over a copy because a surfaceCreated callback may add or remove callbacks
            // on the holder.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        }
        settle();
    }

    /** The camera sees image (null: a white wall) for that many preview frames. */
    public static void look(Bitmap image, int frames) throws Exception {
        HostCamera.scene = image;
        // Stops early once no preview runs, since stopPreview clears live; each frame is settled
        // before the next, so the work it starts finishes first.
        for (int i = 0; i < frames && HostCamera.live != null; i++) {
            HostCamera.live.frame();
            settle();
        }
    }

    /** The picker the activity started answers with a document of image. */
    public static void pick(Activity activity, byte[] image) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Each open of this URI gets a new stream over the same bytes.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(image));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    /** URLs go over the device's okhttp: the JVM's takes no POST body without doOutput. */
    public static void deviceHttp() {
        try {
            // The factory can be set only once per JVM, and a second call throws an Error, which
            // is swallowed so every test may call this. Returning null leaves other protocols to
            // the JVM's own handlers.
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new com.android.okhttp.HttpHandler() : null);
        } catch (Error alreadySet) {
        }
    }

    /**
     * The URL check goes to the classifier stand-in, started once for the JVM (UrlConfig reads
     * urlcheck.server as it loads) unless that property names a server already: the one started, or null.
     */
    public static HttpServer urlCheckServer() throws IOException {
        deviceHttp();
        if (System.getProperty("urlcheck.server") != null) return null;
        // Port 0 lets the system pick a free port, which the loopback URL in the property then
        // carries; once it is set, later calls return null without starting another server.
        HttpServer server = ClassifierServer.start(0, Paths.get(ClassifierServer.DEFAULT_LIST));
        System.setProperty("urlcheck.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/UrlClassifies/v1/");
        return server;
    }

    /** Wi-Fi connected, or no network. */
    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The text on the clipboard. */
    public static String clipboardText() {
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // With nothing copied, the primary clip is null and this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Runs the main looper until the AsyncTasks are done. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Up to 500 rounds 20 ms apart, about 10 s, before it gives up silently. Each idle runs
        // the posted main-thread work, and the loop ends once the pool has completed every task it
        // was given.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getTaskCount() == pool.getCompletedTaskCount()) break;
            Thread.sleep(20);
        }
        // A task that finished during the last sleep has posted its result to the main looper, so
        // one more idle delivers it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown: the activity's, an open dialog's, a new toast. */
    public static List<String> screen(Activity activity) {
        List<View> views = views(activity.getWindow().getDecorView(), new ArrayList<>());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog adds its views, after the activity's, only while it is still showing.
        if (dialog != null && dialog.isShowing()) views(dialog.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        }
        // A toast is listed only if one was shown since the previous call.
        if (ShadowToast.shownToastCount() > toasts) texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        return texts;
    }

    static List<View> views(View root, List<View> views) {
        // Depth-first, each parent before its children; a hidden view is skipped with everything
        // under it, and the list passed in is filled and returned.
        if (!root.isShown()) return views;
        views.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), views);
        return views;
    }

    /** A PNG of the activity's window (native graphics). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size, since a zero width or height makes createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A QR code of text, black on white, size x size pixels. */
    public static Bitmap qr(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        // Row-major: pixel i sits at x = i % size, y = i / size, so with size 200 index 201 is (1,
        // 1). Set modules are opaque black and the rest opaque white.
        for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % size, i / size) ? 0xFF000000 : 0xFFFFFFFF;
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
