/*
 * Tags an Object with an int kind so that callers know what to cast value to. As a
 * ContentPayloadBuilder, it passes the link and extras on to a wrapped platform
 * ContentInfo.Builder, and build returns a kind-7 wrapper around the built payload. The builder
 * methods expect kind 8; on any other kind the cast throws ClassCastException.
 */
package app.compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import app.view.ContentPayloadBuilder;

/**
 * Holds a compat value whose form depends on kind: 6 an input method's content
 * (app.qrscanner.ContentInfoSource), 7 a content payload (a platform ContentInfo, or a
 * ContentPayloadBuilderCompat before API 31), 8 a platform ContentInfo.Builder (API 31 and later),
 * which this object builds as a ContentPayloadBuilder.
 */
public final class CompatWrapper implements ContentPayloadBuilder {
    public final int kind;
    public final Object value;

    public CompatWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Makes a kind 8 from a clip and a source. ContentInfo.Builder exists only on API 31 and
     * later, so this constructor must not run earlier.
     */
    public CompatWrapper(ClipData clip, int source) {
        this(8, new ContentInfo.Builder(clip, source));
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder) this.value).setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) this.value).setExtras(extras);
    }

    @Override
    public CompatWrapper build() {
        // Wraps the built ContentInfo as kind 7, the form that ViewSupport.performReceiveContent
        // casts back to ContentInfo.
        return new CompatWrapper(7, ((ContentInfo.Builder) this.value).build());
    }
}
