/*
 * Passes every ContentInfoSource call unchanged to the wrapped InputContentInfo. That type only
 * exists from API 25, so this class can only be used there.
 */
package app.qrscanner;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** ContentInfoSource over the platform's InputContentInfo (API 25 and later). */
public final class PlatformContentInfo implements ContentInfoSource {
    /**
     * Public and final; unwrap returns this same object.
     */
    public final InputContentInfo info;

    public PlatformContentInfo(InputContentInfo info) {
        this.info = info;
    }

    @Override
    public Uri getContentUri() {
        return this.info.getContentUri();
    }

    @Override
    public ClipDescription getDescription() {
        return this.info.getDescription();
    }

    @Override
    public Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    @Override
    public Object unwrap() {
        return this.info;
    }

    @Override
    public void requestPermission() {
        // The platform call that asks for temporary read access to the content URI.
        this.info.requestPermission();
    }
}
