/*
 * Handles clicks on the settings screen by action: 0 opens the about screen, 1 flips the auto-open
 * switch and saves the new value under "OPEN_PAGES_AUTOMATICALLY", and any other action goes back.
 */
package app.qrscanner.handlers;

import android.content.Intent;
import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityAbout;
import com.elvalin.mobilesecurity.qrscanner.ActivitySettings;
import app.webhistory.AppDatabaseHelper;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final ActivitySettings settings;


    public SettingsClickListener(ActivitySettings settings, int action) {
        this.action = action;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        ActivitySettings settings = this.settings;
        switch (this.action) {
            case 0: // Open the ActivityAbout
                intent = new Intent();
                intent.setClass(view.getContext(), ActivityAbout.class);
                settings.startActivity(intent);
                break;
            case 1: // Toggle Open Pages Automatically
                // The new value is computed from the switch's current state and then written back
                // to it, so the switch and the stored value match.
                boolean openPagesAutomatically = !settings.autoOpenSwitch.isChecked();
                settings.autoOpenSwitch.setChecked(openPagesAutomatically);

                // The returned instance is unused; the static prefsEditor is used after this call.
                AppDatabaseHelper.getInstance(settings.getApplicationContext());
                AppDatabaseHelper.prefsEditor.putBoolean("OPEN_PAGES_AUTOMATICALLY", openPagesAutomatically);
                // commit writes the value before the click returns.
                AppDatabaseHelper.prefsEditor.commit();
                break;

            default:
                settings.onBackPressed();
        }

    }
}
