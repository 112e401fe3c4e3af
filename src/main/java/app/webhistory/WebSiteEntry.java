/*
 * Maps a WebSiteInfo row, with id, url and safety, to fields and back through fromCursor and
 * toContentValues.
 */
package app.webhistory;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.UUID;

import database.DbEntity;

/**
 * One row of table WebSiteInfo: Id, Url, ScanResult (safety).
 */
public final class WebSiteEntry implements DbEntity {
    public static final String[] columns = {"Id", "Url", "ScanResult"};

    /**
     * Random by default; setId or fromCursor replace it.
     */
    public UUID id = UUID.randomUUID();
    public String url;
    public int safety;

    public void setUrl(String url) {
        this.url = url;
    }

    // The seeds are numbered; the Id column keeps a UUID made from the number, so it stays the same.
    public void setId(int id) {
        // For example, 5 gives 00000000-0000-0000-0000-000000000005, so the same seed number
        // always gives the same Id string.
        this.id = new UUID(0L, id);
    }

    @Override
    public void fromCursor(Cursor cursor) {
        // Throws when the Id column is missing or its text is not a UUID.
        id = UUID.fromString(cursor.getString(cursor.getColumnIndexOrThrow("Id")));
        url = cursor.getString(cursor.getColumnIndexOrThrow("Url"));
        safety = cursor.getInt(cursor.getColumnIndexOrThrow("ScanResult"));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("Id", id.toString());
        values.put("Url", url);
        values.put("ScanResult", safety);
        return values;
    }

    @Override
    public UUID getId() {
        return id;
    }
}
