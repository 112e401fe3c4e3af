/*
 * Wraps an input connection so content that an input method commits is first offered to
 * FileChooseCallback; only when that declines does the wrapped connection handle it.
 */
package app.qrscanner;

import app.compat.CompatWrapper;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final FileChooseCallback callback;

    public ContentInputConnection(InputConnection inputConnection, FileChooseCallback fileChooseCallback) {
        super(inputConnection, false);
        this.callback = fileChooseCallback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        CompatWrapper wrapper = null;
        // Below API 25, or with no content info, a null wrapper is passed on.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            wrapper = new CompatWrapper(6, new PlatformContentInfo(inputContentInfo));
        }
        // True means the content was consumed, so the wrapped connection is skipped.
        if (this.callback.commitContent(wrapper, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
