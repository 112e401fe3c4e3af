/*
 * A plain holder with public, loosely typed fields. The no-argument constructor leaves them all
 * null, and the database constructor also builds the three migrations once.
 */
package migration;

import android.database.sqlite.SQLiteDatabase;

import app.webhistory.AppDatabaseHelper;
import database.FlagColumnsMigration;
import database.Migration;
import shape.ModuleLoader;

/**
 * Wraps the database a migration runs on, with the migrations in version order; as the URL check's
 * presenter it holds the result page and the URL being checked.
 */
public final class MigrationHelper {
    public SQLiteDatabase database;
    /**
     * Typed Object, so a reader must cast it back to Migration[] before indexing.
     */
    public Object migrations;
    public Object activity;
    public Object url;

    /**
     * Used when only the URL-check fields, activity and url, are filled in later.
     */
    public MigrationHelper() {
    }

    public MigrationHelper(SQLiteDatabase database) {
        this.database = database;
        // Migration i (database version i) sits at index i - 1: create both tables, rebuild them,
        // add the history flag columns.
        this.migrations = new Migration[] {new ModuleLoader(0), new AppDatabaseHelper(0), new FlagColumnsMigration()};
    }
}
