/*
 * One schema step, run in array order by DatabaseHelper through a MigrationHelper.
 */
package database;

import migration.MigrationHelper;

public interface Migration {
    void migrate(MigrationHelper migrationHelper);
}
