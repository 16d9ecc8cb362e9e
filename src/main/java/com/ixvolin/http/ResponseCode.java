/*
 * String codes for requests that got no response.
 */
package com.ixvolin.http;

/**
 * Codes a request reports when no answer came back.
 */
public final class ResponseCode {

    /** The connection or the read timed out: HTTP's Request Timeout. */
    public static final String TIMEOUT = "408";

    /**
     * Private, so the class only holds constants.
     */
    private ResponseCode() {
    }
}
