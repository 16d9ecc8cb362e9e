/*
 * Immutable outcome of a request run in the caller's thread: the parsed result, the cache entry,
 * the status from each source and an error tag. Result is the variant for a cache read, and it
 * also carries the request record.
 */
package com.letv.sdk.request;

import com.letv.sdk.entity.RequestRecord;
import com.letv.sdk.request.NetworkResponse.CacheStatus;
import com.letv.sdk.request.NetworkResponse.NetworkStatus;

/** The outcome of a request run in the caller's thread. */
public class Response<T> {
    public final T result;
    public final Object entry;
    public final NetworkStatus networkStatus;
    public final CacheStatus cacheStatus;
    public final String errorTag;

    public Response(T result, Object entry, NetworkStatus networkStatus, CacheStatus cacheStatus, String errorTag) {
        this.result = result;
        this.entry = entry;
        this.networkStatus = networkStatus;
        this.cacheStatus = cacheStatus;
        this.errorTag = errorTag;
    }

    /** The outcome of reading the cache. */
    public static class Result<T> extends Response<T> {
        public final RequestRecord info;

        public Result(T result, RequestRecord info, CacheStatus status) {
            // Network status IGNORE and an empty error tag, because only the cache was read.
            super(result, null, NetworkStatus.IGNORE, status, "");
            this.info = info;
        }
    }
}
