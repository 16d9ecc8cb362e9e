/*
 * Sends one HTTP request and returns the reply body as a string. doGet and doPost both go through
 * request, with GET passing null params. Any non-null params turn the call into a form-encoded
 * POST. Redirects are followed by hand for up to redirectCount hops, resending the same params.
 * Anything other than a final 200 throws IOException.
 */
package com.letv.push.http.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Plain GET and POST over HttpURLConnection; the reply body comes back as a string.
 */
public class LetvHttpHandler {

    /**
     * Read when doGet or doPost starts, so a change affects only later calls. A value of 0 turns
     * redirect following off.
     */
    private int redirectCount = 3;

    public void setRedirectCount( int redirectCount ) {
        this.redirectCount = redirectCount;
    }

    protected String doGet( String url, Proxy proxy, int readTimeOut, int connectTimeOut, boolean isSGzip,
            HashMap<String, String> mHeader, String cookies ) throws IOException {
        return request( url, null, proxy, readTimeOut, connectTimeOut, isSGzip, mHeader, cookies, redirectCount );
    }

    protected String doPost( String url, String params, Proxy proxy, int readTimeOut, int connectTimeOut,
            boolean isSGzip, HashMap<String, String> mHeader, String cookies ) throws IOException {
        return request( url, params, proxy, readTimeOut, connectTimeOut, isSGzip, mHeader, cookies, redirectCount );
    }

    private String request( String url, String params, Proxy proxy, int readTimeOut, int connectTimeOut,
            boolean isSGzip, HashMap<String, String> mHeader, String cookies, int redirectsLeft ) throws IOException {
        URL u = new URL( url );
        // A null proxy means NO_PROXY, so the system proxy settings are bypassed.
        HttpURLConnection conn = (HttpURLConnection) ( proxy == null ? u.openConnection( Proxy.NO_PROXY ) : u.openConnection( proxy ) );
        try {
            conn.setReadTimeout( readTimeOut );
            conn.setConnectTimeout( connectTimeOut );
            // Kept off so that request can count hops itself and resend params.
            conn.setInstanceFollowRedirects( false );
            // This only asks for gzip. The decoding below follows the reply's Content-Encoding
            // whatever isSGzip was.
            if (isSGzip) {
                conn.setRequestProperty( "Accept-Encoding", "gzip" );
            }
            if (cookies != null) {
                conn.setRequestProperty( "Cookie", cookies );
            }
            if (mHeader != null) {
                // Set after Cookie, so a "Cookie" key here replaces the cookies argument. A POST's
                // Content-Type set below overrides one given here.
                for (Map.Entry<String, String> e : mHeader.entrySet()) {
                    conn.setRequestProperty( e.getKey(), e.getValue() );
                }
            }
            // Any non-null params, even an empty string, make a POST. The body is the UTF-8 bytes
            // as given, so callers must form-encode them first.
            if (params != null) {
                conn.setRequestMethod( "POST" );
                conn.setDoOutput( true );
                conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
                OutputStream out = conn.getOutputStream();
                out.write( params.getBytes( "UTF-8" ) );
                out.close();
            }
            int code = conn.getResponseCode();
            // Example: with redirectCount 3, a chain of four 3xx replies follows three hops, and
            // the fourth fails the 200 check below. A 3xx with no Location fails there too.
            if (code / 100 == 3 && redirectsLeft > 0 && conn.getHeaderField( "Location" ) != null) {
                // Location is resolved against the current URL, so relative paths work.
                String next = new URL( u, conn.getHeaderField( "Location" ) ).toString();
                return request( next, params, proxy, readTimeOut, connectTimeOut, isSGzip, mHeader, cookies, redirectsLeft - 1 );
            }
            // Every other status is an error, including 201 and 204.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException( "http " + code + " " + url );
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase( conn.getContentEncoding() )) {
                in = new GZIPInputStream( in );
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // The whole body is read into memory in 4 KiB chunks, then decoded as UTF-8.
            while ((n = in.read( b )) != -1) {
                buf.write( b, 0, n );
            }
            in.close();
            return buf.toString( "UTF-8" );
        } finally {
            // This runs for each hop, so on a redirect the outer connection closes after the inner
            // request returns.
            conn.disconnect();
        }
    }
}
