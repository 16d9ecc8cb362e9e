/*
 * Shared base for log requests bound to one DataLogSource. Subclasses build either a GET URL or a
 * POST body from default and per-request parameter pairs. It supplies the query-string joiner and
 * the gzip helper they call while encoding.
 */
package com.zalnera.dac.logclient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

abstract class DataLogRequestBase {

    private final DataLogSource source;

    public DataLogRequestBase(DataLogSource source) {
        this.source = source;
    }

    public final DataLogSource getSource() {
        return source;
    }

    public abstract String buildUrl(final Map.Entry<String, String>[] defaultParameters,
                                    final Map.Entry<String, String>[] requestParameters,
                                    Object... urlArgs);

    public abstract PostResult buildPostResult(final Map.Entry<String, String>[] defaultParameters,
                                               final Map.Entry<String, String>[] requestParameters,
                                               boolean gzip,
                                               Object... urlArgs);

    /**
     * Writes key=value& for each entry in array order and leaves a trailing '&' for the caller to
     * trim. For example, (a,"1"),(b,"x=y") gives "a=1&b=x%3Dy&". Only values holding '%', '&' or
     * '=' are URL-encoded; keys and all other values go in as they are.
     */
    protected static void appendParams(StringBuilder dataBuilder, Map.Entry<String, String>[] params) {
        // Assertions run only when enabled, so otherwise a null array, entry or value fails later
        // with a NullPointerException.
        assert params != null;

        for (Map.Entry<String, String> i : params) {
            String key = i.getKey();
            String value = i.getValue();

            assert key != null;
            assert value != null;

            boolean isEscapeValue = value.indexOf('%') >= 0 ||
                                    value.indexOf('&') >= 0 ||
                                    value.indexOf('=') >= 0;

            if (isEscapeValue) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    assert false;
                }
            }

            dataBuilder.append(key).
                    append('=').
                    append(value).
                    append('&');
        }
    }

    /**
     * Copies the input through an 8192-byte buffer into a gzip stream and returns the compressed
     * bytes; the input must be non-empty.
     */
    protected static byte[] gzip(byte[] data) throws IOException {
        assert data != null && data.length > 0;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(output);

        ByteArrayInputStream input = new ByteArrayInputStream(data);

        byte[] buffer = new byte[8192];

        int i;
        while ((i = input.read(buffer, 0, buffer.length)) != -1) {
            gzipOutputStream.write(buffer, 0, i);
        }
        // finish writes the remaining deflate data and the gzip trailer; without it, toByteArray
        // would return an incomplete stream.
        gzipOutputStream.finish();

        byte[] result = output.toByteArray();
        output.close();
        gzipOutputStream.close();
        input.close();

        return result;
    }

}
