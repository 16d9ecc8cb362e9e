/*
 * The operations DataStoreManager uses for events, the user record and config; every method takes
 * a Context. SqliteEventStore runs its count and query methods on its handler thread and blocks
 * the caller until the answer is ready.
 */
package com.tencent.odk.player.client.store;

import android.content.Context;

import com.tencent.odk.player.client.data.EventRecord;
import com.tencent.odk.player.client.repository.vo.SessionRecord;

import java.util.List;

/**
 * The local event store behind DataStoreManager.
 */
public interface LocalStore {
	long insertEvent(Context context, String eventInJson);

	void saveEvents(Context context, List<EventRecord> events);

	int deleteEvents(Context context, List<EventRecord> evts);

	void markEventsSent(Context context, List<EventRecord> events);

	void clearUser(Context context);

	long countEvents(Context context);

	/**
	 * numLimit caps the number of rows; SqliteEventStore returns only rows with status 1, ordered
	 * by event_id.
	 */
	List<EventRecord> queryEvents(Context context, int numLimit);

	String queryCrashDir(Context context);

	long insertConfig(Context context, String json, String cksum);

	void saveUser(Context context, SessionRecord info);

	void updateUser(Context context, SessionRecord info);

	SessionRecord queryUser(Context context);

	void clearEvents(Context context);

	int deleteEventsBefore(Context context, long id);
}
