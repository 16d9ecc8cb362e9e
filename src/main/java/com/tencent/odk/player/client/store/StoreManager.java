/*
 * Gives one process-wide instance backed by a single private preferences file and reads stored ids
 * from it by type. The first context passed fixes which application's preferences are used. Later
 * contexts are ignored.
 */
package com.tencent.odk.player.client.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Ids that outlive the event database, kept in their own preferences file.
 */
public class StoreManager {
	private static volatile StoreManager instance = null;
	private final SharedPreferences prefs;

	/**
	 * The application context is taken, so the singleton holds it rather than the caller's
	 * possibly short-lived context.
	 */
	private StoreManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("odk_player_store", Context.MODE_PRIVATE);
	}

	public static StoreManager getInstance(Context context) {
		// Double-checked: the volatile field lets later calls skip the lock, and the second check
		// stops two racing threads from each making an instance.
		if (instance == null) {
			synchronized (StoreManager.class) {
				if (instance == null) {
					instance = new StoreManager(context);
				}
			}
		}
		return instance;
	}

	/** The entry of that type, null when none is kept. */
	public StoreEntry getEntry(int type) {
		// Keys are entry_ followed by the type, e.g. entry_1 for the machine id. An empty stored
		// value counts as absent, the same as a missing key.
		String value = prefs.getString("entry_" + type, null);
		return TextUtils.isEmpty(value) ? null : new StoreEntry(type, value);
	}
}
