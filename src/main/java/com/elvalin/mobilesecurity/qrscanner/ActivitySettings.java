/*
 * Builds the settings screen. The toolbar's navigation, the clear row and the privacy row each get
 * a SettingsClickListener with its own mode (2, 0 and 1), and the auto-open switch gets an
 * AutoOpenSwitchListener. onCreate ends by setting the switch from the OPEN_PAGES_AUTOMATICALLY
 * preference held by AppDatabaseHelper.
 */
package com.elvalin.mobilesecurity.qrscanner;

import app.qrscanner.handlers.AutoOpenSwitchListener;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import registry.ResultRegistryActivity;

import app.qrscanner.handlers.SettingsClickListener;

import app.webhistory.AppDatabaseHelper;

public class ActivitySettings extends ResultRegistryActivity {
    public SwitchCompat autoOpenSwitch;
    public RelativeLayout privacyRow;
    public RelativeLayout clearRow;
    /**
     * Mode given to the clear row's listener.
     */
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        autoOpenSwitch = findViewById(R.id.autoOpenCheckBox);
        privacyRow = findViewById(R.id.privacyIntentRow);
        clearRow = findViewById(R.id.clearRow);

        Toolbar topToolbar = findViewById(R.id.toolbarSettings);
        setSupportActionBar(topToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        topToolbar.setNavigationOnClickListener(new SettingsClickListener(this, 2));
        clearRow.setOnClickListener(new SettingsClickListener(this, DEFAULT_MODE));
        privacyRow.setOnClickListener(new SettingsClickListener(this, 1));
        // The listener is attached before setChecked below. CompoundButton notifies it when the
        // state changes, so restoring a stored true fires it once.
        autoOpenSwitch.setOnCheckedChangeListener(new AutoOpenSwitchListener(this, 1));

        getSharedPreferences("PREFERENCE_SETTINGS", MODE_PRIVATE);
        AppDatabaseHelper.getInstance(getApplicationContext());
        // getInstance runs first so the static preferences field is read after it. A missing key
        // leaves the switch off.
        autoOpenSwitch.setChecked(AppDatabaseHelper.prefs.getBoolean("OPEN_PAGES_AUTOMATICALLY", false));
    }
}
