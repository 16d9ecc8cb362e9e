/*
 * Holds a connect timeout and a read timeout in milliseconds, both fixed at construction.
 */
package com.ixdeto.sdk.core.http.policy;

/**
 * Timeouts of a request.
 */
public class HttpRequestPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 20000;
    private int mConnectTimeout;
    private int mReadTimeout;

    public HttpRequestPolicy() {
        // Defaults to 20000 ms, which is 20 seconds, for both connecting and reading.
        this(DEFAULT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS);
    }

    public HttpRequestPolicy(int connectTimeout, int readTimeout) {
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }
}
