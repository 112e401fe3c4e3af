/*
 * Writes the switch's new state into the shared preferences editor and commits it at once. Each
 * toggle is stored as soon as it happens.
 */
package app.qrscanner.handlers;

import android.content.Context;
import android.widget.CompoundButton;

import app.webhistory.AppDatabaseHelper;

/**
 * The settings screen's auto-open switch: stores its state as OPEN_PAGES_AUTOMATICALLY in
 * AppDatabaseHelper's preferences, where UrlCheckTask reads it.
 */
public final class AutoOpenSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Context context;
    public final int mode;

    public AutoOpenSwitchListener(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The return value is not kept. The call comes before the static prefsEditor is used on
        // the next line.
        AppDatabaseHelper.getInstance(context.getApplicationContext());
        AppDatabaseHelper.prefsEditor.putBoolean("OPEN_PAGES_AUTOMATICALLY", isChecked);
        // commit writes synchronously before the listener returns; its success result is not
        // checked.
        AppDatabaseHelper.prefsEditor.commit();
    }
}
