/*
 * Cache that always misses; Request starts with it, so a request has no cache until setCache is
 * called.
 */
package com.letv.sdk.request.cache;

import com.letv.sdk.request.Request;
import com.letv.sdk.request.base.ResponseCache;

/** Keeps nothing. */
public class NoCache implements ResponseCache<Object> {

    @Override
    public Object get(Request<?> request) {
        return null;
    }
}
