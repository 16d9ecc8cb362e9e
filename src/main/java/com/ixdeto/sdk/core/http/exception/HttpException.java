/*
 * Pairs an exception message with an int error code that callers read through getErrorCode.
 */
package com.ixdeto.sdk.core.http.exception;

/**
 * Error of a request: a network failure, a bad status or bad data, with its error code.
 */
public class HttpException extends Exception {
    private int mErrorCode;

    public HttpException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public HttpException(String message) {
        // Without a code, the error code is -1.
        this(message, -1);
    }

    public HttpException(Throwable cause, int errorCode) {
        // Copies the cause's message so getMessage shows it, and accepts a null cause.
        super(cause == null ? null : cause.getMessage(), cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
