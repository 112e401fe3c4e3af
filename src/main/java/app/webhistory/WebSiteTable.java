package app.webhistory;

import android.database.Cursor;

import database.ActivityRef;
import database.TableDao;

import dbaccess.DatabaseOwner;

import entities.HistoryEntry;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class WebSiteTable extends TableDao {
	public final int kind;

	public WebSiteTable(ActivityRef database, Class<?> entityClass, ListenerNotifier changeListener, int kind) {
		this.kind = kind;
		this.database = database;
		this.entityClass = entityClass;
		this.changeListener = changeListener;
	}

	@Override
	public String tableName() {
		// Kind 0 maps to WebSiteHistory; every other kind maps to WebSiteInfo.
		switch (kind) {
			case 0: return "WebSiteHistory";
			default: return "WebSiteInfo";
		}
	}

	public ArrayList queryAll() {
		// Locks on the shared database reference, so queries through tables that share it run one
		// at a time.
		synchronized (((ActivityRef) database).lock) {
			ArrayList entities = new ArrayList();
			DatabaseOwner databaseOwner = new DatabaseOwner((ActivityRef) database, true);
			try {
				entities = new ArrayList();
				// This reads WebSiteHistory whatever the kind, with rows ordered newest Date
				// first.
				Cursor cursor = databaseOwner.getDatabase().query("WebSiteHistory", HistoryEntry.columns, null, null, null, null, "Date DESC");
				if (cursor != null) {
					try {
						// An empty result leaves the list empty rather than null.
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
				// Runs in finally, so the owner is released even when the query or createEntity
				// throws.
				databaseOwner.release();
			}
			return entities;
		}
	}
}
