/*
 * Stores the fields as given and returns itself, wrapped, as the payload.
 */
package app.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import app.compat.CompatWrapper;

/** The payload builder before API 31, where the platform has no ContentInfo: it is the payload. */
public final class ContentPayloadBuilderCompat implements ContentPayloadBuilder {
    /**
     * There is no setter for clip or source, so whoever creates the builder assigns these public
     * fields directly.
     */
    public ClipData clip;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public CompatWrapper build() {
        // Wraps this builder itself, not a copy, so later setter calls also change the payload
        // already built.
        return new CompatWrapper(7, this);
    }
}
