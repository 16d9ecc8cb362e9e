/*
 * Binds account and record call answers to the plain model Response through GsonParser, adding
 * nothing.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.Response;

/**
 * The code and message of the account and record calls.
 */
public class RequestParams extends GsonParser<Response> {

    public RequestParams() {
        super(Response.class);
    }
}
