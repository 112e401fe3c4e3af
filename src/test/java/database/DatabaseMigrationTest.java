/*
 * Checks the app's database helper against real SQLite files. Each test seeds a file with makeDb
 * at a chosen schema version, then opens it through the shared FragmentController's tables so the
 * helper creates, upgrades or renames it. Finally it reads the file back with version and columns.
 * Device.reset before each test drops the cached shared instance and helper, so every test opens
 * the file anew; the shared instance's context is the history table and its helper the info table.
 */
package database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;
import host.Device;
import app.webhistory.HistoryEntry;
import app.webhistory.WebSiteEntry;
import storage.DatabaseOwner;

/** The database created at version 3, upgraded from versions 1 and 2, the legacy file renamed once. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseMigrationTest {
    /**
     * The current file name and the legacy one the helper renames from.
     */
    static final String NAME = "ElvaLinQRScanner.db", OLD = "ChomarQRScanner.db";
    /**
     * Version 1 uses TEXT columns; version 2 uses VARCHAR and makes the info table's Url NOT NULL.
     */
    static final String[] V1 = {
        "CREATE TABLE WebSiteHistory ( Id VARCHAR PRIMARY KEY UNIQUE NOT NULL, Url TEXT, Date INTEGER, ScanResult INTEGER, Label TEXT )",
        "CREATE TABLE WebSiteInfo ( Id TEXT PRIMARY KEY UNIQUE NOT NULL, Url TEXT, ScanResult INTEGER )"};
    static final String[] V2 = {
        "CREATE TABLE WebSiteHistory ( Id VARCHAR PRIMARY KEY UNIQUE NOT NULL, Url VARCHAR, Date INTEGER, ScanResult INTEGER, Label VARCHAR )",
        "CREATE TABLE WebSiteInfo ( Id VARCHAR PRIMARY KEY UNIQUE NOT NULL, Url VARCHAR NOT NULL, ScanResult INTEGER )"};
    /**
     * Every seeded file gets history rows dated 1000 and 2000 and one info row, so an upgraded
     * file must hold two history entries and one info entry.
     */
    static final String ROWS_1 = "INSERT INTO WebSiteHistory VALUES ('00000000-0000-0000-0000-00000000000a', 'https://a.example', 1000, 1, 'url')";
    static final String ROWS_2 = "INSERT INTO WebSiteHistory VALUES ('00000000-0000-0000-0000-00000000000b', 'hello', 2000, 0, 'text')";
    static final String ROWS_3 = "INSERT INTO WebSiteInfo VALUES ('00000000-0000-0000-0000-00000000000c', 'https://b.example', 2)";

    Context context;

    @Before
    public void setUp() {
        Device.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshDatabaseIsCreatedAtVersion3() {
        // With no file on disk, opening the history table creates it straight at version 3.
        WebSiteTable history = (WebSiteTable) FragmentController.getSharedInstance().context;
        assertTrue(history.queryAll().isEmpty());
        HistoryEntry entry = new HistoryEntry();
        entry.content = "https://c.example";
        entry.date = new Date(5000);
        entry.type = "url";
        entry.favorite = true;
        // Each Runnable in the shared queue runs once per insert, which told counts.
        int[] told = {0};
        ((ArrayList) FragmentController.getSharedInstance().queue).add((Runnable) () -> told[0]++);
        history.insert(entry);
        assertEquals(1, told[0]);
        ArrayList rows = history.queryAll();
        assertEquals(1, rows.size());
        assertTrue(((HistoryEntry) rows.get(0)).favorite);
        assertEquals(3, version(NAME));
        // Version 3 adds Favorite and Seen after the five older columns, in that order.
        assertEquals(List.of("Id", "Url", "Date", "ScanResult", "Label", "Favorite", "Seen"), columns("WebSiteHistory"));
        assertFalse(context.getDatabasePath(OLD).exists());
    }

    @Test
    public void upgradesFromVersions1And2KeepRows() {
        for (int v = 1; v <= 2; v++) {
            // Each round starts from a deleted file reseeded at version v, so both upgrade paths
            // run on the same rows.
            context.deleteDatabase(NAME);
            makeDb(NAME, v, v == 1 ? V1 : V2);
            List rows = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
            assertEquals("from " + v, 2, rows.size());
            // queryAll returns the newest first: the row dated 2000 comes before the one dated
            // 1000, and upgraded rows start with Favorite and Seen false.
            HistoryEntry newest = (HistoryEntry) rows.get(0);
            assertEquals("hello", newest.content);
            assertEquals("text", newest.type);
            assertFalse(newest.favorite || newest.seen);
            assertEquals("https://a.example", ((HistoryEntry) rows.get(1)).content);
            assertEquals(1, ((WebSiteTable) FragmentController.getSharedInstance().helper).getColumnCount());
            List info = ((WebSiteTable) FragmentController.getSharedInstance().helper).queryAll();
            assertEquals(1, info.size());
            assertEquals("https://b.example", ((WebSiteEntry) info.get(0)).url);
            assertEquals(3, version(NAME));
            // Migration 2 rebuilt the info table with Url NOT NULL and dropped its temp table.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = 'WebSiteInfo'", null);
                 Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'sqlitestudio_temp_table'", null)) {
                c.moveToFirst();
                // (?s) lets . match line breaks, in case the stored CREATE statement spans lines.
                assertTrue(c.getString(0).matches("(?s).*Url\\s+VARCHAR NOT NULL.*"));
                assertEquals(0, t.getCount());
            } finally {
                db.close();
            }
        }
        // An info row without a Url can't be copied into the rebuilt table: the upgrade fails and is undone.
        context.deleteDatabase(NAME);
        makeDb(NAME, 1, new String[] {V1[0], V1[1], "INSERT INTO WebSiteInfo (Id) VALUES ('d')"});
        assertThrows(SQLiteException.class, () -> ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll());
        // The version still reads 1, so the schema change and the version bump were rolled back
        // together.
        assertEquals(1, version(NAME));
    }

    @Test
    public void legacyFileAndJournalAreRenamedOnce() throws Exception {
        // A version-2 legacy file with an empty journal beside it: the first open must move both
        // to the new names, upgrade to 3 and record the move in preferences.
        makeDb(OLD, 2, V2);
        File oldJournal = new File(context.getDatabasePath(OLD).getPath() + "-journal");
        assertTrue(oldJournal.createNewFile());

        List rows = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
        assertEquals(2, rows.size());
        assertFalse(context.getDatabasePath(OLD).exists());
        assertFalse(oldJournal.exists());
        assertEquals(3, version(NAME));
        assertTrue(context.getSharedPreferences("PREFERENCE_SETTINGS", 0).getBoolean("WAS_DATABASE_RENAMED", false));

        // A legacy file appearing later is left alone.
        makeDb(OLD, 2, V2);
        // With the flag set, the restarted app opens the renamed file, still with two rows, and
        // ignores the reseeded legacy one.
        Device.reset();   // the app starts again
        assertEquals(2, ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll().size());
        assertTrue(context.getDatabasePath(OLD).exists());
    }

    @Test
    public void failedJournalRenameLeavesTheFlagUnset() throws Exception {
        // The legacy file is already at version 3, and renameLegacyDatabase is called directly, so
        // no upgrade follows the rename.
        makeDb(OLD, 3, V2);
        File oldJournal = new File(context.getDatabasePath(OLD).getPath() + "-journal");
        File newJournal = new File(context.getDatabasePath(NAME).getPath() + "-journal");
        assertTrue(oldJournal.createNewFile());
        assertTrue(newJournal.mkdir()); // a directory in the way makes the journal's rename fail

        DatabaseHelper helper = new DatabaseOwner(new ActivityRef(context), false).helper;
        helper.renameLegacyDatabase();
        // The database file moves before its journal, and the journal failing afterwards still
        // leaves the flag unset.
        assertTrue(context.getDatabasePath(NAME).exists());
        assertTrue(oldJournal.exists());
        assertFalse(context.getSharedPreferences("PREFERENCE_SETTINGS", 0).getBoolean("WAS_DATABASE_RENAMED", false));
        // The file's own rename failing leaves it unset too, its journal renamed or not.
        assertTrue(newJournal.delete() && context.getDatabasePath(NAME).renameTo(context.getDatabasePath(OLD)) && context.getDatabasePath(NAME).mkdir());
        helper.renameLegacyDatabase();
        assertTrue(context.getDatabasePath(OLD).exists());
        assertFalse(context.getSharedPreferences("PREFERENCE_SETTINGS", 0).getBoolean("WAS_DATABASE_RENAMED", false));
    }

    private void makeDb(String name, int version, String[] schema) {
        File file = context.getDatabasePath(name);
        // Makes the databases directory, which may not exist yet if no database has been opened.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : schema) db.execSQL(sql);
        // The same three rows go in whatever the schema.
        db.execSQL(ROWS_1);
        db.execSQL(ROWS_2);
        db.execSQL(ROWS_3);
        // The stored user version is what the helper compares to decide which upgrades run.
        db.setVersion(version);
        db.close();
    }

    private int version(String name) {
        // Opening read-only means that checking the version never changes it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }

    private List<String> columns(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names in order.
        try (Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return List.of(c.getColumnNames());
        } finally {
            db.close();
        }
    }
}
