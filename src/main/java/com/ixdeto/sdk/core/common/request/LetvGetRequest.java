/*
 * Base class for GET requests. It reports Method.GET, sends no body, and decodes the response
 * bytes into a String using the charset from the response headers, or ISO-8859-1 when none is
 * given. The URL, headers and parser are left to subclasses.
 */
package com.ixdeto.sdk.core.common.request;

import com.ixdeto.sdk.core.common.LetvBaseRequest;
import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.dispatch.handler.HttpResponseEntity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class LetvGetRequest extends LetvBaseRequest {

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public LetvBaseRequest execute(Map<String, String> urlParams, LetvCallback.OnLetvSuccessListener successListener, LetvCallback.OnLetvErrorListener errorListener) {
        return super.execute(urlParams, successListener, errorListener);
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    protected Object parseNetworkResponse(HttpResponseEntity response) throws UnsupportedEncodingException {
        // A missing response or body gives null, and the base class passes that to the success
        // listener as the data rather than raising an error.
        if (null == response || null == response.data) {
            return null;
        }
        return new String(response.data, parseCharset(response.headers));
    }
}
