/*
 * Keeps one process-wide DatabaseHelper and one shared SQLiteDatabase handle, counting opens so
 * the handle is closed only when the last user releases it. Callers run init once, then
 * getInstance, and pair each open call with one closeDatabase.
 */
package com.f.a.a.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

	private static DatabaseManager instance;
	private static DatabaseHelper helper = null;
	private SQLiteDatabase database;
	private AtomicInteger refCount = new AtomicInteger();

	/**
	 * Once an instance exists, later calls are ignored, so the first context and config stay in
	 * use.
	 */
	public static synchronized void init(Context context, DatabaseTask config) {
		if (instance == null) {
			instance = new DatabaseManager();
			helper = new DatabaseHelper(context, config);
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance != null)
			return instance;
		else {
			throw new IllegalStateException(
					DatabaseManager.class.getSimpleName()
							+ " is not initialized, call initDatebase(..) method first.");
		}
	}

	public synchronized SQLiteDatabase openReadableDatabase() throws Exception {
		// Only the first opener fetches a handle; for example a readable open followed by a
		// writable open gives a count of 2, and both callers get the handle from the first call.
		if (refCount.incrementAndGet() == 1) {
			try {
				database = helper.getReadableDatabase();
			} catch (Exception e) {
				// Undoing the increment puts the count back at zero, so the next caller tries the
				// fetch again.
				refCount.decrementAndGet();
				throw e;
			}
		}
		return database;
	}

	public synchronized SQLiteDatabase openWritableDatabase() throws Exception {
		if (refCount.incrementAndGet() == 1) {
			try {
				database = helper.getWritableDatabase();
			} catch (Exception e) {
				refCount.decrementAndGet();
				throw e;
			}
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// When the count returns to zero the handle is closed, and the next open fetches a fresh
		// one from the helper.
		if (refCount.decrementAndGet() == 0) {
			database.close();
		}
	}
}
