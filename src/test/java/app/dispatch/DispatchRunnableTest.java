/*
 * Robolectric tests for DispatchRunnable, whose last constructor argument selects what run does.
 * The cases cover activity results through an ActivityRegistry, a cancelled launch, permission
 * results on MainActivity, a typeface on a TextView, a bottom sheet state, and committed input
 * content reaching a view's receive-content listener. got collects whatever the callbacks receive,
 * in order, so assertions check deliveries by position.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.*;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.common.ResultHolder;
import app.qrscanner.ContentInputConnection;
import app.qrscanner.FileChooseCallback;
import com.elvalin.mobilesecurity.qrscanner.*;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import registry.ActivityRegistry;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Starts empty in every test, since JUnit builds a new instance for each test method.
     */
    final List<Object> got = new ArrayList<>();

    static ActivityRegistry registry() {
        // setup takes the activity through creation and resume before its resultRegistry is read.
        return Robolectric.buildActivity(ActivitySettings.class).setup().get().resultRegistry;
    }

    static DispatchRunnable result(ActivityRegistry registry, String key, Object value) {
        ResultHolder holder = new ResultHolder();
        holder.value = value;
        // The request code is the one the registry assigned to the key at register time, looked up
        // in keyToRc; mode 3 carries holder.value as the result.
        return new DispatchRunnable(registry, registry.keyToRc.get(key), holder, 3);
    }

    // A result dispatched for a launched request reaches the screen's registered callback once.
    @Test
    public void activityResultReachesCallback() {
        ActivityRegistry registry = registry();
        registry.register("k", null, new StartActivityForResult(), got::add).launch(new Intent(Intent.ACTION_VIEW));
        result(registry, "k", "done").run();
        // The launch has already been answered, so this second run must not reach the callback
        // again.
        result(registry, "k", "done").run();
        assertEquals(List.of("done"), got);
    }

    @Test
    public void pendingAndCancelledResults() {
        ActivityRegistry registry = registry();
        // Registered without a callback, so the first result has nowhere to go yet.
        registry.register("p", null, new StartActivityForResult(), null);
        result(registry, "p", "kept").run();
        // Registering the same key with a callback delivers the waiting result during register
        // itself.
        registry.register("p", null, new StartActivityForResult(), got::add);
        assertEquals(List.of("kept"), got);               // kept for the callback registered later
        registry.register("s", null, new StartActivityForResult(), got::add)
                .launch(new Intent(Intent.ACTION_VIEW));
        // Mode 4 passes a SendIntentException instead of a result; the callback still receives an
        // ActivityResult.
        new DispatchRunnable(registry, registry.keyToRc.get("s"), new IntentSender.SendIntentException(), 4).run();
        // Index 1, because index 0 already holds the kept result from the first registration.
        assertEquals(0, ((ActivityResult) got.get(1)).getResultCode());   // cancelled
    }

    // The host's package manager grants what the manifest asks for; audio stands for a denied one.
    @Test
    public void permissionResultsFromPackageManager() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new DispatchRunnable(main, 1001, new String[]{Manifest.permission.CAMERA}, 6).run();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());            // granted: no dialog
        // A permission the host does not grant brings up a dialog titled with the allowCamera
        // string.
        new DispatchRunnable(main, 1001, new String[]{Manifest.permission.RECORD_AUDIO}, 6).run();
        assertEquals(main.getString(R.string.allowCamera),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void viewModes() {
        TextView text = new TextView(ctx);
        // Mode 5 applies the typeface and style to the text view, whose typeface then reports
        // ITALIC.
        new DispatchRunnable(Typeface.SERIF, Typeface.ITALIC, text, 5).run();
        assertEquals(Typeface.ITALIC, text.getTypeface().getStyle());
        View sheet = new View(ctx);
        new FrameLayout(ctx).addView(sheet);
        BottomSheetBehavior behavior = new BottomSheetBehavior();
        // Mode 2 gives the behaviour the state to set for the sheet.
        new DispatchRunnable(behavior, sheet, 5, 2).run();   // 5: hidden
        assertEquals(5, behavior.getState());
    }

    @Test
    public void inputContentCommitted() {
        View view = new View(ctx);
        // The listener records each payload and returns null, accepting all of it; got.add always
        // returns true.
        view.setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> got.add(payload) ? null : payload);
        Uri uri = Uri.parse("content://images/1"), link = Uri.parse("https://example.com/1");
        InputContentInfo info = new InputContentInfo(uri, new ClipDescription("img", new String[]{"image/png"}), link);
        // The wrapper must report the committed content as handled.
        assertTrue(new ContentInputConnection(new BaseInputConnection(view, false), new FileChooseCallback(view))
                .commitContent(info, InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null));
        // The listener receives a platform ContentInfo built from the committed content.
        ContentInfo content = (ContentInfo) got.get(0);
        assertEquals(uri, content.getClip().getItemAt(0).getUri());
        // The content is marked as coming from the input method, and the link and the original
        // InputContentInfo travel with it.
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, content.getSource());
        assertEquals(link, content.getLinkUri());
        assertSame(info, content.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }
}
