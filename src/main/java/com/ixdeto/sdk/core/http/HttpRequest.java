package com.ixdeto.sdk.core.http;

import com.ixdeto.sdk.core.http.callback.HttpCallback;
import com.ixdeto.sdk.core.http.dispatch.handler.HttpResponseEntity;
import com.ixdeto.sdk.core.http.exception.AuthFailureException;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.http.policy.HttpRequestPolicy;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Base class for all HTTP requests.
 */
public abstract class HttpRequest {
    /**
     * Default Accept-Encoding value, asking for an uncompressed response.
     */
    private static final String ENCODING_DEFAULT = "identity";
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private HttpCallback.OnSuccessListener mOnSuccessResponseListener;
    private HttpCallback.OnErrorListener mOnErrorResponseListener;
    private HttpRequestPolicy mRequestPolicy;
    //whether a response has been delivered
    private boolean mResponsePosted = false;

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    /**
     * Only stores the listeners; the caller is responsible for queueing the request.
     */
    protected final void execute(HttpCallback.OnSuccessListener successListener, HttpCallback.OnErrorListener errorListener) {
        mOnSuccessResponseListener = successListener;
        mOnErrorResponseListener = errorListener;
    }

    protected HttpRequest setRequestPolicy(HttpRequestPolicy policy) {
        mRequestPolicy = policy;
        return this;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public String getBodyContentType() {
        // Default gives "application/x-www-form-urlencoded; charset=UTF-8".
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public String getAcceptEncoding() {
        return ENCODING_DEFAULT;
    }

    /**
     * Hook for wrapping the request stream; by default the stream is returned as is.
     */
    public OutputStream getOutputStream(OutputStream origin) throws IOException {
        return origin;
    }

    /**
     * The given method is one of the choices from {link Method}.
     */
    public abstract int getMethod();

    /**
     * Returns the URL of this request.
     */
    public abstract String getUrl() throws AuthFailureException;

    /**
     * Returns a Map of headers to send with this request.
     */
    public abstract Map<String, String> getHeaders() throws AuthFailureException;

    /**
     * Returns the socket's Connection Timeout in milliseconds.
     */
    public final int getConnectTimeoutMs() {
        // Falls back to 20000 ms (20 s) while no policy is set.
        return mRequestPolicy != null ? mRequestPolicy.getConnectTimeout() : 20000;
    }

    /**
     * Returns the socket's Read Timeout in milliseconds.
     */
    public final int getReadTimeoutMs() {
        // Same 20000 ms fallback as the connect timeout.
        return mRequestPolicy != null ? mRequestPolicy.getReadTimeout() : 20000;
    }

    /**
     * Returns the body of this request.
     */
    public abstract String getBody() throws AuthFailureException, IOException;

    public HttpRequestPolicy getRequestPolicy() {
        return this.mRequestPolicy;
    }

    /**
     * Mark this request as having a response delivered on it.
     */
    public void markDelivered() {
        // Set from the worker thread before the result is posted to the handler.
        mResponsePosted = true;
    }

    /**
     * Returns true if this request has had a response delivered for it.
     */
    public boolean hasHadResponsePosted() {
        return mResponsePosted;
    }

    public void postResponse(HttpResponseEntity response) {
        // Requests whose listeners were never set drop the result silently.
        if (mOnSuccessResponseListener != null) {
            mOnSuccessResponseListener.onSuccessResponse(response);
        }
    }

    public void postError(HttpException error) {
        // With no error listener the error is discarded.
        if (mOnErrorResponseListener != null) {
            mOnErrorResponseListener.onErrorResponse(error);
        }
    }
}
