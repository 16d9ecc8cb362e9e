/*
 * A process-wide map from key to a value and an expiry time on the elapsed-realtime clock, guarded
 * by the instance lock. Expired entries are dropped only when read.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory cache of objects, each kept for a time given in seconds (forever without one).
 */
public class CacheManager {
	private static CacheManager instance = null;
	private final Map<String, Object[]> entries = new HashMap<String, Object[]>();

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public static CacheManager getInstance(Context context) {
		return getInstance();
	}

	public synchronized void put(String key, Object value) {
		// Long.MAX_VALUE as expiry means the entry never expires.
		entries.put(key, new Object[] {value, Long.MAX_VALUE});
	}

	public synchronized void put(String key, Object value, long seconds) {
		// Expiry is now plus seconds in ms: put at 5000 ms for 30 s, it lapses after 35000. The
		// clock ignores wall-time changes.
		entries.put(key, new Object[] {value, SystemClock.elapsedRealtime() + seconds * 1000});
	}

	/** The value kept under key, null when there is none or its time is over. */
	public synchronized Object get(String key) {
		Object[] e = entries.get(key);
		if (e == null) {
			return null;
		}
		// An entry read exactly at its expiry time is still returned.
		if ((Long) e[1] < SystemClock.elapsedRealtime()) {
			entries.remove(key);
			return null;
		}
		return e[0];
	}
}
