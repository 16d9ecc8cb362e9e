/*
 * Turns a LetvBaseParameter map into a query string and combines it with a domain and path into a
 * full request URL. buildParameter UTF-8-encodes each value and joins key=value pairs with &.
 * buildUrl appends that string after ? only for GET, so POST callers send buildParameter() as the
 * body instead, as LetvHttpClient.doPost does. Constructors without a domain use a fixed default
 * host, and those without a type default to GET.
 */
package com.letv.push.http.builder;

import android.net.Uri;
import android.text.TextUtils;

import com.letv.push.http.parameter.LetvBaseParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class HttpUrlBuilder extends LetvHttpBaseUrlBuilder {

    /**
     * The map read by buildParameter; it may be null, which yields an empty query string.
     */
    public final LetvBaseParameter params;

    public HttpUrlBuilder( String domain, String baseUrl, LetvBaseParameter params, int type ) {
        super( domain, baseUrl, type );
        this.params = params;

    }

    public HttpUrlBuilder( String domain, String baseUrl, LetvBaseParameter params ) {
        super( domain, baseUrl, Type.GET );
        this.params = params;

    }

    public HttpUrlBuilder( String baseUrl, LetvBaseParameter params ) {
        super( "http://api.push.example", baseUrl, HttpUrlBuilder.Type.GET );
        this.params = params;
    }

    public HttpUrlBuilder( String baseUrl, LetvBaseParameter params, int type ) {
        super( "http://api.push.example", baseUrl, type );
        this.params = params;
    }

    @Override
    public StringBuilder buildParameter() {
        StringBuilder builder = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            Set<Entry<String, Object>> entrySet = params.entrySet();
            for ( Iterator<Entry<String, Object>> iter = entrySet.iterator(); iter.hasNext(); ) {
                try {
                    Entry<String, Object> entry = iter.next();
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    builder.append( key.toString() );
                    builder.append( "=" );
                    if (value == null) {
                        value = "";
                    }
                    // 将value urlencode
                    if (value != null) {
                        builder.append( URLEncoder.encode( value.toString(), "UTF-8" ) );
                    }
                    // Appending & only while more entries remain keeps a trailing & off the last
                    // pair.
                    if (iter.hasNext()) {
                        builder.append( "&" );
                    }
                } catch ( UnsupportedEncodingException e ) {
                    e.printStackTrace();
                }
            }
        }
        return builder;
    }

    /**
     * 输出绝对地址的Uri
     * 
     * @param domain (例如 http://www.google.com)
     * @param path (例如 /abcd.jsp)
     */
    protected Uri generateUri( String domain, String path ) {
        // buildUpon keeps the domain's scheme, host and query; only the path is replaced by the
        // given one.
        Uri uri = Uri.parse( domain );
        Uri.Builder builder = uri.buildUpon();
        builder.path( path );
        Uri newUri = builder.build();
        return newUri;
    }

    @Override
    public String buildUrl() {
        return buildUrl( domain, baseUrl, buildParameter().toString(), type );
    }

    private String buildUrl( String domain, String baseUrl, String params, int type ) {
        String url = null;
        if (!TextUtils.isEmpty( domain )) {
            Uri uri = Uri.parse( domain );
            Uri.Builder builder = uri.buildUpon();
            if (TextUtils.isEmpty( baseUrl )) {
                url = builder.build().toString();
            } else {
                if (baseUrl.endsWith( "?" )) {
                    String path = baseUrl.substring( 0, baseUrl.length() - 1 );
                    builder.path( path );

                } else {
                    builder.path( baseUrl );
                }
                Uri newUri = builder.build();
                url = newUri.toString();

                // Parameters go into the URL for GET only; for POST they are left to the request
                // body.
                if (type == Type.GET) {
                    if (!TextUtils.isEmpty( params )) {
                        url = url + "?" + params;
                    }
                }
            }
        }
        return url;
    }
}
