/*
 * Packages one of several deferred UI or result-delivery actions as a Runnable, chosen by mode.
 * Each case casts target and extra to the types its action needs, so the caller must pair mode
 * with matching objects or run fails with a ClassCastException. number carries a per-mode integer
 * such as a request code, a sheet state or a typeface style.
 */
package app.dispatch;

import app.common.ResultHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.internal.vision.F_2;
import com.google.android.gms.vision.clearcut.DynamiteClearcutLogger;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import registry.ActivityRegistry;
import registry.CallbackAndContract;
import registry.ResultRegistry;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object extra;
    public final int number;

    /**
     * The three constructors differ only in parameter order and fill the same four fields.
     */
    public DispatchRunnable(Object target, int number, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.number = number;
        this.extra = extra;
    }

    // The mode selects which deferred action this runnable performs.
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Mode 0 hands number and extra to the object that DynamiteClearcutLogger.zza
                // returns for target.
                DynamiteClearcutLogger.zza((DynamiteClearcutLogger) this.target).zza(this.number, (F_2) this.extra);
                return;
            case 1:
                BottomAppBar bottomAppBar = (BottomAppBar) this.target;
                ActionMenuView actionMenuView = (ActionMenuView) this.extra;
                // Mode 1 moves the menu view to the translation the bottom app bar computes for
                // number.
                actionMenuView.setTranslationX(bottomAppBar.getActionMenuViewTranslationX(actionMenuView, this.number));
                return;
            // Mode 2 starts settling the sheet view toward state number.
            case 2:
                ((BottomSheetBehavior) this.target).startSettling((View) this.extra, this.number, false);
                return;
            case 3:
                ResultHolder holder = (ResultHolder) this.extra;
                Object value = holder.value;
                ResultRegistry registry = (ActivityRegistry) this.target;
                // Mode 3 maps request code number to its key; an unknown code drops the result.
                String key = registry.rcToKey.get(this.number);
                if (key != null) {
                    CallbackAndContract entry = registry.keyToCallback.get(key);
                    if (entry != null) {
                        ActivityResultCallback callback = entry.callback;
                        if (callback != null) {
                            // A registered callback receives the value only if the key was still
                            // marked as launched, so each launch delivers at most once.
                            if (registry.launchedKeys.remove(key)) {
                                callback.onActivityResult(value);
                            }
                            return;
                        }
                    }
                    // With no callback yet, the parsed value is parked in parsedPendingResults and
                    // the raw pending entry is removed, so a later registration can collect it.
                    registry.pendingResults.remove(key);
                    registry.parsedPendingResults.put(key, value);
                    return;
                }
                return;
            case 4:
                // Mode 4 reports a cancelled result for request code number, carrying the send
                // exception in the intent.
                Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.extra);
                ((ActivityRegistry) this.target).dispatchResult(this.number, Activity.RESULT_CANCELED, intent);
                return;
            // Mode 5 applies target as the typeface with style number.
            case 5:
                ((TextView) this.extra).setTypeface((Typeface) this.target, this.number);
                return;
            default:
                // Any other mode checks each permission against this package and reports the grant
                // results to the activity under request code number.
                String[] permissions = (String[]) this.extra;
                int[] results = new int[permissions.length];
                Context context = (Activity) this.target;
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                int length = permissions.length;
                for (int i = 0; i < length; i++) {
                    results[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                ((ActivityCompat.OnRequestPermissionsResultCallback) context).onRequestPermissionsResult(this.number, permissions, results);
                return;
        }
    }

    public DispatchRunnable(Object target, View view, int number, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = view;
        this.number = number;
    }

    public DispatchRunnable(Object extra, Object target, int number, int mode) {
        this.mode = mode;
        this.extra = extra;
        this.target = target;
        this.number = number;
    }
}
