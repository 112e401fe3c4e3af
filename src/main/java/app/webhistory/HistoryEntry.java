/*
 * Maps a WebSiteHistory row to fields and back. fromCursor reads the columns by name, and
 * toContentValues writes the same seven columns. writeToParcel and CREATOR carry the same data
 * between screens, reading the parcel back in exactly the order it was written. A null date
 * becomes SQL NULL in the table and -1 in the parcel.
 */
package app.webhistory;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.UUID;

import database.DbEntity;

/**
 * One row of table WebSiteHistory: Id, Url (content), Date, ScanResult (safety), Label (type, the
 * code kind "url", "wifi"...), and the flags the screens write back (columns of migration 3). It
 * travels as a Parcelable from the history list to the content screen.
 */
public final class HistoryEntry implements DbEntity, Parcelable {
    /**
     * These names must match the ones read in fromCursor and written in toContentValues. A new
     * column needs all three changed, plus a migration.
     */
    public static final String[] columns = {"Id", "Url", "Date", "ScanResult", "Label", "Favorite", "Seen"};

    // A new entry gets its own id; fromCursor replaces it with the stored one.
    public UUID id = UUID.randomUUID();
    public String content;
    public Date date;
    public int safety;
    public String type;
    public boolean favorite;
    public boolean seen;

    public HistoryEntry() {
    }

    /**
     * The list's type group from the label: 1 apps, 2 web sites, 0 any other scanned code.
     */
    public int typeIndex() {
        // The literal is on the left, so a null label gives 0 instead of throwing; "wifi" gives 0
        // as well.
        if ("app".equals(type)) return 1;
        if ("url".equals(type)) return 2;
        return 0;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, for
        // example on a table from before migration 3. UUID.fromString throws when the stored Id is
        // not a UUID.
        id = UUID.fromString(cursor.getString(cursor.getColumnIndexOrThrow("Id")));
        content = cursor.getString(cursor.getColumnIndexOrThrow("Url"));
        int dateColumn = cursor.getColumnIndexOrThrow("Date");
        // getLong cannot tell NULL apart from a number, so isNull is checked first to keep a
        // missing date as null instead of turning it into a Date.
        date = cursor.isNull(dateColumn) ? null : new Date(cursor.getLong(dateColumn));
        safety = cursor.getInt(cursor.getColumnIndexOrThrow("ScanResult"));
        type = cursor.getString(cursor.getColumnIndexOrThrow("Label"));
        // The flags are stored as integers, and any nonzero value reads as true, so a stored 2
        // also gives true.
        favorite = cursor.getInt(cursor.getColumnIndexOrThrow("Favorite")) != 0;
        seen = cursor.getInt(cursor.getColumnIndexOrThrow("Seen")) != 0;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("Id", id.toString());
        values.put("Url", content);
        // A null date is put as a null Long, so the column gets NULL.
        values.put("Date", date != null ? date.getTime() : null);
        values.put("ScanResult", safety);
        values.put("Label", type);
        values.put("Favorite", favorite ? 1 : 0);
        values.put("Seen", seen ? 1 : 0);
        return values;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // id is never null here: it starts as a random UUID, and fromCursor only replaces it with
        // another.
        out.writeString(id.toString());
        out.writeString(content);
        // -1 stands for a null date, and createFromParcel turns -1 back into null.
        out.writeLong(date != null ? date.getTime() : -1L);
        out.writeInt(safety);
        out.writeString(type);
        out.writeInt(favorite ? 1 : 0);
        out.writeInt(seen ? 1 : 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Reading any field out of order would
     * shift every read after it.
     */
    public static final Creator<HistoryEntry> CREATOR = new Creator<HistoryEntry>() {
        @Override
        public HistoryEntry createFromParcel(Parcel in) {
            HistoryEntry entry = new HistoryEntry();
            entry.id = UUID.fromString(in.readString());
            entry.content = in.readString();
            long time = in.readLong();
            entry.date = time != -1L ? new Date(time) : null;
            entry.safety = in.readInt();
            entry.type = in.readString();
            entry.favorite = in.readInt() != 0;
            entry.seen = in.readInt() != 0;
            return entry;
        }

        @Override
        public HistoryEntry[] newArray(int size) {
            return new HistoryEntry[size];
        }
    };
}
