/*
 * Maps one SQLite table onto TableDao's indexed and keyed access: kind 0 is WebSiteHistory with
 * HistoryEntry rows, and any other kind is WebSiteInfo with WebSiteEntry rows. Each read takes the
 * ActivityRef lock, opens a DatabaseOwner, queries, builds entities with createEntity, and
 * releases the owner in finally. The index- and key-based methods re-read the whole table on every
 * call. Deletes notify the ListenerNotifier once the lock is released, and update and insert are
 * inherited from TableDao.
 */
package app.webhistory;

import android.database.Cursor;

import database.ActivityRef;
import database.TableDao;

import storage.DatabaseOwner;

import database.DbEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class WebSiteTable extends TableDao {
	public final int kind;

	public WebSiteTable(ActivityRef database, Class<?> entityClass, ListenerNotifier changeListener, int kind) {
		this.kind = kind;
		this.databaseHolder = database;
		this.entityClass = entityClass;
		this.changeListener = changeListener;
	}

	@Override
	public String tableName() {
		switch (kind) {
			case 0: return "WebSiteHistory";
			default: return "WebSiteInfo";
		}
	}

	public ArrayList queryAll() {
		synchronized (((ActivityRef) databaseHolder).lock) {
			ArrayList entities = new ArrayList();
			DatabaseOwner databaseOwner = new DatabaseOwner((ActivityRef) databaseHolder, true);
			try {
				entities = new ArrayList();
				// Reads this kind's own table; history rows come newest Date first.
				Cursor cursor = databaseOwner.getDatabase().query(tableName(), kind == 0 ? HistoryEntry.columns : WebSiteEntry.columns, null, null, null, null, kind == 0 ? "Date DESC" : null);
				// A null cursor or an empty table yields an empty list.
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							do {
								entities.add(createEntity(cursor));
							} while (cursor.moveToNext());
						}
					} finally {
						cursor.close();
					}
				}
			} finally {
				databaseOwner.release();
			}
			return entities;
		}
	}

	// TableDao's collection view of this table: row i keyed by its Id (column 0), its entity as value
	// (column 1), rows in the table's order.
	private ArrayList<DbEntity> rows() {
		synchronized (((ActivityRef) databaseHolder).lock) {
			ArrayList<DbEntity> rows = new ArrayList<>();
			DatabaseOwner owner = new DatabaseOwner((ActivityRef) databaseHolder, true);
			try {
				// Unlike queryAll, this query has no ORDER BY, so positions follow SQLite's row
				// order rather than Date.
				Cursor cursor = owner.getDatabase().query(tableName(), null, null, null, null, null, null);
				try {
					while (cursor.moveToNext()) rows.add(createEntity(cursor));
				} finally {
					cursor.close();
				}
			} finally {
				owner.release();
			}
			return rows;
		}
	}

	private void delete(Object id) {
		synchronized (((ActivityRef) databaseHolder).lock) {
			DatabaseOwner owner = new DatabaseOwner((ActivityRef) databaseHolder, false);
			try {
				// A null id deletes every row, which is how reset clears the table.
				if (id == null) owner.getWritableDatabase().delete(tableName(), null, null);
				else owner.getWritableDatabase().delete(tableName(), "Id=?", new String[] {id.toString()});
			} finally {
				owner.release();
			}
		}
		// Runs after the database lock is released, so listeners run holding only the controller's
		// lock.
		if (changeListener != null) ((ListenerNotifier) changeListener).notifyListeners();
	}

	@Override
	public Object valueAt(int row, int col) {
		// An out-of-range row throws IndexOutOfBoundsException. Column 0 gives the Id, and any
		// other column gives the entity.
		DbEntity entity = rows().get(row);
		return col == 0 ? entity.getId() : entity;
	}

	@Override
	public void removeAt(int index) {
		delete(rows().get(index).getId());
	}

	// Writes the entity over the row at index and returns the row as it was.
	@Override
	public Object set(int index, Object value) {
		DbEntity old = rows().get(index);
		update((DbEntity) value);
		return old;
	}

	@Override
	public void put(Object key, Object value) {
		// Works as an upsert: if a row's Id equals key, the value is updated, otherwise it is
		// inserted.
		if (indexOf(key) >= 0) update((DbEntity) value);
		else insert((DbEntity) value);
	}

	@Override
	public Map columnMap() {
		Map map = new LinkedHashMap();
		// LinkedHashMap keeps the row order of rows().
		for (DbEntity entity : rows()) map.put(entity.getId(), entity);
		return map;
	}

	@Override
	public int getColumnCount() {
		// Returns the number of rows, found by reading them all.
		return rows().size();
	}

	@Override
	public void reset() {
		delete(null);
	}

	@Override
	public int indexOf(Object key) {
		ArrayList<DbEntity> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			// Linear scan in which the first equal Id wins.
			if (rows.get(i).getId().equals(key)) return i;
		}
		return -1;
	}

	// The last row holding the same entity, matched by its Id.
	@Override
	public int lastIndexOf(Object value) {
		ArrayList<DbEntity> rows = rows();
		for (int i = rows.size() - 1; i >= 0; i--) {
			// A value that is not a DbEntity scans every row and returns -1.
			if (value instanceof DbEntity && rows.get(i).getId().equals(((DbEntity) value).getId())) return i;
		}
		return -1;
	}
}
