/*
 * Shows the about layout and gives each of its four controls its own AboutLinkClickListener. The
 * listener tells the controls apart by the number passed with the activity.
 */
package com.elvalin.mobilesecurity.qrscanner;

import android.os.Bundle;

import registry.ResultRegistryActivity;

import app.qrscanner.handlers.AboutLinkClickListener;

/**
 * About screen, opened from the settings. Its controls go to AboutLinkClickListener: 0 back,
 * 1 privacy policy, 2 source code, 3 the other link.
 */
public class ActivityAbout extends ResultRegistryActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below. Otherwise findViewById returns null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_about);

        findViewById(R.id.aboutBack).setOnClickListener(new AboutLinkClickListener(this, 0));
        findViewById(R.id.aboutPrivacyPolicy).setOnClickListener(new AboutLinkClickListener(this, 1));
        findViewById(R.id.aboutSourceCode).setOnClickListener(new AboutLinkClickListener(this, 2));
        findViewById(R.id.aboutLink).setOnClickListener(new AboutLinkClickListener(this, 3));
    }
}
