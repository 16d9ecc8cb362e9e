/*
 * Declares the two listeners through which LetvBaseRequest.execute reports either a parsed result
 * object or an HttpException to callers.
 */
package com.ixdeto.sdk.core.common.callback;

import com.ixdeto.sdk.core.http.exception.HttpException;

public class LetvCallback {

    /**
     * success callback interface
     */
    public interface OnLetvSuccessListener {
        void onSuccess(Object data);
    }

    /**
     * error callback interface
     */
    public interface OnLetvErrorListener {
        void onError(HttpException exception);
    }
}
