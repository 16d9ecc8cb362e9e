/*
 * Posts outcomes to a request's listener. Success names the source that answered, and network and
 * cache failures are reported separately, each with its own status enum.
 */
package com.letv.sdk.request.base;

import com.letv.sdk.request.NetworkResponse;
import com.letv.sdk.request.Request;

/** Hands the outcome of a request back to its listener. */
public interface ResponseDelivery {

    public void postSuccess(Request<?> request, NetworkResponse.ResponseSource source);

    public void postNetworkError(Request<?> request, NetworkResponse.NetworkStatus status);

    public void postCacheError(Request<?> request, NetworkResponse.CacheStatus status);
}
