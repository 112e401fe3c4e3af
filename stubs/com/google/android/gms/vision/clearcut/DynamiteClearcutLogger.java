package com.google.android.gms.vision.clearcut;

// Stands in for Play Services vision's DynamiteClearcutLogger: usage logging to Google's clearcut
// service, which can't be had here; events only go to the Android log.

import android.util.Log;

import com.google.android.gms.internal.vision.F_2;

public class DynamiteClearcutLogger {
    // The logger that sends for the given one: here it sends itself
    public static DynamiteClearcutLogger zza(DynamiteClearcutLogger logger) {
        return logger;
    }

    // Logs an event of the given type
    public void zza(int eventType, F_2 event) {
        Log.d("ClearcutLogger", "event " + eventType + ": " + event);
    }
}
