/*
 * Adapts the SDK's error callback to a two-value form: the exception's message and its error code
 * go to onErrorResponse.
 */
package com.ixdeto.sdk.core.common.request;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;

/**
 * Error listener that receives the message and code of the error.
 */
public abstract class RequestErrorListener implements LetvCallback.OnLetvErrorListener {

    @Override
    public void onError(HttpException exception) {
        // The exception must be non-null.
        onErrorResponse(exception.getMessage(), exception.getErrorCode());
    }

    public abstract void onErrorResponse(String errorInfo, int statusCode);
}
