/*
 * Gives the SDK one shared entry point to the event database. The first getInstance call builds a
 * database file name from the app identity and an MD5 of the package name, picks an event store by
 * API level, and opens a private SharedPreferences file. Every event, user and config method then
 * delegates to that store, while the resend time lives in the preferences. Because the singleton
 * is built only once, later calls with a different Context reuse the first call's files.
 */
package com.tencent.odk.player.client.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.odk.player.client.store.LocalStore;
import com.tencent.odk.player.client.store.AsyncEventStore;
import com.tencent.odk.player.client.store.SqliteEventStore;
import com.tencent.odk.player.client.repository.AppIdentity;
import com.tencent.odk.player.client.repository.vo.SessionRecord;
import com.tencent.odk.player.client.util.CommonUtil;
import com.tencent.odk.player.client.util.Md5Util;

import java.util.List;

public  class DataStoreManager {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile DataStoreManager instance = null;
	private DatabaseHelper dbHelper = null;

	private LocalStore store;
	private SharedPreferences prefs;

	private DataStoreManager(Context context) {
		StringBuilder dbNameBuf = new StringBuilder("example_odk_player");

		String pkgName = context.getApplicationContext().getPackageName();
		String appKey = AppIdentity.getIdentity(context);

		// For identity "K" and package "a.b", the file is "example_odk_player_K_" plus the MD5 hex
		// of "a.b" plus ".db", so each identity gets its own database.
		dbNameBuf.append("_").append(appKey).append("_").append(Md5Util.md5Hex(pkgName));
		String dbName = dbNameBuf.append(".db").toString();
		dbHelper = new DatabaseHelper(context, dbName);
		// API 11 and above gets SqliteEventStore and older releases get AsyncEventStore; both are
		// built on the same helper.
		if (Build.VERSION.SDK_INT >= 11) {
			store = new SqliteEventStore(dbHelper);
		} else {
			store = new AsyncEventStore(dbHelper);
		}
		prefs = context.getSharedPreferences(appKey + "odk_pri_pre_db", Context.MODE_PRIVATE);
	}

	public static DataStoreManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DataStoreManager.class) {
				if (instance == null) {
					// The Context passed on this first call fixes the database name and the
					// preferences file for the rest of the process.
					instance = new DataStoreManager(context);
				}
			}
		}
		return instance;
	}

	public long insertEvent(Context context, String eventInJson) {
		return store.insertEvent(context, eventInJson);
	}

	public void markEventsSending(Context context, List<EventRecord> events) {
		store.saveEvents(context, events);
	}

	public int deleteSentEvents(Context context, List<EventRecord> evts) {
		return store.deleteEvents(context, evts);
	}

    public void recoverSendingEvents(Context context, List<EventRecord> eventList) {
    	// In SqlDataStore, markEventsSent sets status 1 on the listed rows, undoing the status 2
    	// that markEventsSending set.
    	store.markEventsSent(context, eventList);
    }

    public void recoverAllSendingEvents(Context context) {
    	// In SqlDataStore, clearUser moves every row in status 2 back to status 1 and leaves the
    	// user table alone.
    	store.clearUser(context);
    }

	public long getEventCount(Context context) {
		return store.countEvents(context);
	}

	public List<EventRecord> getEvents(Context context, int numLimit) {
		return store.queryEvents(context, numLimit);
	}

	public String getUserIdentifier(Context context) {
		return store.queryCrashDir(context);
	}

	public long saveSystemConfig(Context context, String json, String cksum) {
		return store.insertConfig(context, json, cksum);
	}

	public void saveResendTime(Context c) {
		// commit() writes synchronously, so the time is on disk before the method returns. The
		// "resend_num" key holds a millisecond timestamp.
		prefs.edit().putLong("resend_num", System.currentTimeMillis()).commit();
	}

	public boolean shouldResend(Context c) {
		// The read yields 0 when no time was ever saved. The method returns true whenever
		// CommonUtil.isSameDay is false for the stored time.
		long t = prefs.getLong("resend_num", 0);
		return !CommonUtil.isSameDay(t);
	}

	public void insertUser(Context context, SessionRecord info) {
		store.saveUser(context, info);
	}
	
	public void replaceUser(Context context, SessionRecord info) {
		store.updateUser(context, info);
	}

	public SessionRecord getUserInfo(Context context) {
		return store.queryUser(context);
	}

	public void trimOverflowEvents(Context context) {
		store.clearEvents(context);
	}

	public int deleteEventById(Context context, long id) {
		// In SqlDataStore, deleteEventsBefore removes only the row with exactly this id, and it
		// returns 0 without a query for -1.
		return store.deleteEventsBefore(context, id);
	}

}
