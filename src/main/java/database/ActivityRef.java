/*
 * One class used in three roles, chosen by the constructor. The context form keeps a context. The
 * activity form keeps an activity, a payload and a mode. The mode form keeps only a mode.
 * onPictureTaken needs the activity form, with a MainActivity and the code text as a String.
 */
package database;

import android.content.Context;
import android.content.Intent;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.MainActivity;

import app.qrscanner.handlers.MultiActionClickListener;
import geometry.ResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A shared reference whose fields serve the role its constructor gives: the database (the context
 * and the lock the tables synchronise on), a scanning step of an activity, or a URL check request
 * (body and url).
 */
public final class ActivityRef {
    /**
     * Created for every instance whatever its role, and final, so code that synchronises on it
     * always uses the same object.
     */
    public final Object lock = new Object();
    public Object context;
    public Object activity;
    public Object payload;
    public Object body;
    public Object url;
    public int mode;

    public ActivityRef(Context context) {
        this.context = context;
    }

    public ActivityRef(Object activity, Object payload, int mode) {
        this.activity = activity;
        this.payload = payload;
        this.mode = mode;
    }

    public ActivityRef(int mode, boolean flag) {
        this.mode = mode;
    }

    /**
     * Mode 9, the picture step of a camera scan: the JPEG and the accepted code (payload) open the
     * result page as a kind-1 ResultData, the text URL-encoded as the page decodes it.
     */
    public void onPictureTaken(byte[] jpeg) {
        MainActivity main = (MainActivity) activity;
        ResultData result = new ResultData();
        result.kind = 1;
        result.image = jpeg;
        try {
            // Encoded as UTF-8. For example, "a b&c" becomes "a+b%26c".
            result.text = URLEncoder.encode((String) payload, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only turns the checked exception into an
            // unchecked one.
            throw new RuntimeException(e);
        }
        Intent intent = new Intent(main, ActivityResultPage.class);
        intent.putExtra("PUT_EXTRA_RESULT_SCREEN", result);
        MultiActionClickListener listener = new MultiActionClickListener(this, 1, intent);
        // The click runs on the UI thread, whichever thread delivered the picture, and uses the
        // main screen's overlay view.
        main.runOnUiThread(() -> listener.onClick(main.overlayView));
    }
}
