/*
 * Ignores the autofocus outcome and serves as the callback for the focus button's Camera.autoFocus
 * call.
 */
package app.qrscanner.handlers;

import android.hardware.Camera;

/* Callback autoFocus sans action. */
public final class EmptyAutoFocusCallback implements Camera.AutoFocusCallback {
    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
    }
}
