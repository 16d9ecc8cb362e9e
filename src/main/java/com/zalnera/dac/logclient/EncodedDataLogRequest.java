/*
 * Builds log requests whose joined parameter string is UTF-8 encoded, optionally gzipped, shifted
 * byte by byte with the source's key bytes, then Base64 encoded. buildUrl appends that text
 * straight after the base URL for a GET. buildPostResult strips the trailing '?' and puts the text
 * in a POST body beside the source's name. Both methods join the default parameters before the
 * request parameters and drop the last '&'.
 */
package com.zalnera.dac.logclient;

import org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Map;

class EncodedDataLogRequest extends DataLogRequestBase {
    private Charset charset;

    public EncodedDataLogRequest(DataLogSource source) {
        super(source);

        try {
            charset = Charset.forName("UTF-8"); /* "UTF-8" is fine */
        }
        catch (IllegalCharsetNameException e) {
            assert false;
        }
        catch (IllegalArgumentException e) {
            assert false;
        }
    }

    private String encodeData(String data, boolean gzip) {
        /* 编码(字符编码-->字节编码-->加上密钥字节-->Base64编码) */
        byte[] bytes;
        try {
            bytes = data.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e1) {
            assert false; /* impossible */
            /* use default encoding instead */
            bytes = data.getBytes();
        }

        /* gzip */
        if (gzip) {
            try {
                bytes = gzip(bytes);
            } catch (IOException e) {
                assert false;
            }
        }

        /* add key bytes */
        byte[] keyBytes = getSource().getKeyBytes();
        // Each data byte gets key byte i % length added, with byte overflow wrapping. With a
        // 4-byte key, data byte 5 takes key byte 1, and 200 plus 100 gives 44 (300 mod 256). The
        // key must not be empty, or i % 0 throws ArithmeticException.
        int keyBytesLength = keyBytes.length;
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] += keyBytes[i % keyBytesLength];
        }

        return Base64.encodeBase64String(bytes); /* Base64 encode */
    }

    @Override
    public final PostResult buildPostResult(Map.Entry<String, String>[] defaultParameters,
                                            Map.Entry<String, String>[] requestParameters,
                                            boolean gzip,
                                            Object... urlArgs) {
        /* 将参数连接在一起 */
        StringBuilder dataBuilder = new StringBuilder();

        if (defaultParameters != null) {
            appendParams(dataBuilder, defaultParameters);
        }

        if (requestParameters != null) {
            appendParams(dataBuilder, requestParameters);
        }

        // Trims the '&' left by appendParams, so "a=1&b=2&" becomes "a=1&b=2"; an empty parameter
        // set stays empty.
        if (dataBuilder.length() > 0 && dataBuilder.charAt(dataBuilder.length() - 1) == '&') {
            dataBuilder.deleteCharAt(dataBuilder.length() - 1);
        }

        String strURL = getSource().getBaseUrl();

        StringBuilder postDataBuilder = new StringBuilder();
        // Uses the enum constant's name, e.g. "key=AndroidApp", not the key string from getKey.
        postDataBuilder.append("key=" + getSource().name());
        if (gzip) {
            // The body reads key=AndroidApp&c=gzip&data=<Base64>, with c=gzip present only when
            // compression was requested.
            postDataBuilder.append("&c=gzip").append("&data=" + encodeData(dataBuilder.toString(), true));
        } else {
            postDataBuilder.append("&data=" + encodeData(dataBuilder.toString(), false));
        }
        // Drops the final '?' from the base URL, so "…/1.html?" becomes "…/1.html", since the data
        // travels in the body.
        if (strURL.length() > 0 && strURL.charAt(strURL.length() - 1) == '?') {
            strURL = strURL.substring(0, strURL.length() - 1);
        }

        // Formatting runs only when arguments are given, so a URL holding %s keeps it literally
        // when there are none.
        if (urlArgs != null && urlArgs.length > 0) {
            return new PostResult(String.format(strURL, urlArgs), postDataBuilder.toString());
        }

        return new PostResult(strURL, postDataBuilder.toString());
    }

    @Override
    public final String buildUrl(Map.Entry<String, String>[] defaultParameters,
                                 Map.Entry<String, String>[] requestParameters,
                                 Object... urlArgs) {
        /* 将参数连接在一起 */
        StringBuilder dataBuilder = new StringBuilder();

        if (defaultParameters != null) {
            appendParams(dataBuilder, defaultParameters);
        }

        if (requestParameters != null) {
            appendParams(dataBuilder, requestParameters);
        }

        if (dataBuilder.length() > 0 && dataBuilder.charAt(dataBuilder.length() - 1) == '&') {
            dataBuilder.deleteCharAt(dataBuilder.length() - 1);
        }

        String strURL = getSource().getBaseUrl();

        if (urlArgs != null && urlArgs.length > 0) {
            // GET data is never compressed and follows the base URL's '?' directly, with no
            // parameter name.
            return String.format(strURL, urlArgs) + encodeData(dataBuilder.toString(), false);
        }

        return strURL + encodeData(dataBuilder.toString(), false);
    }
}
