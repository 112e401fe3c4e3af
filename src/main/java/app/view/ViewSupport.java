/*
 * Static helpers that choose a view call by platform version.
 */
package app.view;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

import app.compat.CompatWrapper;

/** View calls that differ by platform version. */
public final class ViewSupport {
    private ViewSupport() {
    }

    /**
     * Offers the payload (a kind-7 CompatWrapper) to the view; returns what the view did not
     * take, or null when it took it all.
     */
    public static CompatWrapper performReceiveContent(View view, CompatWrapper payload) {
        // ContentInfo and View.performReceiveContent exist only from API 31, so both the cast and
        // the call sit behind this check.
        if (Build.VERSION.SDK_INT >= 31) {
            ContentInfo content = (ContentInfo) payload.value;
            ContentInfo remaining = view.performReceiveContent(content);
            if (remaining == null) {
                return null;
            }
            // If the view hands back the same object, the original wrapper is reused. Any other
            // remainder gets a new kind-7 wrapper.
            return remaining == content ? payload : new CompatWrapper(7, remaining);
        }
        // Before API 31 views have no content receiver, so nothing is taken.
        return payload;
    }
}
