/*
 * Contract for running one request over the network into a NetworkResponse, failing with the
 * checked TimeoutError.
 */
package com.letv.sdk.request.base;

import com.letv.sdk.request.NetworkResponse;
import com.letv.sdk.request.Request;
import com.letv.sdk.request.error.TimeoutError;

public interface BasicNetwork {

    public NetworkResponse performRequest(Request<?> request) throws TimeoutError;
}
