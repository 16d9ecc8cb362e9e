/*
 * Builds its query or body from three sources in a fixed order: the Bundle entries, then the
 * members of paramJson, then key. A GET gets them through getUrlPath and a POST through
 * getPostBody, where a body set with setBody replaces all three. Names and values are URL-encoded
 * as UTF-8 and joined with &.
 */
package com.ixvolin.http.request;

import android.os.Bundle;

import com.ixvolin.http.HttpLog;
import com.ixvolin.http.bean.Response;
import com.ixvolin.http.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose parameters are a Bundle of strings: the query of a GET, the form body of a POST.
 */
public class HttpRequest<T extends Response, D> extends Request<T, D, Bundle> {

    public HttpRequest(String baseUrl, Bundle params, int type, Callback<T, D> callback, int updateId) {
        super(baseUrl, params, type, callback, updateId);
    }

    private String body;
    private String paramJson;
    private String key;

    public void setParams(Bundle params) {
        this.params = params;
    }

    /** a POST body sent instead of the form parameters */
    public void setBody(String body) {
        this.body = body;
    }

    /** parameters given as one JSON object, sent as the query */
    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }

    /** sent as the "key" parameter */
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getUrlPath() {
        if (getType() == POST) {
            return "";
        }
        String query = encodeParams();
        if (query.length() == 0) {
            return "";
        }
        // The joiner depends on the base url: one that already holds ?page=1 gets &id=7 appended,
        // and one with no ? gets ?id=7.
        return (getBaseUrl() != null && getBaseUrl().contains("?") ? "&" : "?") + query;
    }

    @Override
    public String getPostBody() {
        if (getType() != POST) {
            return null;
        }
        // A set body is sent unchanged, and the params, paramJson and key are then not sent at
        // all.
        return body != null ? body : encodeParams();
    }

    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Values of any type become text through String.valueOf; a name present in both the
            // Bundle and paramJson is sent twice.
            for (String name : params.keySet()) {
                append(sb, name, params.get(name));
            }
        }
        if (paramJson != null) {
            try {
                JSONObject json = new JSONObject(paramJson);
                Iterator<String> names = json.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    append(sb, name, json.opt(name));
                }
            } catch (JSONException e) {
                // Invalid paramJson adds nothing and is only logged; the Bundle entries and key
                // are still sent.
                HttpLog.logError("bad paramJson: " + paramJson);
            }
        }
        append(sb, "key", key);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, Object value) {
        // Null values and empty names are dropped, so an unset key adds nothing.
        if (value == null || name == null || name.length() == 0) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            // For example, name q and value a b&c become q=a+b%26c.
            sb.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
