/*
 * Opens the app's SQLite database through SQLiteOpenHelper and builds the schema from the ordered
 * Migration array supplied by MigrationHelper. On creation it runs all of the array; on upgrade it
 * runs only the steps after the stored version. Before each readable or writable open, it moves a
 * legacy database file and its journal to the current name. A shared-preferences flag records
 * success, so the move is retried on later opens until it works.
 */
package database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import migration.MigrationHelper;
import storage.DatabaseOwner;
import util.StringUtil;

public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Supplies, through its activity reference, the Context used for the preferences and the
     * database directory.
     */
    public final DatabaseOwner owner;
    @Override
    public SQLiteDatabase getReadableDatabase(){
        try {
            // The legacy file has to be renamed before the superclass opens the database by name,
            // or SQLite would create a new empty file beside the old one.
            renameLegacyDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return super.getReadableDatabase();
    }
    
    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            renameLegacyDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return super.getWritableDatabase();
    }

    //--Constructor----------------------------------------------------------------------------------------------------
    public DatabaseHelper(DatabaseOwner owner, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.owner = owner;
    }

    //--Table Create Helper--------------------------------------------------------------------------------------------
    @Override
    public void onCreate(SQLiteDatabase db) {
        MigrationHelper migrationHelper = new MigrationHelper(db);
        Migration[] migrations = (Migration[]) migrationHelper.migrations;
        // Version v corresponds to migrations[v - 1], so a fresh database runs every step,
        // starting from the first.
        for (int i = 1; i <= migrations.length; i++) {
            migrations[i - 1].migrate(migrationHelper);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MigrationHelper migrationHelper = new MigrationHelper(db);
        Migration[] migrations = (Migration[]) migrationHelper.migrations;
        // Starts after the stored version and runs to the end of the array rather than to
        // newVersion; for example, oldVersion 1 with three migrations runs migrations[1] and then
        // migrations[2].
        for (int i = oldVersion + 1; i <= migrations.length; i++) {
            migrations[i - 1].migrate(migrationHelper);
        }
    }

    public void renameLegacyDatabase() throws IOException {
        SharedPreferences preferences = ((Context) ((ActivityRef) owner.activityRef).context).getSharedPreferences("PREFERENCE_SETTINGS", 0);
        boolean wasApplied = preferences.getBoolean("WAS_DATABASE_RENAMED", false);
        // Once the flag is set, every later open skips the file checks.
        if (wasApplied) {
            return;
        }

        String path = ((Context) ((ActivityRef) owner.activityRef).context).getDatabasePath(DATABASE_NAME).getParentFile().getAbsolutePath();
        File oldDbFile = new File(StringUtil.concat(path, "/" + OLD_DATABASE_NAME));
        if (oldDbFile.exists()) {
            // Closes any database this helper holds open before its file is moved.
            this.close();

            File newDbFile = new File(StringUtil.concat(path, "/" + DATABASE_NAME));
            if (oldDbFile.renameTo(newDbFile)) {
                Log.d(DatabaseHelper.class.getSimpleName(), "Database file renamed");
            } else {
                Log.e(DatabaseHelper.class.getSimpleName(), "Database file rename ERROR");
                // Returns before the flag is written, so the rename is tried again on the next
                // open; a failed journal rename below also returns before the flag.
                return;
            }

            File oldDbJournalFile = new File(StringUtil.concat(path, "/" + OLD_DATABASE_NAME + "-journal"));
            if (oldDbJournalFile.exists()) {
                File newDBJournalFile = new File(StringUtil.concat(path, "/" + DATABASE_NAME + "-journal"));
                if(!oldDbJournalFile.renameTo(newDBJournalFile)) {
                    Log.e(DatabaseHelper.class.getSimpleName(), "Database journal file rename ERROR");
                    return;
                }
            }
        }

        // Also reached when no legacy file exists, so a fresh install sets the flag at once.
        preferences
                .edit()
                .putBoolean("WAS_DATABASE_RENAMED", true)
                .apply();
    }

    // region Static
    private static final String DATABASE_NAME = "ElvaLinQRScanner.db";

    private static final String OLD_DATABASE_NAME = "ChomarQRScanner.db";
    /**
     * Passed to SQLiteOpenHelper; a stored version lower than this triggers onUpgrade.
     */
    private static final int DATABASE_VERSION = 3;
    // endregion
}
