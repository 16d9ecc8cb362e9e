/*
 * Cursor helpers for the store queries that tolerate a null cursor.
 */
package com.tencent.odk.player.client.store;

import android.database.Cursor;

class CursorUtils {
	/** True when the cursor is null or has no rows; otherwise it stands on the first row. */
	static boolean isEmpty(Cursor cursor) {
		return !moveToFirstSafe(cursor);
	}

	static boolean moveToFirstSafe(Cursor cursor) {
		// Short-circuiting keeps moveToFirst off a null cursor; an empty cursor also gives false.
		return cursor != null && cursor.moveToFirst();
	}

	static void close(Cursor cursor) {
		// The isClosed check skips a second close.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
