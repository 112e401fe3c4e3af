/*
 * Adds two integer columns to WebSiteHistory, one statement each.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

import migration.MigrationHelper;

/**
 * Version 3: columns for the history flags the screens write back (the favorite mark, the result
 * page's save toggle). Rows already there get 0.
 */
public final class FlagColumnsMigration implements Migration {
    @Override
    public void migrate(MigrationHelper migrationHelper) {
        SQLiteDatabase database = migrationHelper.database;
        // SQLite needs a default value to add a NOT NULL column, and that default is also what
        // gives existing rows 0.
        database.execSQL("ALTER TABLE WebSiteHistory ADD COLUMN Favorite INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE WebSiteHistory ADD COLUMN Seen INTEGER NOT NULL DEFAULT 0");
    }
}
