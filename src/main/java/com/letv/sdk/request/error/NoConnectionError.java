/*
 * Checked exception with an optional message, one of the failures parseResponse may declare.
 */
package com.letv.sdk.request.error;

public class NoConnectionError extends Exception {

    public NoConnectionError() {
    }

    public NoConnectionError(String message) {
        super(message);
    }
}
