package helpers;

// Stands in for small static helpers the app calls: resource setters and string joins.

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class Helpers {
    // Shows the drawable resource in the image view.
    public static void showDrawable(Context context, int drawableId, ImageView view) {
        view.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
    }

    // Shows the string resource in the text view.
    public static void showString(Context context, int stringId, TextView view) {
        view.setText(context.getString(stringId));
    }

    // A StringBuilder capacity: the text's length plus the extra characters.
    public static int capacity(String text, int extra) {
        return String.valueOf(text).length() + extra;
    }

    // The three texts joined.
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
