/*
 * Passes cause and code straight to HttpException; it adds no code of its own.
 */
package com.ixdeto.sdk.core.http.exception;

/**
 * The response data could not be read.
 */
public class NetworkDataException extends HttpException {

    public NetworkDataException(Throwable cause, int errorCode) {
        super(cause, errorCode);
    }
}
