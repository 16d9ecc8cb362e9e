/*
 * Implements event, user and config storage on one SQLiteDatabase, and each write method here
 * posts a BlockingTask to a single HandlerThread through runOnHandler. An event is stored with
 * status 1 and send_count 0. saveEvents marks a batch status 2 and counts one more send. The batch
 * is then either deleted by deleteEvents or set back to status 1 by markEventsSent or clearUser.
 * Event content and user ids are stored Rc4Cipher-encrypted and Base64-encoded, and the cursor
 * helpers decode them on read.
 */
package com.tencent.odk.player.client.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.data.DatabaseHelper;
import com.tencent.odk.player.client.data.EventRecord;
import com.tencent.odk.player.client.repository.vo.SessionRecord;
import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.service.report.OdkManager;
import com.tencent.odk.player.client.util.PlayerLog;
import com.tencent.odk.player.client.util.Rc4Cipher;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储层的中间抽象。
 */
public abstract class SqlDataStore implements LocalStore {

	/**
	 * The thread is only started by startHandlerThread, and handler stays null until then.
	 * Subclasses must call startHandlerThread before any method that uses runOnHandler.
	 */
	private HandlerThread thread = new HandlerThread("odk_database_handler_thread");
	private Handler handler;
	protected SQLiteDatabase database;
	/**
	 * This flag is shared with the task classes in this package. When true, inserts and deletes
	 * are logged with ids and raw JSON.
	 */
	static boolean debug = false;

	public SqlDataStore(DatabaseHelper dbHelper) {
		database = dbHelper.getWritableDatabase();
	}

	protected void startHandlerThread() {
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	@Override
	public final long insertEvent(Context context, String eventInJson) {
		if (TextUtils.isEmpty(eventInJson)) {
			return -1;
		}
		try {
			long ts = System.currentTimeMillis();
			final long value = -1;
			ContentValues v = new ContentValues();
			v.put("content", encodeContent(eventInJson));
			v.put("send_count", 0);
			v.put("status", 1);
			v.put("timestamp", ts);

			// The -1 is passed to the task as its resultIfInterrupted value.
			long id = (Long) runOnHandler(new InsertEventTask(this, "insertEvent", value, v));
			if (debug) {
				PlayerLog.debug("insert id :" + id + " event : " + eventInJson);
			}
			return id;
		} catch (Throwable e) {
			// Any failure here, including in encoding, is reported as error 8001 and becomes -1.
			ErrorReporter.report(OdkManager.getAppContext(), e, 8001, "insert event " + e.toString());
			PlayerLog.warn("insert event ", e);
		}
		return -1;
	}


	@Override
	public void saveEvents(Context context, List<EventRecord> events) {
		// The early return keeps the IN list from being empty. Without it, deleteCharAt would
		// strip the "(" and leave invalid SQL.
		if (events == null || events.size() <= 0) {
			return;
		}

		StringBuilder sql = new StringBuilder();
		// For ids 3, 7 and 9, once the trailing comma is removed, this gives "update events set
		// status=2, send_count=send_count+1 where event_id in (3,7,9)".
		sql.append("update events set status=").append(2).append(", send_count=send_count+1 where event_id in (");
		for (EventRecord e : events) {
			sql.append(e.getId()).append(",");
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.append(")");

		runOnHandler(new MarkSendingTask(this, "sendingEvent", "", sql));

	}

	@Override
	public final int deleteEvents(Context context, List<EventRecord> evts) {
		int deleteCount = 0;
		if (evts != null && evts.size() > 0) {
			StringBuilder sql = new StringBuilder();
			sql.append("event_id in (");
			for (EventRecord e : evts) {
				sql.append(e.getId()).append(",");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
			deleteCount = (Integer) runOnHandler(new DeleteSentEventsTask(this, "deleteSentEvents", 0, sql));

			logDeletedEvents(evts, deleteCount);
		}
		return deleteCount;
	}

	private void logDeletedEvents(List<EventRecord> evts, int deleteCount) {
		if (!debug) { return; }
		StringBuilder deleteBuffer = new StringBuilder(evts.size() * 2);
		deleteBuffer.append("{");
		for (EventRecord e : evts) {
			deleteBuffer.append(e.getId());
			deleteBuffer.append(",");
		}
		deleteBuffer.append("}");

		PlayerLog.debug("deleteSentEvent count " + deleteCount + " id int " + deleteBuffer.toString());

	}

	@Override
	public final int deleteEventsBefore(Context context, long eventId) {
		int count;
		// -1, the id insertEvent returns on failure, gets 0 with no query. Any other id deletes at
		// most the single matching row, not the rows before it.
		if (eventId == -1) {
			count = 0;
		} else {
			count = (Integer) runOnHandler(new DeleteEventByIdTask(this, "deleteById", 0, eventId));
			if (debug) {
				PlayerLog.debug("deleteById id :" + eventId + (count == 0 ? " failed " : " successful "));
			}
		}
		return count;
	}

	@Override
	public final void clearEvents(Context context) {

		// Example: 100005 stored rows against a limit of 100000 give an overflow of 5, and
		// ClearOverDataTask deletes the five lowest event_ids. At or below the limit, nothing
		// runs.
		long count = countEvents(context);
		int maxCount = StatConfig.getMaxStoreEventCount();
		if (count > maxCount) {
			long overflow = count - maxCount;
			PlayerLog.warn("Too many events stored in db has " + overflow + " more");
			int realCount = (Integer) runOnHandler(new ClearOverDataTask(this, "clearOverData", 0, overflow));

			PlayerLog.warn("Delete " + realCount + " events in db.");
		}
	}

	public Object runOnHandler(BlockingTask task) {
		// Every task goes through the one handler thread, so database work runs one task at a time
		// in posting order. The value returned is whatever task.getResult() yields.
		handler.post(task);
		return task.getResult();
	}

	public static String decodeContent(String source) {
		String ret = source;
        if (source != null) {
            // android.util.Base64 exists only from API 8, so older devices keep and read plain
            // text.
            if (Build.VERSION.SDK_INT >= 8) {
                try {
                    byte[] temp = Base64.decode(source.getBytes("UTF-8"), Base64.DEFAULT);

                    ret = new String(Rc4Cipher.decrypt(temp), "UTF-8");
                } catch (Throwable e) {
                    PlayerLog.error("decode error", e);
                }
            } else {
                ret = source;
            }
        }
		return ret;
	}

	public static String encodeContent(String input) {

		String ret = input;
        if (input != null) {
            if (Build.VERSION.SDK_INT >= 8) {
                try {
                    // The steps are UTF-8 bytes, then Rc4Cipher.encrypt, then Base64.DEFAULT, and
                    // decodeContent undoes them in reverse order. If any step throws, the plain
                    // input is returned.
                    ret = new String(Base64.encode(Rc4Cipher.encrypt(input.getBytes("UTF-8")), Base64.DEFAULT), "UTF-8");
                } catch (Throwable e) {
                    PlayerLog.error("encode error", e);
                }
            } else {
                ret = input;
            }
        }
		return ret;
	}

	@Override
	public final void markEventsSent(Context context, List<EventRecord> events) {

		// events must be non-null, and an empty list skips the update. Ids 3 and 7 give "update
		// events set status=1 where event_id in (3,7)".
		if (events.size() > 0) {
			StringBuilder sql = new StringBuilder();
			sql.append("update events set status=").append(1);
			sql.append(" where event_id in (");
			for (EventRecord e : events) {
				sql.append(e.getId()).append(",");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
			runOnHandler(new RecoverEventsTask(this, "recoverySendingEvent events", "", sql));
		}
	}

	@Override
	public final void clearUser(Context context) {
		StringBuilder sql = new StringBuilder();
		sql.append("update events set status=").append(1);
		sql.append(" where status=").append(2);
		runOnHandler(new RecoverAllSendingTask(this, "recoverySendingEvent", "", sql));
	}

	@Override
	public final void saveUser(Context context, SessionRecord userInfo) {
		// The uid is stored encoded, so a lookup by uid, such as the one in updateUser, must
		// encode it the same way first.
		String uid = encodeContent(userInfo.getUid());
		ContentValues v = new ContentValues();
		v.put("uid", uid);
		v.put("user_type", String.valueOf(userInfo.getUserType()));
		v.put("app_ver", userInfo.getAppVersion());
		v.put("ts", userInfo.getTimestamp());

		runOnHandler(new InsertUserTask(this, "insertUser", -1L, v));
	}

	@Override
	public final void updateUser(Context context, SessionRecord userInfo) {
		String uid = encodeContent(userInfo.getUid());
		ContentValues v = new ContentValues();
		v.put("uid", uid);
		v.put("user_type", String.valueOf(userInfo.getUserType()));
		v.put("app_ver", userInfo.getAppVersion());
		v.put("ts", userInfo.getTimestamp());
		runOnHandler(new UpdateUserTask(this, "insertUser", 0, v, uid));
	}

	@Override
	public final long insertConfig(Context context, String json, String cksum) {
		ContentValues v = new ContentValues();
		// type is always 1, matching the "delete from config where type=1" in
		// SaveSystemConfigTask, so each call replaces the one stored config.
		v.put("type", String.valueOf(1));
		v.put("content", json);
		v.put("md5sum", cksum);
		v.put("version", "1");

		return (Long) runOnHandler(new SaveSystemConfigTask(this, "saveSystemConfig", -1L, v));
	}

	/**
	 * Columns are read by position as event_id, content, status, send_count and timestamp, so the
	 * query must select them in that order. The do-while reads the current row before moveToNext,
	 * so the cursor must sit on a row once the isEmpty check passes. If a row fails, the events
	 * read so far are returned and error 7003 is reported.
	 */
	protected List<EventRecord> cursorToEvents(final Cursor cursor) {
		List<EventRecord> events = new ArrayList<EventRecord>(100);
		try {
			if (CursorUtils.isEmpty(cursor)) {
				return events;
			}

			do {
				long id = cursor.getLong(0);
				String cnt = decodeContent(cursor.getString(1));
				int status = cursor.getInt(2);
				int sendCount = cursor.getInt(3);
				long ts = cursor.getLong(4);
				events.add(new EventRecord(id, cnt, status, sendCount, ts));
			} while (cursor.moveToNext());

		} catch (Throwable e) {
			PlayerLog.error("fromCursorToEvents", e);
			ErrorReporter.report(OdkManager.getAppContext(), e, 7003, "fromCursorToEvents " + e.toString());
		} finally {
			CursorUtils.close(cursor);
		}
		return events;
	}

	protected SessionRecord cursorToUserInfo(Cursor cursor) {
		try {
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			String uid = decodeContent(cursor.getString(0));
			int userType = cursor.getInt(1);
			String appVer = cursor.getString(2);
			long ts = cursor.getLong(3);
			return new SessionRecord(uid, userType, appVer, ts);
		} catch (Throwable e) {
			PlayerLog.error("fromCursorToUserInfo", e);
			ErrorReporter.report(OdkManager.getAppContext(), e, 7003, "fromCursorToUserInfo " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

}
