/*
 * Declares the low-level listeners that HttpRequest.postResponse and postError call with a raw
 * HttpResponseEntity or an HttpException; LetvBaseRequest implements both to add parsing and
 * forwarding.
 */
package com.ixdeto.sdk.core.http.callback;

import com.ixdeto.sdk.core.http.dispatch.handler.HttpResponseEntity;
import com.ixdeto.sdk.core.http.exception.HttpException;

public class HttpCallback {

    /**
     * success callback interface
     */
    public interface OnSuccessListener {
        void onSuccessResponse(HttpResponseEntity response);
    }

    /**
     * error callback interface
     */
    public interface OnErrorListener {
        void onErrorResponse(HttpException execption);
    }
}
