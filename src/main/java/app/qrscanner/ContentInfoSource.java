/*
 * Separates the content an input method commits from the platform InputContentInfo;
 * PlatformContentInfo implements it.
 */
package app.qrscanner;

import android.content.ClipDescription;
import android.net.Uri;

/** Content an input method offers to commit: its URI, description, link and read permission. */
public interface ContentInfoSource {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    // The platform object behind it.
    Object unwrap();

    void requestPermission();
}
