/*
 * Bundles unrelated helpers in one class: a lazily created process-wide instance that also opens
 * the app's private shared preferences, a module version check, a schema migration for the two
 * web-site tables, and a container factory chosen by kind. getInstance must run once with a
 * Context before prefs or prefsEditor are read, because both stay null until then. The migration
 * and version check use only their arguments, not instance state. The count and flag readers cast
 * their argument to CountedItem.
 */
package app.webhistory;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import bounds.BoundValue;

import database.Migration;

import factory.ObjectFactory;

import items.CountedItem;

import migration.MigrationHelper;

import modules.ModuleVersionPolicy;
import modules.VersionSelection;
import modules.VersionSource;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

public final class AppDatabaseHelper implements Migration, ObjectFactory, ModuleVersionPolicy {
    /**
     * Volatile, so the unlocked first check in getInstance never sees a partly built object.
     */
    public static volatile AppDatabaseHelper instance;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Chooses createContainer's collection. getInstance builds kind 0 and the BoundValue
     * constructor builds kind 2, so both of those produce a TreeMap.
     */
    public final int kind;

    public AppDatabaseHelper(int kind) {
        this.kind = kind;
    }

    public static AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabaseHelper.class) {
                if (instance == null) {
                    AppDatabaseHelper created = new AppDatabaseHelper(0);
                    if (instance == null) {
                        // prefs and the editor are set only on first creation, before the instance
                        // is published. Later calls ignore their context.
                        prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        instance = created;
                    } else {
                        throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Builds a single straight segment from (startX, startY) to (x, y), left open.
     */
    public static android.graphics.Path createPath(final float startX, final float startY, final float x, final float y) {
        final android.graphics.Path path = new android.graphics.Path();
        path.moveTo(startX, startY);
        path.lineTo(x, y);
        return path;
    }

    @Override
    public VersionSelection evaluate(final Context context, final String moduleId, final VersionSource versionSource) {
        final VersionSelection selection = new VersionSelection();
        selection.localVersion = versionSource.getLocalVersion(context, moduleId);
        selection.remoteVersion = versionSource.getRemoteVersion(context, moduleId, true);
        final int a = selection.localVersion;
        // Checked first, because 0 >= 0 would otherwise give 1. Examples: local 0 and remote 0
        // give 0; local 3 and remote 5 give 1; local 3 and remote 3 give 1; local 5 and remote 3
        // give -1.
        if (a == 0 && selection.remoteVersion == 0) {
            selection.result = 0;
            return selection;
        }
        if (selection.remoteVersion >= a) {
            selection.result = 1;
            return selection;
        }
        selection.result = -1;
        return selection;
    }

    @Override
    public void migrate(final MigrationHelper migrationHelper) {
        final SQLiteDatabase database = (SQLiteDatabase)migrationHelper.database;
        // Each table is rebuilt the same way: copy its rows to a temporary table, drop the table,
        // recreate it with Id as a non-null unique primary key, copy back only the listed columns,
        // then drop the copy. Foreign-key enforcement is off during each rebuild. If two old rows
        // share an Id, or a WebSiteInfo row has a null Url, the copy-back INSERT fails.
        final String[] array = new String[] { "PRAGMA foreign_keys = 0;", "CREATE TABLE sqlitestudio_temp_table AS SELECT * FROM WebSiteHistory;", "DROP TABLE WebSiteHistory;", "CREATE TABLE WebSiteHistory (\n    Id         VARCHAR PRIMARY KEY\n                       UNIQUE\n                       NOT NULL,\n    Url        VARCHAR,\n    Date       INTEGER,\n    ScanResult INTEGER,\n    Label      VARCHAR\n);", "INSERT INTO WebSiteHistory (\n                               Id,\n                               Url,\n                               Date,\n                               ScanResult,\n                               Label\n                           )\n                           SELECT Id,\n                                  Url,\n                                  Date,\n                                  ScanResult,\n                                  Label\n                             FROM sqlitestudio_temp_table;", "DROP TABLE sqlitestudio_temp_table;", "PRAGMA foreign_keys = 1;", "PRAGMA foreign_keys = 0;", "CREATE TABLE sqlitestudio_temp_table AS SELECT * FROM WebSiteInfo;", "DROP TABLE WebSiteInfo;", "CREATE TABLE WebSiteInfo (\n    Id         VARCHAR PRIMARY KEY\n                       UNIQUE\n                       NOT NULL,\n    Url        VARCHAR NOT NULL,\n    ScanResult INTEGER\n);", "INSERT INTO WebSiteInfo (\n                            Id,\n                            Url,\n                            ScanResult\n                        )\n                        SELECT Id,\n                               Url,\n                               ScanResult\n                          FROM sqlitestudio_temp_table;", "DROP TABLE sqlitestudio_temp_table;", "PRAGMA foreign_keys = 1;" };
        // The statements run one per call and in array order, since execSQL takes a single
        // statement and each step needs the one before it.
        for (int length = array.length, i = 0; i < length; ++i) {
            try {
                database.execSQL(array[i]);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // Stops at the first failing statement and fails the upgrade, which rolls it back.
                throw ex;
            }
        }
    }

    @Override
    public Object createContainer() {
        // Kind 6 gives a TreeSet, 7 an ArrayList, and any other value a TreeMap. The tree
        // containers have no comparator, so their elements or keys must be Comparable.
        switch (this.kind) {
            case 6: {
                return new TreeSet();
            }
            case 7: {
                return new ArrayList();
            }
            default: {
                return new TreeMap();
            }
        }
    }

    /**
     * Any argument that is not a CountedItem throws ClassCastException, and null throws
     * NullPointerException.
     */
    public int getCount(final Object o) {
        return ((CountedItem)o).count;
    }

    public boolean isFlagged(final Object o) {
        return ((CountedItem)o).flagged;
    }

    /**
     * Sets kind 2. The getClass calls throw NullPointerException when either bound is null, so a
     * null bound fails at construction.
     */
    public AppDatabaseHelper(BoundValue start, BoundValue end) {
        this.kind = 2;
        start.getClass();
        end.getClass();
        if(0.0F <= 0.0F) {return;} else {
            throw new IllegalArgumentException();
        }
    }
}
