package com.letv.sdk.request.core;

import com.letv.sdk.request.NetworkFetcher;
import com.letv.sdk.request.NetworkResponse;
import com.letv.sdk.request.Request;
import com.letv.sdk.request.base.HttpStack;
import com.letv.sdk.request.base.Network;
import com.letv.sdk.request.error.TimeoutError;

/** Fetches a request through an http stack, retrying as its policy allows. */
public class BasicNetwork extends NetworkFetcher implements Network {

    public BasicNetwork(HttpStack httpStack) {
        super(httpStack);
    }

    public NetworkResponse fetch(Request<?> request) throws TimeoutError {
        return performRequest(request);
    }
}
