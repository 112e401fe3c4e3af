/*
 * Base for table access objects: subclasses name the table and supply the entity class, and this
 * class builds entities from cursor rows and writes them with insert and update. Each write holds
 * the shared holder's lock and opens a short-lived DatabaseOwner, which is released in finally.
 * Only after leaving the lock does it notify the change listener. The remaining abstract members
 * describe an indexed, column-based collection, and toArray fills an array from one column of it.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

import app.webhistory.ListenerNotifier;
import storage.DatabaseOwner;

public abstract class TableDao{

    /**
     * Cast to ActivityRef on each write; its lock serializes writes, and it backs each
     * DatabaseOwner.
     */
    public Object databaseHolder;

    /**
     * Optional ListenerNotifier; when it is null, writes notify no one.
     */
    public Object changeListener;

    /**
     * A Class object for the entity type; createEntity makes one instance per row.
     */
    public Object entityClass;

    //--Methods---------------------------------------------------------------------------------------------------------
    public abstract String tableName();

    public DbEntity createEntity(Cursor cursor) {
        Class currentClass = (Class) entityClass;

        DbEntity dbEntity = null;

        try {
            // The two history entry types are constructed directly; any other class needs an
            // accessible no-argument constructor for newInstance.
            if (currentClass.getName().equals("app.webhistory.HistoryEntry")) {
                dbEntity = new app.webhistory.HistoryEntry();
            } else if (currentClass.getName().equals("app.webhistory.WebSiteEntry")) {
                dbEntity = new app.webhistory.WebSiteEntry();
            } else {
                dbEntity = (DbEntity) currentClass.newInstance();
            }
        }
        catch (Exception e) {
            // A failed construction is only logged; the method then returns null without reading
            // the cursor.
            e.printStackTrace();
        }

        if (dbEntity != null) {
            dbEntity.fromCursor(cursor);
        }

        return dbEntity;
    }

    public void insert(DbEntity entity) {
        synchronized (((ActivityRef)this.databaseHolder).lock) {
            DatabaseOwner owner = new DatabaseOwner(((ActivityRef)this.databaseHolder), false);

            try {
                ContentValues values = entity.toContentValues();
                owner.getWritableDatabase().insert(this.tableName(), null, values);
            }
            finally {
                // Runs even when the insert throws, so the owner is released before the lock is
                // dropped.
                owner.release();
            }
        }

        // Notification happens outside the synchronized block, so listeners do not run while the
        // lock is held.
        ListenerNotifier listener = (ListenerNotifier)this.changeListener;
        if (listener != null) {
            listener.notifyListeners();
        }
    }

    public void update(DbEntity entity) {
        synchronized (((ActivityRef)this.databaseHolder).lock) {
            DatabaseOwner owner = new DatabaseOwner(((ActivityRef)this.databaseHolder), false);

            try {
                ContentValues values = entity.toContentValues();
                // Matches the row whose Id column equals the entity's UUID string; if no row
                // matches, nothing changes.
                owner.getWritableDatabase().update(this.tableName(), values, "Id=?", new String[] {entity.getId().toString()});
            }
            finally {
                owner.release();
            }
        }

        ListenerNotifier listener = (ListenerNotifier)this.changeListener;
        if (listener != null) {
            listener.notifyListeners();
        }
    }

    public static boolean setsEqual(Set a, Object o) {
        // Two sets count as equal when they are the same size and a contains every element of the
        // other; a NullPointerException or ClassCastException from containsAll counts as unequal.
        if (a == o) return true;
        if (!(o instanceof Set)) return false;
        try {
            Set o2 = (Set) o;
            return a.size() == o2.size() && a.containsAll(o2);
        } catch (NullPointerException ignored) {
            return false;
        } catch (ClassCastException ignored) {
            return false;
        }
    }

    /**
     * Copies the values of the given column into the array, allocating a larger one if needed.
     */
    public Object[] toArray(Object[] array, int column) {
        int size = getColumnCount();
        // Reuses the caller's array when it is large enough; otherwise it allocates one of the
        // same component type, sized to getColumnCount().
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            array[i] = valueAt(i, column);
        }
        // A single null placed after the last copied value marks the end; for example, copying
        // size 2 into a length-5 array sets array[2] to null and leaves array[3] and array[4]
        // untouched.
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    public abstract Object valueAt(int row, int col);

    public abstract void removeAt(int index);

    public abstract Object set(int index, Object value);

    public abstract void put(Object key, Object value);

    public abstract Map columnMap();

    public abstract int getColumnCount();

    public abstract void reset();

    public abstract int indexOf(Object value);

    public abstract int lastIndexOf(Object value);
}
