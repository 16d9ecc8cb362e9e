/*
 * In-memory cache of parsed results keyed by request url. Both methods lock the instance, so
 * different threads can share it. Entries are never removed.
 */
package com.letv.sdk.request.cache;

import com.letv.sdk.request.Request;
import com.letv.sdk.request.base.ResponseCache;

import java.util.HashMap;

/** Keeps parsed results in memory, by request url. */
public class EntryCache<T> implements ResponseCache<T> {
    private final HashMap<String, T> mEntries = new HashMap<String, T>();

    @Override
    public synchronized T get(Request<?> request) {
        return mEntries.get(request.getUrl());
    }

    public synchronized void put(Request<?> request, T entry) {
        // A second put for the same url replaces the first; a null url is an allowed HashMap key.
        mEntries.put(request.getUrl(), entry);
    }
}
