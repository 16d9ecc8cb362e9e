/*
 * RequestBuilder hands parseResponse the raw answer text; a null return becomes DATA_NULL.
 */
package com.ixvolin.http.callback;

import com.ixvolin.http.bean.Response;

/**
 * Turns the text a request got into its bean; D is the form the text is converted to first.
 */
public interface Callback<T extends Response, D> {

    T parseResponse(String data) throws Exception;
}
