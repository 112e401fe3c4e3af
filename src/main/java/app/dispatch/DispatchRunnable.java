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
import androidx.activity.result.CallbackAndContract;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.internal.vision.F_2;
import com.google.android.gms.vision.clearcut.DynamiteClearcutLogger;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import registry.ActivityRegistry;
import registry.ResultRegistry;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object extra;
    public final int number;

    public DispatchRunnable(Object obj, int i2, Object obj2, int i3) {
        this.mode = i3;
        this.target = obj;
        this.number = i2;
        this.extra = obj2;
    }

    // The mode selects which deferred action this runnable performs.
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                DynamiteClearcutLogger.zza((DynamiteClearcutLogger) this.target).zza(this.number, (F_2) this.extra);
                return;
            case 1:
                BottomAppBar bottomAppBar = (BottomAppBar) this.target;
                ActionMenuView actionMenuView = (ActionMenuView) this.extra;
                actionMenuView.setTranslationX(bottomAppBar.y(actionMenuView, this.number));
                return;
            case 2:
                ((BottomSheetBehavior) this.target).H((View) this.extra, this.number, false);
                return;
            case 3:
                ResultHolder holder = (ResultHolder) this.extra;
                Object value = holder.value;
                ResultRegistry registry = (ActivityRegistry) this.target;
                String key = (String) registry.rcToKey.get(this.number);
                if (key != null) {
                    CallbackAndContract entry = (CallbackAndContract) registry.keyToCallback.get(key);
                    if (entry != null) {
                        ActivityResultCallback callback = entry.callback;
                        if (callback != null) {
                            if (registry.launchedKeys.remove(key)) {
                                callback.onActivityResult(value);
                            }
                            return;
                        }
                    }
                    registry.pendingResults.remove(key);
                    registry.parsedPendingResults.put(key, value);
                    return;
                }
                return;
            case 4:
                Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.extra);
                ((ActivityRegistry) this.target).dispatchResult(this.number, 0, intent);
                return;
            case 5:
                ((TextView) this.extra).setTypeface((Typeface) this.target, this.number);
                return;
            default:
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

    public DispatchRunnable(Object obj, View view, int i2, int i3) {
        this.mode = i3;
        this.target = obj;
        this.extra = view;
        this.number = i2;
    }

    public DispatchRunnable(Object obj, Object obj2, int i2, int i3) {
        this.mode = i3;
        this.extra = obj;
        this.target = obj2;
        this.number = i2;
    }
}
