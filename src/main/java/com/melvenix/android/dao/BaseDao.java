/*
 * Gives DAOs generic table access on the database opened by StorageHub's helper. Queries return
 * WCDB cursors, while insert, bulk insert and update each run in their own transaction. All of
 * these run under one static lock shared by every subclass, so calls from different DAO instances
 * are serialised. A subclass supplies a category and may override the id-keyed row operations at
 * the end.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.android.storage.StorageHub;
import com.galvonex.logging.Logger;

public abstract class BaseDao<T> {

	protected String mNetwork;
	protected String mCategory;
	// shared by all DAOs so database access is serialised
	private static final Object syncLock = new Object();

	public BaseDao(String category) {
		IRuntimeService service = (IRuntimeService) ServiceHub.getInstance().getService("runtime");
		// mNetwork stays null when no runtime service is registered at construction time.
		if (service != null) {
			mNetwork = service.networkId();
		}
		this.mCategory = category;
		Logger.d("BaseDao", "BaseDao - mNetwork: "+mNetwork);
	}

	public int bulkInsert(String table, ContentValues[] valuesArray) {
		synchronized (syncLock) {
			SQLiteDatabase db = StorageHub.getInstance().getDbHelper().getWritableDatabase();
			db.beginTransaction();
			try {
				// CONFLICT_IGNORE skips a row that would break a constraint without failing, so
				// the returned count is the array length, not the number of rows written. An empty
				// array commits nothing and returns 0.
				for (ContentValues values : valuesArray) {
					db.insertWithOnConflict(table, "_id", values, SQLiteDatabase.CONFLICT_IGNORE);
				}
				db.setTransactionSuccessful();
				// The finally block still runs before this return, ending the transaction as
				// committed.
				return valuesArray.length;
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
			// Reached only when the loop or commit threw. The transaction ended without being
			// marked successful, so the whole batch is rolled back, and the cause is replaced by
			// this exception.
			throw new SQLException("Failed to insert row into " + table);
		}
	}

	public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		synchronized (syncLock) {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(table);
			SQLiteDatabase db = StorageHub.getInstance().getDbHelper().getReadableDatabase();
			return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		}
	}

	public Cursor queryWithLimit(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
		synchronized (syncLock) {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables(table);
			SQLiteDatabase db = StorageHub.getInstance().getDbHelper().getReadableDatabase();
			// limit is passed as the SQL LIMIT text, e.g. "20" or "10,20".
			return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
		}
	}

	public long insert(String table, ContentValues values) throws SQLException {
		long counts = 0;
		synchronized (syncLock) {
			SQLiteDatabase db = StorageHub.getInstance().getDbHelper().getWritableDatabase();
			db.beginTransaction();
			try {
				// insert returns the new row id, or -1 when the row is rejected. An exception
				// caught below leaves counts at 0.
				counts = db.insert(table, null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}

			// Both -1 and 0 count as failure, so a caught exception and a rejected row end here
			// alike.
			if (counts <= 0) {
				throw new SQLException("Failed to insert row into " + table);
			}
		}
		return counts;
	}

	public int update(String table, ContentValues values, String where, String[] whereArgs) {
		synchronized (syncLock) {
			SQLiteDatabase db = StorageHub.getInstance().getDbHelper().getWritableDatabase();
			int count = 0;
			db.beginTransaction();
			// There is no catch here: an exception rolls the update back in finally and then
			// reaches the caller.
			try {
				count = db.update(table, values, where, whereArgs);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return count;
		}
	}


	/**
	 * The row operations of a DAO that keeps its rows by id; this base keeps none, so a DAO that
	 * does not override them finds nothing, stores nothing and deletes nothing.
	 */
	public T query(String id) {
		return null;
	}

	public void bulkInsert(java.util.List<T> data) {
	}

	public int deleteAll() {
		return 0;
	}

}
