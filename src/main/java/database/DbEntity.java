/*
 * Maps one table row: an entity is read from a Cursor, written as ContentValues and keyed by UUID.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.UUID;

public interface DbEntity {
    void fromCursor(Cursor cursor);

    ContentValues toContentValues();

    UUID getId();
}
