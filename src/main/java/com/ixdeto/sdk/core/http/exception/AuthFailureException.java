/*
 * Fixes the error code at 1001; only the message varies.
 */
package com.ixdeto.sdk.core.http.exception;

/**
 * The request could not be built: url, headers or body are not available.
 */
public class AuthFailureException extends HttpException {

    public AuthFailureException(String message) {
        super(message, 1001);
    }
}
