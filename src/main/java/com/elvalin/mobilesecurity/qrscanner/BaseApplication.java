/*
 * When the app process starts, stores itself and its application context in static fields, so that
 * code without a context can reach them.
 */
package com.elvalin.mobilesecurity.qrscanner;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps itself and its application context where the tables and the
 * screens' handlers reach them.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are null until onCreate runs.
        instance = this;
        appContext = getApplicationContext();
    }
}
