/*
 * Base class for POST requests. Its four-argument execute stores the body object and then runs the
 * base execute, so getBody in a subclass can read the object through getBodyContents. Responses
 * are decoded to a String the same way as for GET.
 */
package com.ixdeto.sdk.core.common.request;

import com.ixdeto.sdk.core.common.LetvBaseRequest;
import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.dispatch.handler.HttpResponseEntity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class LetvPostRequest extends LetvBaseRequest {
    /**
     * Replaced on each four-argument execute call; it stays null until then, or if null is passed.
     */
    private Object mBodyContents;

    protected Object getBodyContents() {
        return mBodyContents;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    /**
     * Calling the inherited three-argument execute directly leaves the previously stored body in
     * place.
     */
    public LetvBaseRequest execute(Object bodyContents, Map<String, String> urlParams, LetvCallback.OnLetvSuccessListener successListener, LetvCallback.OnLetvErrorListener errorListener) {
        mBodyContents = bodyContents;
        super.execute(urlParams, successListener, errorListener);
        return this;
    }

    @Override
    protected Object parseNetworkResponse(HttpResponseEntity response) throws UnsupportedEncodingException {
        // Like the GET variant, a null response or body yields no parsed result.
        if (response == null || response.data == null) {
            return null;
        }
        return new String(response.data, parseCharset(response.headers));
    }
}
