/*
 * Lets EncodedDataLogRequest build each url, then swaps that url's host and port for the static
 * server, so one setServer call redirects every instance.
 */
package com.zalnera.dac.logclient;

import android.net.Uri;

import java.util.Map;

/**
 * Builds the address of a log of one source. The logs go to the collector set with setServer,
 * by default this machine, in place of the host the source names.
 */
public class DataLog {

    private static String server = "127.0.0.1";

    private final EncodedDataLogRequest request;

    public DataLog(DataLogSource source) {
        request = new EncodedDataLogRequest(source);
    }

    /** host[:port] of the log collector. */
    public static void setServer(String hostAndPort) {
        server = hostAndPort;
    }

    /** A GET address carrying the encoded parameters; eventName fills the source's %s. */
    public String getLogUrl(Map.Entry<String, String>[] meta, Map.Entry<String, String>[] values, String eventName) {
        // A null eventName picks the overload without it.
        String url = eventName == null ? request.buildUrl(meta, values) : request.buildUrl(meta, values, eventName);
        return toServer(url);
    }

    public PostResult getPostResult(Map.Entry<String, String>[] meta, Map.Entry<String, String>[] values,
            boolean gzip, Object... urlArgs) {
        PostResult result = request.buildPostResult(meta, values, gzip, urlArgs);
        // Only the url is changed; the post data is passed on as built.
        return new PostResult(toServer(result.getUrl()), result.getPostData());
    }

    private static String toServer(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost() == null ? url : uri.buildUpon().encodedAuthority(server).build().toString();
    }
}
