/*
 * Each query wraps its SQL in a BlockingTask and passes it to runOnHandler. The result is cast
 * from Object, and the calling thread waits while the handler thread uses the database. The
 * fallbacks given to each task (0L or null) are returned when the query throws or the wait is
 * interrupted.
 */
package com.tencent.odk.player.client.store;

import android.content.Context;
import android.database.Cursor;

import com.tencent.odk.player.client.data.DatabaseHelper;
import com.tencent.odk.player.client.data.EventRecord;
import com.tencent.odk.player.client.repository.vo.SessionRecord;

import java.util.List;

/**
 * The event store on SQLite; queries run on the store's handler thread like the writes.
 */
public class SqliteEventStore extends SqlDataStore {

	public SqliteEventStore(DatabaseHelper dbHelper) {
		super(dbHelper);
		// Started in the constructor, so queries made right after construction have a thread to
		// run on.
		startHandlerThread();
	}

	@Override
	public long countEvents(Context context) {
		// The fallback is 0L, not 0, so the cast to Long never meets an Integer.
		return (Long) runOnHandler(new BlockingTask(this, "countEvents", 0L) {
			@Override
			public Object compute() {
				Cursor c = database.rawQuery("select count(*) from events", null);
				try {
					return CursorUtils.moveToFirstSafe(c) ? c.getLong(0) : 0L;
				} finally {
					CursorUtils.close(c);
				}
			}
		});
	}

	/** Up to numLimit pending (status 1) events, oldest first. */
	@SuppressWarnings("unchecked")
	@Override
	public List<EventRecord> queryEvents(Context context, final int numLimit) {
		return (List<EventRecord>) runOnHandler(new BlockingTask(this, "queryEvents", null) {
			@Override
			public Object compute() {
				// Both arguments bind as text; e.g. numLimit 50 becomes limit '50', which SQLite
				// reads as a number.
				return cursorToEvents(database.rawQuery(
						"select event_id, content, status, send_count, timestamp from events where status=? order by event_id asc limit ?",
						new String[] {"1", String.valueOf(numLimit)}));
			}
		});
	}

	@Override
	public SessionRecord queryUser(Context context) {
		return (SessionRecord) runOnHandler(new BlockingTask(this, "queryUser", null) {
			@Override
			public Object compute() {
				return cursorToUserInfo(database.rawQuery("select uid, user_type, app_ver, ts from user", null));
			}
		});
	}

	/** The stored user's id, "" when there is none. */
	@Override
	public String queryCrashDir(Context context) {
		SessionRecord user = queryUser(context);
		// A null from queryUser, including its fallback after an error, gives "".
		return user == null ? "" : user.getDeviceId();
	}
}
