/*
 * Holds what a sender needs to issue one call, and subclasses decide through getUrlPath and
 * getPostBody how params become a query string or a body. The url, type and callback are fixed at
 * construction and only subclasses can replace params. The headers and the connection listener are
 * null until set.
 */
package com.ixvolin.http.request;

import com.ixvolin.http.bean.Response;
import com.ixvolin.http.callback.Callback;
import com.ixvolin.http.header.CommonHeaders;

/**
 * One call to a server: where it goes, its parameters P, how it is sent and who parses the answer.
 */
public abstract class Request<T extends Response, D, P> {

    /**
     * Only POST is tested for: RequestBuilder and HttpRequest send any other type the GET way.
     */
    public static final int POST = 8193;
    public static final int GET = 8194;

    private String baseUrl;
    protected P params;
    private int type;
    private Callback<T, D> callback;
    private CommonHeaders headers;
    private String referer;
    private String userAgent;
    private ConnectionListener connectionListener;

    public Request(String baseUrl, P params, int type, Callback<T, D> callback, int updateId) {
        this.baseUrl = baseUrl;
        this.params = params;
        this.type = type;
        this.callback = callback;
    }

    /** what follows the base url in a GET (the query) */
    public abstract String getUrlPath();

    /** the body of a POST */
    public abstract String getPostBody();

    public String getBaseUrl() {
        return baseUrl;
    }

    public P getParams() {
        return params;
    }

    public int getType() {
        return type;
    }

    /**
     * The callback may be null, in which case RequestBuilder returns NO_PARSER without parsing.
     */
    public Callback<T, D> getCallback() {
        return callback;
    }

    /**
     * getHeaders and getCommonHeaders return the same object, null until setHeaders.
     */
    public CommonHeaders getHeaders() {
        return headers;
    }

    public CommonHeaders getCommonHeaders() {
        return headers;
    }

    public void setHeaders(CommonHeaders headers) {
        this.headers = headers;
    }

    /** UrlConnectionRequester keeps its own fixed timeouts. */
    public void setTimeout(int timeout) {
    }

    public String getReferer() {
        return referer;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }
}
