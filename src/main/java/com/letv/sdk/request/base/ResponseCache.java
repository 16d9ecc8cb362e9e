/*
 * Lookup side of a cache keyed by request; implementations return null on a miss.
 */
package com.letv.sdk.request.base;

import com.letv.sdk.request.Request;

/** Where the answers of requests are kept; get gives what is kept for a request, or null. */
public interface ResponseCache<T> {

    public T get(Request<?> request);
}
