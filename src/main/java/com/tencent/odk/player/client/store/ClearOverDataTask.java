/*
 * Deletes the oldest maxCount events on the database thread. It selects the first maxCount ids in
 * ascending order, takes the last one as a cutoff and deletes every row with event_id up to it.
 * For ids 1 to 105 and maxCount 5, the cutoff is 5 and five rows go; with no rows it returns 0.
 */
package com.tencent.odk.player.client.store;

import android.database.Cursor;

import com.tencent.odk.player.client.util.PlayerLog;

class ClearOverDataTask extends BlockingTask {

    final long maxCount;
    final SqlDataStore store;


    ClearOverDataTask(SqlDataStore target, String s, Integer integer, long maxCount) {
        super(target, s, integer);
        this.store = target;
        this.maxCount = maxCount;
    }

    @Override
    public Object compute() {
        return this.execute();
    }

	public Integer execute() {
		Cursor cursor = null;
		try {
			cursor = store.database.rawQuery("select event_id from events order by event_id asc limit 0 , "
					+ maxCount, null);

			if (CursorUtils.moveToFirstSafe(cursor)) {
				cursor.moveToLast();
				if (SqlDataStore.debug) {
					PlayerLog.debug("clearOverData max id = " + cursor.getLong(0));
				}
				return store.database.delete("events", "event_id <= " + cursor.getLong(0), null);
			}
		} finally {
			CursorUtils.close(cursor);
		}
		return 0;
	}

}
