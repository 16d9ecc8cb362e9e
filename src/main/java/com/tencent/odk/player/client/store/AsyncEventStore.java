/*
 * Adds nothing to SqliteEventStore; constructing one starts the handler thread through the
 * inherited constructor.
 */
package com.tencent.odk.player.client.store;

import com.tencent.odk.player.client.data.DatabaseHelper;

/**
 * The store used below API level 11; it works as SqliteEventStore does.
 */
public class AsyncEventStore extends SqliteEventStore {

	public AsyncEventStore(DatabaseHelper dbHelper) {
		super(dbHelper);
	}
}
