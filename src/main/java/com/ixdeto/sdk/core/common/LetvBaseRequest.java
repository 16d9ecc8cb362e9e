/*
 * Adapts the generic HttpRequest to callers that want a parsed result instead of a raw response
 * entity. execute stores the URL parameters and registers HTTP-level listeners: the success
 * listener runs parseNetworkResponse and passes its result on, and the error listener forwards the
 * exception. It then makes sure a request policy is set and hands the request to the
 * HttpThreadManager singleton, so parameters and callbacks are in place before the hand-off.
 * Subclasses supply the method, URL, body and parsing, and parseCharset helps them decode the
 * response bytes.
 */
package com.ixdeto.sdk.core.common;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.HttpRequest;
import com.ixdeto.sdk.core.http.callback.HttpCallback;
import com.ixdeto.sdk.core.http.dispatch.HttpThreadManager;
import com.ixdeto.sdk.core.http.dispatch.handler.HttpResponseEntity;
import com.ixdeto.sdk.core.http.exception.AuthFailureException;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.http.exception.NetworkDataException;
import com.ixdeto.sdk.core.http.policy.HttpRequestPolicy;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class LetvBaseRequest extends HttpRequest {
    private static final String TAG = LetvBaseRequest.class.getSimpleName();
    /**
     * Holds the parameters from the most recent execute call, which replaces any earlier map; it
     * is null until execute runs.
     */
    private Map<String, String> mUrlParamsMap;

    protected Map<String, String> getUrlParamsMap() {
        return mUrlParamsMap;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureException {
        // By default no extra headers are sent; subclasses may override this.
        return null;
    }

    public LetvBaseRequest execute(Map<String, String> urlParams, final LetvCallback.OnLetvSuccessListener successListener, final LetvCallback.OnLetvErrorListener errorListener) {
        mUrlParamsMap = urlParams;
        super.execute(new HttpCallback.OnSuccessListener() {

            @Override
            public void onSuccessResponse(HttpResponseEntity response) {
                // With no success listener the response is not parsed at all.
                if (successListener != null) {
                    try {
                        Object data = parseNetworkResponse(response);
                        successListener.onSuccess(data);
                    } catch (UnsupportedEncodingException e) {
                        if (null != errorListener) {
                            errorListener.onError(new NetworkDataException(e, 1002));
                        }
                    }
                }
            }
        }, new HttpCallback.OnErrorListener() {

            @Override
            public void onErrorResponse(HttpException execption) {
                if (null != errorListener) {
                    errorListener.onError(execption);
                }
            }
        });
        // A policy already set by a subclass or caller is kept; otherwise a default
        // HttpRequestPolicy is used, so the timeouts come from a policy rather than HttpRequest's
        // 20000 ms fallback.
        HttpRequestPolicy requestPolicy = getRequestPolicy();
        setRequestPolicy((requestPolicy == null ? new HttpRequestPolicy() : requestPolicy));
        HttpThreadManager.getInstance().execute(this);
        return this;
    }

    /**
     * Subclasses should parse the raw network response
     * and return the parsed response as a generic Object.
     */
    protected abstract Object parseNetworkResponse(HttpResponseEntity response) throws UnsupportedEncodingException;

    /**
     * Subclasses can convert the parsed response and data into the desired whatever they want.
     */
    public abstract Object parser(Object data);

    /**
     * get encoding of response
     */
    protected String parseCharset(Map<String, String> headers) {
        if (headers != null) {
            String contentType = headers.get("Content-Type");
            if (contentType != null) {
                // For example, "text/html; charset=UTF-8" splits into "text/html" and "
                // charset=UTF-8". Index 0, the media type, is skipped. The second part is trimmed
                // and split on "=" into "charset" and "UTF-8", which is returned. The name match
                // is case-sensitive.
                String[] params = contentType.split(";");
                if (params != null) {
                    for (int i = 1; i < params.length; i++) {
                        String[] pair = params[i].trim().split("=");
                        if (pair.length == 2) {
                            if (pair[0].equals("charset")) {
                                return pair[1];
                            }
                        }
                    }
                }
            }
        }
        // This is the fallback when the headers, the Content-Type entry or a charset parameter is
        // missing.
        return "ISO-8859-1";
    }
}
