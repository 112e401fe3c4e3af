/*
 * Binds one DatabaseHelper to an ActivityRef's context and a read-only flag. getDatabase opens a
 * connection to match the flag, getWritableDatabase always asks for a writable one, and release
 * closes the helper.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import database.ActivityRef;
import database.DatabaseHelper;

/**
 * Opens the app database through DatabaseHelper for one table operation, with the context of the
 * tables' shared ActivityRef; release closes it again.
 */
public final class DatabaseOwner {
    public final Object activityRef;
    public final boolean readOnly;
    public final DatabaseHelper helper;

    public DatabaseOwner(ActivityRef activityRef, boolean readOnly) {
        this.activityRef = activityRef;
        this.readOnly = readOnly;
        // The helper receives this owner along with the context; the cast requires
        // activityRef.context to hold a Context.
        this.helper = new DatabaseHelper(this, (Context) activityRef.context);
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    // A query opens the database for reading.
    public SQLiteDatabase getDatabase() {
        // For an owner that is not read-only, a query gets the writable connection too.
        return readOnly ? helper.getReadableDatabase() : helper.getWritableDatabase();
    }

    public void release() {
        helper.close();
    }
}
