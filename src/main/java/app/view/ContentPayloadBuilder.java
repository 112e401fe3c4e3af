/*
 * Lets a caller set the link and extras and build one payload, whether the platform builder or
 * ContentPayloadBuilderCompat is behind it.
 */
package app.view;

import android.net.Uri;
import android.os.Bundle;

import app.compat.CompatWrapper;

/** Builds the content payload a view receives (clip, source, link, extras). */
public interface ContentPayloadBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    // A kind-7 CompatWrapper holding the payload.
    CompatWrapper build();
}
