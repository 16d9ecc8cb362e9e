/*
 * Wraps a numeric error code of the live cloud as an HttpException so that callers can handle it
 * on the same path as transport errors.
 */
package com.ixdeto.sdk.ui.request;

import com.ixdeto.sdk.core.http.exception.HttpException;

/**
 * An answer of the live cloud that tells of a failure: 2000 the login failed, 2001 no data.
 */
public class BusinessException extends HttpException {

    public BusinessException(int errorCode) {
        // Puts the code in the message text too, so that a log of the message alone still shows
        // it.
        super("business error " + errorCode, errorCode);
    }
}
