/*
 * Builds query strings from parameter maps and swaps the host of SDK urls for a configurable one.
 */
package com.ixdeto.sdk.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * String helpers of the live SDK.
 */
public class StringUtil {

    /**
     * Appends the params, url-encoded, as the query of the url.
     */
    public static String organizeUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Starts with & when the url already has a query, and with ? otherwise.
        sb.append(url.contains("?") ? "&" : "?");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            // Keys are appended as they are. Values are UTF-8 encoded, and a null value leaves
            // just key=. For url a?x=1 and {q: a b}, the result is a?x=1&q=a+b.
            sb.append(entry.getKey()).append("=");
            if (entry.getValue() != null) {
                try {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(entry.getValue());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Puts the host of the setting "ixdeto.sdk.host" (a system property, by default
     * http://127.0.0.1) in place of the scheme, host and port of a fixed url of the SDK.
     */
    public static String toLocalHost(String url) {
        // The pattern needs a lowercase scheme, so a url without one is returned unchanged. Dollar
        // signs and backslashes in the replacement are read as group references and escapes.
        return url.replaceFirst("^[a-z]+://[^/]*", System.getProperty("ixdeto.sdk.host", "http://127.0.0.1"));
    }
}
