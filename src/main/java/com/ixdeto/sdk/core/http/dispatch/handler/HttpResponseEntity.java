/*
 * Carries either a successful response, filled by the four-value constructor, or an error attached
 * with setError.
 */
package com.ixdeto.sdk.core.http.dispatch.handler;

import com.ixdeto.sdk.core.http.exception.HttpException;

import java.util.Map;

/**
 * Raw result of a request: status, body bytes and headers, or the error.
 */
public class HttpResponseEntity {
    public int statusCode;
    public byte[] data;
    public Map<String, String> headers;
    public boolean notModified;
    /**
     * Null unless setError was called; the four-value constructor never sets it.
     */
    private HttpException mError;

    /**
     * Leaves status at 0 and the other fields null or false.
     */
    public HttpResponseEntity() {
    }

    public HttpResponseEntity(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }

    public HttpException getError() {
        return mError;
    }

    public void setError(HttpException error) {
        mError = error;
    }
}
