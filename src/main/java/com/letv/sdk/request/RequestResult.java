/*
 * Holds ParsedResult, the response type for a network fetch that also carries the request's
 * record.
 */
package com.letv.sdk.request;

import com.letv.sdk.entity.RequestRecord;
import com.letv.sdk.request.NetworkResponse.CacheStatus;
import com.letv.sdk.request.NetworkResponse.NetworkStatus;

public class RequestResult {

    /** The outcome of a network request and its parsing. */
    public static class ParsedResult<T> extends Response<T> {
        public final RequestRecord record;

        public ParsedResult(T result, RequestRecord record, NetworkStatus status) {
            // Uses an empty error tag when none is given.
            this(result, record, status, "");
        }

        public ParsedResult(T result, RequestRecord record, NetworkStatus status, String errorTag) {
            // No cache entry and cache status IGNORE, because this result comes only from the
            // network.
            super(result, null, status, CacheStatus.IGNORE, errorTag);
            this.record = record;
        }
    }
}
